/*
 * Has an empty body, so a call returns without doing anything.
 */
package app.meldazo.wanderlust.firebase

suspend fun FirebaseRepository.checkSharedUsersToBeDeleted() {
}

/*
 * Signs out, unsubscribes from the sync topic, clears local data, signs in anonymously, then posts
 * the deletion flag.
 */
package app.meldazo.wanderlust.firebase

suspend fun FirebaseRepository.deleteUserAccount() {
    firebaseAuth.signOut()
    unsubscribeToSyncDataTopic()
    clearDatabase()
    signInAnonymously()
    userAccountDeleted.postValue(true)
}

/*
 * Passes a Firestore query snapshot's documents, with the user id, to analyseSharedUsers on the
 * repository.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

suspend fun FirebaseRepository.handleSharedUsersSnapshot(snapshot: QuerySnapshot, userId: String) {
    analyseSharedUsers(snapshot.documents, userId)
}

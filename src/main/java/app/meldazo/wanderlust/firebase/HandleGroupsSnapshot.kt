/*
 * Passes the documents of a Firestore query snapshot to analyseGroups on the repository.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

suspend fun FirebaseRepository.handleGroupsSnapshot(snapshot: QuerySnapshot) {
    analyseGroups(snapshot.documents)
}

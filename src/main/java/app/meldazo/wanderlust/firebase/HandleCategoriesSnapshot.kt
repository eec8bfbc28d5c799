/*
 * Passes the documents of a Firestore query snapshot to analyseCategories on the repository.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

suspend fun FirebaseRepository.handleCategoriesSnapshot(snapshot: QuerySnapshot) {
    analyseCategories(snapshot.documents)
}

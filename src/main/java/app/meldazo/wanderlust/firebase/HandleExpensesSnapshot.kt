/*
 * Passes a Firestore query snapshot's documents, with the user id, to analyseExpenses on the
 * repository.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

suspend fun FirebaseRepository.handleExpensesSnapshot(snapshot: QuerySnapshot, userId: String) {
    analyseExpenses(snapshot.documents, userId)
}

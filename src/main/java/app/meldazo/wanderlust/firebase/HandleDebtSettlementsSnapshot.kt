/*
 * Passes the documents of a Firestore query snapshot to analyseDebtSettlements on the repository.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

suspend fun FirebaseRepository.handleDebtSettlementsSnapshot(snapshot: QuerySnapshot) {
    analyseDebtSettlements(snapshot.documents)
}

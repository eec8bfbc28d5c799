/*
 * Passes the documents of a Firestore query snapshot to analysePaymentMethods on the repository.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

suspend fun FirebaseRepository.handlePaymentsSnapshot(snapshot: QuerySnapshot) {
    analysePaymentMethods(snapshot.documents)
}

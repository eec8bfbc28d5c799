package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Snapshot handler for the debtSettlements collection in Firestore.
 * Local debt settlements which are not yet stored on Firestore are written to Firestore,
 * after which the debt settlements listener is started.
 *
 * @property repository the [FirebaseRepository]
 * @property userId the current user's Firebase Auth userId
 */
class DebtSettlementSyncHandler (private val repository: FirebaseRepository,
                                 private val userId: String) : (QuerySnapshot?) -> Unit {
    /**
     * The parameter is nullable, but the snapshot is dereferenced with !!, so callers must pass a
     * non-null snapshot.
     */
    override fun invoke(snapshot: QuerySnapshot?) {
        // A fresh IO-dispatcher scope per call, so each snapshot starts its own independent sync
        // run.
        CoroutineScope(Dispatchers.IO).launch {
            //Analyse the debt settlements stored on Firestore
            val firestoreDebtSettlements = repository.analyseDebtSettlements(snapshot!!.documents)
            //Iterate through local debt settlements which are NOT PRESENT in the Firestore debt settlements list, i.e.
            // debt settlements not stored on Firestore yet
            val notPresentInFirestoreDebtSettlements =
                repository.debtSettlementDao.getDebtSettlementsNotInList(
                    firestoreDebtSettlements
                )
            //Upload local debt settlements to Firestore
            for (localDebtSettlement in notPresentInFirestoreDebtSettlements) {
                // Each upload is requested before "syncDebtSettlements" is set to false and before
                // the debt settlements listener is added. With no local-only settlements, the flag
                // and listener steps still run.
                repository.writeDebtSettlementToFirestore(localDebtSettlement)
            }
            //Complete the debt settlement sync operation by flagging this operation as complete
            repository.sharedPrefs.edit().putBoolean("syncDebtSettlements", false).apply()

            //Initiate debt settlement listener
            repository.addDebtSettlementsListener(userId)
        }
    }
}

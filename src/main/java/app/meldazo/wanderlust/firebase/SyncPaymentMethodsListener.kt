/*
 * Runs the same sync sequence for payment methods on an IO coroutine: the snapshot documents go
 * through analysePaymentMethods, local payment methods absent from its list are uploaded, the
 * syncPaymentMethods flag is cleared, and then the ongoing payments listener is attached.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SyncPaymentMethodsListener(
    private val repository: FirebaseRepository,
    private val userId: String
) : (QuerySnapshot?) -> Unit {
    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = repository.analysePaymentMethods(snapshot!!.documents)
            // Push local payment methods that are missing from the remote snapshot
            val newPayments = repository.paymentDao.getPaymentMethodsNotInList(list)
            newPayments.forEach {
                repository.writePaymentToFirestore(it)
            }

            repository.sharedPrefs.edit().putBoolean("syncPaymentMethods", false).apply()

            // Comes after the upload loop, so the listener is attached only once every write call
            // has returned.
            repository.addPaymentsListener(userId)
        }
    }
}

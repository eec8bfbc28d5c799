package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Class used by the [FirebaseRepository.searchForDeletedPaymentMethods] function to listen
 * for a snapshot result from Firestore.
 *
 * Checks are implemented in this class for all existing payments and their data
 * stored on Firestore, including checks for null values.
 */

internal class DeletedPaymentMethodsSnapshotCallback(
    private val paymentMethods: MutableList<FirestorePayment>,
    private val repository: FirebaseRepository
) : (QuerySnapshot) -> Unit {
    override fun invoke(result: QuerySnapshot) {
        // There is no separate empty branch here. An empty result loops zero times and still posts
        // the list as passed in.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Deleted payment methods search complete")
            // Loop through each payment method retrieved and convert to local payment class
            for (payment in result.documents) {
                val paymentMethod = payment.toObject(FirestorePayment::class.java)

                if (paymentMethod == null) {
                    // Error occurred trying to convert payment document into class
                    Timber.e("Error converting payment method document to Firestore payment method object")
                    continue
                }
                // Only these four fields are required. No trip or user check is made, so every
                // complete payment method is kept.
                if(paymentMethod.paymentId == null
                    || paymentMethod.paymentName == null
                    || paymentMethod.lastUpdate == null
                    || paymentMethod.firestoreUpdate == null) {
                    // Data check failed; ignore payment method from Firestore
                    continue
                }
                // Add the payment method to the payment methods being retrieved
                paymentMethods.add(paymentMethod)

            }
            // Finished retrieving payment methods and adding them to paymentMethods list
            // Set the payment methods retrieved to live data object so they can be displayed to the user
            repository.recoveredPaymentMethods.postValue(paymentMethods)
        }
    }
}

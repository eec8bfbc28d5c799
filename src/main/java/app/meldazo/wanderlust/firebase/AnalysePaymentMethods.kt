package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.Payment

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

import java.time.Instant

import timber.log.Timber

/** For each payment document returned from Firestore,
 *  check whether or not it can be added/updated in the local database
 *  argument docs: list of Firestore payment documents
 *  argument repository: the repository object
 *  argument paymentMethodIds: a list of payment method id strings that gets the payment method
 *  id of every processed payment document
 */
suspend fun analysePaymentMethods(
    docs: List<DocumentSnapshot>,
    repository: FirebaseRepository,
    paymentMethodIds: MutableList<String>,
) {
    for (doc in docs) {
        // Snapshots holding local writes the server has not yet confirmed are skipped, so only
        // server-confirmed payment data reaches Room.
        if (doc.metadata.hasPendingWrites()) {
            continue
        }
        Timber.v("Analysing Firestore payment method")

        //get payment method data from document
        val fsPayment = doc.toObject(FirestorePayment::class.java)

        //log an error if not possible to convert payment method document to Firestore payment
        //method object
        if (fsPayment == null) {
            // Skipped documents are not added to paymentMethodIds and do not advance the recorded
            // payment method update time.
            Timber.e("Error converting payment method document to Firestore payment object")
            continue
        }

        //log an error if payment method document does not have all required fields
        if (fsPayment.paymentId == null || fsPayment.paymentName == null
            || fsPayment.lastUpdate == null || fsPayment.firestoreUpdate == null
        ) {
            Timber.e("Firestore payment method missing required fields to update Room")
            continue
        }

        //get last update time of payment document, catching any errors
        val fsPaymentLastUpdate = try {
            // The raw field is cast to a Firestore Timestamp; a missing or differently typed value
            // throws here and the document is skipped.
            val lastUpdateTimestamp = doc.data?.get("lastUpdate") as Timestamp
            // Seconds and nanoseconds combine, e.g. 3 s and 250000000 ns give an instant 3.25 s
            // after the epoch.
            Instant.ofEpochSecond(
                lastUpdateTimestamp.seconds,
                lastUpdateTimestamp.nanoseconds.toLong()
            )
        } catch (e: Exception) {
            Timber.v("Could not convert payment method last update timestamp to instant")
            continue
        }

        //checks whether this payment method has been deleted by the user
        if (fsPayment.deleted) {
            Timber.v("Deleting payment method and child expenses")
            // Unlike groups, no categories are involved; pending expenses are removed directly by
            // payment method id.
            repository.paymentDao.deletePaymentById(fsPayment.paymentId)
            repository.tempExpenseDao.deleteExpensesForPaymentMethod(fsPayment.paymentId)
        } else {
            //get payment method for Firestore payment method id
            val localPayment = repository.paymentDao.getPaymentDetails(fsPayment.paymentId)
            //payment method updated with all data from this payment document
            val fsPaymentObject = Payment(
                fsPayment.paymentId, fsPayment.paymentName, fsPayment.paymentCurrency,
                fsPayment.conversionFeeRate, fsPayment.paymentHidden, fsPaymentLastUpdate
            )
            //checks whether Room has payment method's data yet
            if (localPayment == null) {
                //Room has no local payment method, so inserting payment method from this payment
                //document
                Timber.v("Inserting payment method with Firestore data")
                // Only pending expenses are re-checked after inserting a payment method.
                repository.paymentDao.insert(fsPaymentObject)
                //Add any relevant pending expenses after new payment method from Firestore in Room
                repository.checkTempExpenses()
            } else {
                //Room already has payment method, but checks last update time of payment document
                //to see whether Room already has the latest payment method info
                if (fsPaymentLastUpdate >= localPayment.lastUpdate
                    && localPayment != fsPaymentObject
                ) {
                    //Room's payment method data is outdated, so updating it with payment method
                    //from this document
                    Timber.v("Updating the payment method with Firestore data")
                    // Reached when the document is at least as new as Room's copy and differs from
                    // it; an identical row is not rewritten.
                    repository.paymentDao.update(fsPaymentObject)
                    //include any relevant pending expenses in updated payment method
                    repository.checkTempExpenses()
                } else {
                    // Deleted, unchanged and older documents all still count as processed and
                    // record the update time.
                    Timber.v("Room already has the latest payment method data")
                }
            }
        }
        //if got this far, this payment method document has been processed
        //add its id to the list of payment method ids
        paymentMethodIds += fsPayment.paymentId
        //record the Firestore update time for payment methods
        repository.firestoreUpdateDao.update(
            FirestoreUpdate(
                "paymentMethod",
                Instant.ofEpochSecond(
                    fsPayment.firestoreUpdate.seconds, fsPayment.firestoreUpdate.nanoseconds.toLong()
                )
            )
        )
    }
}

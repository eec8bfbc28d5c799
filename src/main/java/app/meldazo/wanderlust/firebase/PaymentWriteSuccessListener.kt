/*
 * Logs a verbose message when a payment method write to Firestore succeeds.
 */
package app.meldazo.wanderlust.firebase

import timber.log.Timber

object PaymentWriteSuccessListener: (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        Timber.v("Payment method successfully written to Firestore")
    }
}

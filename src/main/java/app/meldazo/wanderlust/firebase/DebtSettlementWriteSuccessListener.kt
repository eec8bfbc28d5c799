/*
 * Logs a verbose message when a debt settlement Firestore write succeeds.
 */
package app.meldazo.wanderlust.firebase

import timber.log.Timber

object DebtSettlementWriteSuccessListener: (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        Timber.v("Debt settlement successfully written to Firestore")
    }
}

/*
 * Logs a verbose message when a group write to Firestore succeeds.
 */
package app.meldazo.wanderlust.firebase

import timber.log.Timber

object GroupWriteSuccessListener : (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        Timber.v("Group successfully written to Firestore")
    }
}

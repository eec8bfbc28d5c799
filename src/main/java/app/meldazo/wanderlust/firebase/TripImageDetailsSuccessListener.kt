/*
 * Success callback for a Firestore update; it only logs and ignores the Void result.
 */
package app.meldazo.wanderlust.firebase

import timber.log.Timber

internal class TripImageDetailsSuccessListener : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        Timber.v("Trip image details successfully updated on Firestore")
    }
}

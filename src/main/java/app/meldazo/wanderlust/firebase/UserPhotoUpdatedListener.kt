package app.meldazo.wanderlust.firebase

import timber.log.Timber

/**
 * Logs that the user image details were successfully updated on Firestore.
 */
object UserPhotoUpdatedListener : Function1<Void?, Unit> {
    /**
     * Void? because Firestore write tasks complete with no result.
     */
    override fun invoke(p1: Void?) {
        Timber.v("User image details successfully updated on Firestore")
    }

}

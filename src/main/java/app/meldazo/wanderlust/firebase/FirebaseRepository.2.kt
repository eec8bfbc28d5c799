package app.meldazo.wanderlust.firebase

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.ImageToDownloadDao
import app.meldazo.wanderlust.database.ImageToUploadDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.TripDao
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Instances come only from inside this class; every lateinit property must be assigned before any
 * method runs, or the access throws UninitializedPropertyAccessException.
 */
class FirebaseRepository private constructor() {

    private lateinit var currentUser: LiveData<CurrentUser?>
    internal lateinit var firebaseAuth: FirebaseAuth
    private var loginUserWhenInternetEnabled: Boolean = false
    internal lateinit var sharedPrefs: SharedPreferences
    internal lateinit var tripDao: TripDao
    internal lateinit var livePreferenceDao: LivePreferenceDao
    internal lateinit var sharedUserDao: SharedUserDao
    internal lateinit var imageToUploadDao: ImageToUploadDao
    internal lateinit var imageToDownloadDao: ImageToDownloadDao

    /** When the app receives a Firebase Cloud Messaging message for a deleted user, sign out */
    fun receivedAccountDeletedCloudMessage(userId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserImmutable = livePreferenceDao.getCurrentUserImmutable()
            // A null stored user, or a message for a different user ID, leaves the session
            // untouched.
            if (currentUserImmutable?.currentUserId == userId) {
                // Sign out
                firebaseAuth.signOut()
                unsubscribeToSyncDataTopic()
                CoroutineScope(Dispatchers.IO).launch {
                    // The clearing runs in its own coroutine, so this one does not wait for it to
                    // finish.
                    clearSignedOutUser(this@FirebaseRepository)
                }
            }
        }
    }

    /** Check the user's last update time: if it's been over a year, check the user doc;
     * if it's been over a week, record the new last update time.
     */
    private fun checkUserLastUpdateTime() {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserFirebase = firebaseAuth.currentUser
            // Anonymous users never get a last update time recorded.
            if (currentUserFirebase != null && !currentUserFirebase.isAnonymous) {
                val currentUserImmutable = livePreferenceDao.getCurrentUserImmutable()
                if (currentUserImmutable != null && currentUserImmutable.currentUserId == currentUserFirebase.uid) {
                    // One instant is taken so that both threshold checks and the recorded time
                    // agree.
                    val now = Instant.now()
                    // 365 days
                    if (currentUserImmutable.lastUpdate <= now.minusMillis(31536000000L)) {
                        Timber.v("It's been over a year since the user last used the app. " +
                                "Checking user doc.")
                        val userDocRef = currentUserFirebase.uid.let { userDocRef(it) }
                        val userDocSnapshot = userDocRef.get()
                        // Completion listeners added without an executor run on the main thread,
                        // so the follow-up work is moved back to IO.
                        userDocSnapshot.addOnCompleteListener { task ->
                            CoroutineScope(Dispatchers.IO).launch {
                                refreshUserDocLastUpdate(
                                    task,
                                    this@FirebaseRepository,
                                    now,
                                    currentUserFirebase,
                                    currentUserImmutable
                                )
                            }
                        }
                    // 7 days
                    } else if (currentUserImmutable.lastUpdate <= now.minusMillis(604800000L)) {
                        updateUserLastUpdateTime(now, currentUserFirebase, currentUserImmutable)
                    } else {
                        Timber.v("Last update time already recorded within the last week")
                    }
                } else {
                    Timber.e("Current user ID does not match the current Firebase user ID.")
                }
            }
        }
    }

    private suspend fun updateUserLastUpdateTime(now: Instant,
                                                 currentFirebaseUser: FirebaseUser,
                                                 currentUserImmutable: CurrentUser) {
        withContext(Dispatchers.IO) {
            recordUserLastUpdateTime(
                now, this@FirebaseRepository, currentFirebaseUser, currentUserImmutable)
        }
    }

    /** Perform Firestore tasks that were queued due to an internet connection outage.
     * Also perform background image downloads and uploads.
     */
    fun checkOutstandingTasksWhenInternetEnabled() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Checking outstanding tasks to perform once internet connected")
            if (loginUserWhenInternetEnabled) {
                checkUserAndAddFirestoreListeners()
            }
            // With no user ID, all sync and image work is skipped and the sync flags stay set for
            // the next call.
            val userId = userId() ?: return@launch
            // A missing flag reads as false, so only explicitly queued syncs run, in this fixed
            // order.
            if (sharedPrefs.getBoolean("syncUserDoc", false))
                syncUserDoc(userId)
            if (sharedPrefs.getBoolean("syncGroups", false))
                syncGroups(userId)
            if (sharedPrefs.getBoolean("syncCategories", false))
                syncCategories(userId)
            if (sharedPrefs.getBoolean("syncPaymentMethods", false))
                syncPaymentMethods(userId)
            if (sharedPrefs.getBoolean("syncTrips", false))
                syncTrips(userId)
            if (sharedPrefs.getBoolean("syncSharedUsers", false))
                syncSharedUsers(userId)
            if (sharedPrefs.getBoolean("syncExpenses", false))
                syncExpenses(userId)
            if (sharedPrefs.getBoolean("syncDebtSettlements", false))
                syncDebtSettlements(userId)
            if (sharedPrefs.getBoolean("syncTripImages", false))
                syncTripImages(userId)
            if (sharedPrefs.getBoolean("syncSharedUserImages", false))
                syncSharedUserImages(userId)
            if (sharedPrefs.getBoolean("subscribeToSyncDataTopic", false))
                subscribeToSyncDataTopic()

            // Run all the pending image upload and download requests from Room
            // Images pending upload, retried at most every 10 minutes
            val imagesToUpload = imageToUploadDao.getImagesToUpload()
            // Rows whose image type is not 500 to 503 are neither uploaded nor removed.
            for (imageToUpload in imagesToUpload) {
                // The limit is strict: an attempt made exactly 600000 ms (10 minutes) ago waits
                // for a later call.
                if (imageToUpload.lastUploadAttempt.plusMillis(600000L) < Instant.now()) {
                    when (imageToUpload.imageType) {
                        // User photo
                        500 -> {
                            updateUserPhoto(imageToUpload, imageToUpload.localUri,
                                imageToUpload.lastUpdate)
                        }
                        // Trip image
                        501 -> {
                            uploadTripImage(imageToUpload, imageToUpload.localUri, userId,
                                imageToUpload.sourceId, imageToUpload.lastUpdate)
                        }
                        // Expense image
                        502 -> {
                            uploadExpenseImage(imageToUpload, imageToUpload.localUri, userId,
                                imageToUpload.sourceId, imageToUpload.lastUpdate)
                        }
                        // Shared user photo
                        503 -> {
                            uploadSharedUserImage(imageToUpload, imageToUpload.localUri, userId,
                                imageToUpload.sourceId, imageToUpload.lastUpdate)
                        }
                    }
                }
            }
            // Images pending download
            val imagesToDownload = imageToDownloadDao.getImagesToDownload()
            for (imageToDownload in imagesToDownload) {
                // The wait counts from lastUpdate, not from a last attempt. A row updated at 12:00
                // is first eligible for download after 12:10.
                if (imageToDownload.lastUpdate.plusMillis(600000L) < Instant.now()) {
                    when (imageToDownload.imageType) {
                        // Trip image
                        501 -> {
                            val trip = tripDao.getTrip(imageToDownload.sourceId)
                            if (trip == null) {
                                // The trip is gone, so the queued row is dropped rather than
                                // retried on every call.
                                imageToDownloadDao.delete(imageToDownload)
                            } else {
                                downloadTripImage(
                                    null, trip.tripImage,
                                    trip, imageToDownload.firestoreImageName,
                                    imageToDownload.userId)
                            }
                        }
                        // Shared user photo
                        503 -> {
                            val sharedUser = sharedUserDao.getSharedUserById(
                                imageToDownload.sourceId)
                            if (sharedUser == null) {
                                // As with trips, a missing shared user removes its pending
                                // download.
                                imageToDownloadDao.delete(imageToDownload)
                            } else {
                                downloadSharedUserImage(
                                    null, sharedUser.photo, sharedUser,
                                    imageToDownload.firestoreImageName,
                                    imageToDownload.userId)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Volatile so that a write to the instance from one thread is visible to the others.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }

}

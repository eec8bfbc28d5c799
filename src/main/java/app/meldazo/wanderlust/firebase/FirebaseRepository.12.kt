package app.meldazo.wanderlust.firebase

import android.app.Application
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import app.meldazo.wanderlust.database.CachedImage
import app.meldazo.wanderlust.database.CachedImageDao
import app.meldazo.wanderlust.database.DeletedDebtSettlement
import app.meldazo.wanderlust.database.DeletedExpense
import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.ImageToUpload
import app.meldazo.wanderlust.database.ImageToUploadDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.utils.deleteImage
import app.meldazo.wanderlust.utils.size
import com.google.firebase.Timestamp
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import java.time.Instant
import java.time.Period

class FirebaseRepository(
    private val application: Application,
    private val livePreferenceDao: LivePreferenceDao,
    private val cachedImageDao: CachedImageDao,
    private val imageToUploadDao: ImageToUploadDao,
    private val imageDirectory: File
) {

    val downloadedExpenseImage = MutableLiveData<Pair<File, String>>()

    val downloadExpenseImageError = MutableLiveData<Boolean>()

    val recoveredTrips = MutableLiveData<List<FirestoreTrip>>()

    val recoveredExpenses = MutableLiveData<List<DeletedExpense>>()

    val recoveredDebtSettlements = MutableLiveData<List<DeletedDebtSettlement>>()

    val recoveredPaymentMethods = MutableLiveData<List<FirestorePayment>>()

    val recoveredDataError = MutableLiveData<Boolean>()

    val restoreTripError = MutableLiveData<Boolean>()

    val restoreExpenseError = MutableLiveData<Boolean>()

    val restoreDebtSettlementError = MutableLiveData<Boolean>()

    val restorePaymentMethodError = MutableLiveData<Boolean>()

    val tripRestored = MutableLiveData<Boolean>()

    val expenseRestored = MutableLiveData<Boolean>()

    val debtSettlementRestored = MutableLiveData<Boolean>()

    val paymentMethodRestored = MutableLiveData<Boolean>()

    private suspend fun downloadSharedUserImage(
        savedImageToDownload: ImageToDownload? = null,
        oldImage: String? = null,
        sharedUser: SharedUser,
        firestoreSharedUserImage: String?,
        userId: String
    ): Unit = withContext(Dispatchers.IO) downloadSharedUserImage@{
        downloadSharedUserImage2(
            savedImageToDownload,
            firestoreSharedUserImage,
            sharedUser,
            userId,
            oldImage
        )
    }

    /**
     * Sets value directly, so this must be called on the main thread.
     */
    fun resetDownloadedImageVariable() {
        downloadedExpenseImage.value = null
    }

    /**
     * Sets value directly, so this must be called on the main thread.
     */
    fun resetExpenseImageDownloadError() {
        downloadExpenseImageError.value = false
    }

    fun downloadExpenseImage(
        storedFirestoreImage: String,
        expenseId: String
    ) {
        // This scope is not tied to any lifecycle, so the download is never cancelled with a
        // screen.
        CoroutineScope(Dispatchers.IO).launch {
            downloadExpenseImage1(
                storedFirestoreImage,
                expenseId
            )
        }
    }

    fun updateUserPhoto(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        lastUpdate: Instant
    ) {
        CoroutineScope(Dispatchers.IO).launch updateUserPhoto@{
            // A signed-out user makes this return without logging or reporting an error.
            val userId = userId() ?: return@updateUserPhoto

            // Timestamp rejects values outside its supported range. In that case nothing is
            // uploaded or written.
            val firestoreTimestamp = try {
                Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert user last update to Firebase Timestamp")
                return@updateUserPhoto
            }

            // A null or blank URI clears the profile photo instead of uploading one.
            if (!localUriString.isNullOrBlank()) {
                Timber.v("Updating user's profile photo on Firestore")

                // The same name is used for the local file in imageDirectory and for the storage
                // object.
                val firestoreImageName = Uri.parse(localUriString).lastPathSegment

                if (firestoreImageName != null) {
                    Timber.v("Uploading new user image to Firebase")
                    val timestamp = Instant.now()
                    val uploadImage = ImageToUpload(
                        firestoreImageName,
                        500,
                        userId,
                        localUriString,
                        userId,
                        lastUpdate,
                        timestamp
                    )
                    // The pending upload is recorded before putFile starts. The failure listener
                    // only logs, so the record stays in place.
                    if (savedImageToUpload == null)
                        imageToUploadDao.insert(uploadImage)
                    else
                        imageToUploadDao.update(uploadImage)

                    val file = File(imageDirectory, firestoreImageName)
                    // This authority must match the FileProvider declared in the manifest, or
                    // getUriForFile throws.
                    val photoUri = FileProvider.getUriForFile(
                        application, "app.meldazo.wanderlust.fileprovider", file
                    )
                    val storageRef = userProfilePhotoRef(userId)
                        .child(firestoreImageName)
                    storageRef.putFile(photoUri).addOnSuccessListener {
                        userPhotoUploadSucceeded(
                            this@FirebaseRepository,
                            uploadImage,
                            firestoreImageName,
                            firestoreTimestamp,
                            userId,
                            storageRef,
                            it
                        )
                    }.addOnFailureListener {
                        Timber.v("User image file upload failed: $it")
                    }
                } else {
                    Timber.e("Image upload error: FirestoreImageName is null.")
                }
            } else {
                Timber.v("User image is null. Updating Firestore.")

                val photoData = HashMap<String, Any?>()
                photoData["profilePhoto"] = null
                photoData["lastUpdate"] = firestoreTimestamp

                // Merge keeps the user document's other fields and replaces only the photo and the
                // last update time.
                userDocRef(userId).set(photoData, SetOptions.merge())
                    .addOnSuccessListener {
                        userPhotoDetailsUpdated(it)
                    }
                    .addOnFailureListener {
                        Timber.e("Failed to update user image details on Firestore: $it")
                    }
            }
        }
    }

    private suspend fun uploadTripImage(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        userId: String,
        tripId: String,
        lastUpdate: Instant
    ): Unit = withContext(Dispatchers.IO) uploadTripImage@{
        uploadTripImage2(
            lastUpdate,
            tripId,
            localUriString,
            userId,
            savedImageToUpload
        )
    }

    private suspend fun uploadExpenseImage(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        userId: String,
        expenseId: String,
        lastUpdate: Instant
    ): Unit = withContext(Dispatchers.IO) uploadExpenseImage@{
        uploadExpenseImage2(
            lastUpdate,
            expenseId,
            localUriString,
            userId,
            savedImageToUpload
        )
    }

    private suspend fun uploadSharedUserImage(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        userId: String,
        sharedUserId: String,
        lastUpdate: Instant
    ): Unit = withContext(Dispatchers.IO) uploadImage@{
        uploadSharedUserImage2(
            lastUpdate,
            sharedUserId,
            localUriString,
            userId,
            savedImageToUpload
        )
    }

    private suspend fun insertCachedImage(
        imageUri: String,
        file: File
    ) = withContext(Dispatchers.IO) {
        Timber.v("Inserting cached image record")

        val imageSize = file.size()
        val downloadDate = Instant.now()
        val cachedImage = CachedImage(imageUri, imageSize, downloadDate)
        // The new image is recorded before the size check, so it counts toward usage and can
        // itself be among the images evicted.
        cachedImageDao.insert(cachedImage)

        // The preference is in KB
        val imageCacheSizePref =
            livePreferenceDao.getImageCacheSizePref()?.imageCacheSizePref ?: 1000
        val cacheSize = imageCacheSizePref * 1024
        val cacheUsage = cachedImageDao.getImageCacheSize()
        // Eviction runs only once usage reaches the cap. With the default of 1000 KB the cap is
        // 1000 * 1024 = 1,024,000, so a usage of 1,100,000 leaves 76,000 to free.
        if (cacheUsage >= cacheSize) {
            var cacheSizeToDelete = cacheUsage - cacheSize
            // At most ten images are removed per insert, so usage can stay above the cap until
            // later inserts free more.
            val topOldestCachedImages = cachedImageDao.get10LeastAccessedImages()
            for (oldImage in topOldestCachedImages) {
                // Images are removed until the freed size covers the excess, so the last one
                // removed can overshoot it. When usage equals the cap exactly, the excess is 0 and
                // nothing is removed.
                if (cacheSizeToDelete <= 0) break
                cacheSizeToDelete -= oldImage.imageSize
                deleteImage(oldImage.imageUri)
                cachedImageDao.delete(oldImage)
            }
        }

        return@withContext
    }

    /**
     * Must be called on the main thread. Each check skips setting a field that is already null,
     * which would otherwise notify observers again.
     */
    fun clearRecoveredData() {
        if (recoveredTrips.value != null) recoveredTrips.value = null
        if (recoveredExpenses.value != null) recoveredExpenses.value = null
        if (recoveredDebtSettlements.value != null) recoveredDebtSettlements.value = null
        if (recoveredPaymentMethods.value != null) recoveredPaymentMethods.value = null
        if (recoveredDataError.value != null) recoveredDataError.value = null
    }

    /**
     * Must be called on the main thread. The checks skip fields that are already null to avoid
     * repeat notifications.
     */
    fun clearRestoredData() {
        if (restoreTripError.value != null) restoreTripError.value = null
        if (restoreExpenseError.value != null) restoreExpenseError.value = null
        if (restoreDebtSettlementError.value != null) restoreDebtSettlementError.value = null
        if (restorePaymentMethodError.value != null) restorePaymentMethodError.value = null
        if (tripRestored.value != null) tripRestored.value = null
        if (expenseRestored.value != null) expenseRestored.value = null
        if (debtSettlementRestored.value != null) debtSettlementRestored.value = null
        if (paymentMethodRestored.value != null) paymentMethodRestored.value = null
    }

    fun searchForDeletedTrips() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted trips")

            val userId = userId()

            if (userId != null) {
                // Only trips deleted within the last 30 days are searched for.
                val minDeletedDateInstant = Instant.now().minus(Period.ofDays(30))
                val minDeletedDate = Timestamp(
                    minDeletedDateInstant.epochSecond,
                    minDeletedDateInstant.nano
                )

                val foundTrips = mutableListOf<FirestoreTrip>()
                // Firestore requires the first orderBy to be on the field used in the inequality
                // filter. Results come oldest update first.
                tripsRef(userId)
                    .whereEqualTo("deleted", true)
                    .whereGreaterThan("firestoreUpdate", minDeletedDate)
                    .orderBy("firestoreUpdate")
                    .get(Source.SERVER)
                    .addOnSuccessListener {
                        deletedTripsFetched(
                            foundTrips,
                            this@FirebaseRepository,
                            it
                        )
                    }
                    .addOnFailureListener {
                        // Task listeners run on the main thread, so the failure handling is moved
                        // back onto IO.
                        CoroutineScope(Dispatchers.IO).launch {
                            deletedTripsFetchFailed(
                                it,
                                this@FirebaseRepository,
                            )
                        }
                    }
            } else {
                Timber.e("Error retrieving deleted trips: user is not signed in")
                // This runs on an IO thread, so postValue is used; setting value directly would
                // throw here.
                recoveredDataError.postValue(true)
            }
        }
    }

    companion object {
        // For Singleton instantiation
        @Volatile private var INSTANCE: FirebaseRepository? = null
    }
}

/*
 * Backs a screen that creates or edits one trip, holding each form field in LiveData that the UI
 * reads and writes. When an existing trip id is given, init loads that trip from Room on the IO
 * dispatcher and keeps a snapshot in originalTrip. Without an id, init seeds the home currency
 * from the device locale instead. saveTrip writes the trip to Room, mirrors it to Firestore, makes
 * it the current trip and refreshes the snapshot. isTripOwner, countryBudgets and tripCompanions
 * are rebuilt by switchMap whenever the signed-in user, owner or tripId changes, so they start
 * querying once a new trip receives its id.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.CountryBudgetOnList
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.InviteData
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.TripCompanion
import app.meldazo.wanderlust.database.TripToCheckChanges
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.utils.IMAGE_TYPE_TRIP
import app.meldazo.wanderlust.utils.deleteImage
import app.meldazo.wanderlust.utils.getBitmap
import app.meldazo.wanderlust.utils.writeImage
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A null defaultTripId means a new trip is being created; a non-null one is loaded in init and
 * selects the update branch of saveTrip.
 */
class TripEditorViewModel(private val defaultTripId: String?, application: Application): AndroidViewModel(application) {

    /**
     * Snapshot of the trip as last loaded or saved, assigned from IO coroutines; it stays null for
     * a new trip until its first save. Image and currency comparisons in saveTrip, deleteTrip and
     * deleteTempTripImage use it to tell edited values from stored ones.
     */
    var originalTrip: TripToCheckChanges? = null
    private val context = getApplication<Application>().applicationContext

    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)

    private val tripDao = wanderlustDatabase.tripDao
    private val currencyDao = wanderlustDatabase.currencyDao
    private val countryBudgetDao = wanderlustDatabase.countryBudgetDao
    private val sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    private val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    private val subscriptionRepository = SubscriptionRepository.getInstance(application)
    val hasPremium = subscriptionRepository.hasPremium

    val tripName = MutableLiveData<String?>()
    val startDate = MutableLiveData<LocalDate?>()
    val endDate = MutableLiveData<LocalDate?>()
    val tripImage = MutableLiveData<String?>()
    val firebaseTripImage = MutableLiveData<String?>()
    val tripBudget = MutableLiveData<Int?>(null)
    val homeCurrency = MutableLiveData<String?>()
    val owner = MutableLiveData<String?>()
    /**
     * Stays null until a trip exists; posting an id after the first insert moves countryBudgets
     * and tripCompanions from empty placeholders to DAO queries.
     */
    var tripId = MutableLiveData<String?>(null)
    /**
     * Receives the trip id after each completed save, from either the update or the insert branch.
     */
    var tripSaved = MutableLiveData<String>()
    val currentTripId = roomRepository.currentTripId
    private val currentUser = firebaseRepository.currentUser
    /**
     * False while no user is signed in and true for a new trip. For an existing trip it compares
     * the user id with owner, which stays unset until init posts the loaded value.
     */
    val isTripOwner = currentUser.switchMap { user ->
        if (user == null) {
            MutableLiveData(false)
        } else {
            if (defaultTripId == null) {
                // Trip is new, therefore user is creating it. Therefore, user is owner.
                MutableLiveData(true)
            } else {
                // Each owner emission yields a fresh one-shot LiveData holding the comparison
                // result.
                owner.switchMap { owner ->
                    MutableLiveData(user.currentUserId == owner)
                }
            }
        }
    }
    /**
     * Posted true when saveTrip cannot resolve an owner id, and nothing is written.
     */
    val userError = MutableLiveData<Boolean>()
    val inviteData= MutableLiveData<InviteData?>()
    val accessTokenError = MutableLiveData<Boolean>()
    val currencies = roomRepository.currencies
    /**
     * Posted true when removeUserFromTrip refuses because the companion still has shared expenses
     * on this trip.
     */
    val companionHasExpenses = MutableLiveData<Boolean>()

    /**
     * Emits a null list while the trip has no id, so observers must handle null as well as an
     * empty list.
     */
    val countryBudgets = tripId.switchMap {tripId ->
        if (tripId == null) {
            MutableLiveData<List<CountryBudgetOnList>>(null)
        } else {
            countryBudgetDao.getCountryBudgetsForTrip(tripId)
        }
    }

    /**
     * Nested switchMap: a change of user or of tripId rebuilds the query, which receives both the
     * trip id and the signed-in user's id.
     */
    val tripCompanions = currentUser.switchMap { user ->
        if (user == null) {
            MutableLiveData<List<TripCompanion>>(null)
        } else {
            tripId.switchMap { tripId ->
                if (tripId == null) {
                    MutableLiveData<List<TripCompanion>>(null)
                } else {
                    sharedTripDetailsDao.getTripCompanions(tripId, user.currentUserId)
                }
            }
        }
    }

    init {

        if (defaultTripId != null) {
            // Set synchronously, before the database read finishes, so the derived LiveData begin
            // their queries immediately.
            this.tripId.value = defaultTripId
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val trip = tripDao.getTrip(defaultTripId)
                    // If no row matches the id, every field stays empty and originalTrip stays
                    // null.
                    if (trip != null) {
                        tripName.postValue(trip.tripName)
                        startDate.postValue(trip.tripStart)
                        endDate.postValue(trip.tripEnd)
                        tripImage.postValue(trip.tripImage)
                        firebaseTripImage.postValue(trip.firebaseTripImage)
                        homeCurrency.postValue(trip.homeCurrency)
                        tripBudget.postValue(trip.tripBudget)
                        owner.postValue(trip.owner)
                        originalTrip = TripToCheckChanges(
                            trip.tripId,
                            trip.tripName,
                            trip.tripStart,
                            trip.tripEnd,
                            trip.tripImage,
                            trip.firebaseTripImage,
                            trip.homeCurrency,
                            trip.tripBudget,
                            trip.owner
                        )
                    }
                }
            }
        } else {
            // Only new trips get a locale-based default; loaded trips keep their stored currency.
            getDefaultHomeCurrency()
        }

    }


    private fun getDefaultHomeCurrency() {
        // Currency.getInstance(Locale) returns null for a country with no currency, and throws for a
        // locale without a supported country. The default is applied only if that code exists in
        // the currency table.
        val currency = try {
            java.util.Currency.getInstance(Locale.getDefault())
        } catch (e: IllegalArgumentException) {
            null
        }
        if (currency != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val defaultCurrency = currencyDao.getCurrencyByCode(currency.currencyCode)
                    if (defaultCurrency != null) {
                        // Posts the row's currency field, the same field setHomeCurrency stores,
                        // rather than the locale's ISO code.
                        homeCurrency.postValue(defaultCurrency.currency)
                    }
                }
            }
        }
    }

    fun setHomeCurrency(currency: Currency) {
        homeCurrency.value = currency.currency
    }

    fun setTripBudget(budget: Int?) {
        if (budget == null) {
            tripBudget.value = null
        } else {
            tripBudget.value = budget
        }
    }

    /**
     * Turns a daily amount into a total by multiplying by the day difference between start and
     * end; nothing changes unless both dates are set. For example, start on day 1 and end on day 5
     * gives a difference of 4, so a daily 50 becomes 200.
     */
    fun setTripBudgetFromDailyBudget(budget: Int?) {
        if (budget == null) {
            tripBudget.value = null
        } else {
            val startDate = startDate.value
            val endDate = endDate.value
            if (startDate != null && endDate != null) {
                // The same two-hour offset is added to both instants, so it cancels out; because
                // UTC has no daylight shifts, the millisecond gap is an exact multiple of a day.
                val startInstant = startDate.atStartOfDay(ZoneId.of("UTC"))
                    .plusHours(2)
                    .toInstant()
                val endInstant = endDate.atStartOfDay(ZoneId.of("UTC"))
                    .plusHours(2)
                    .toInstant()
                // TimeUnit.convert truncates toward zero, so the result counts whole days between
                // the dates, not the days in the trip inclusively.
                val dateDifference = TimeUnit.DAYS.convert(
                    endInstant.toEpochMilli() - startInstant.toEpochMilli(),
                    TimeUnit.MILLISECONDS)
                // A same-day trip (0), a one-day gap (1) and an end before the start (negative)
                // all store the daily amount unchanged.
                if (dateDifference <= 1) {
                    tripBudget.value = budget
                } else {
                    tripBudget.value = budget * dateDifference.toInt()
                }
            }
        }
    }

    /**
     * All work runs on the IO dispatcher and reads the current LiveData values there. homeCurrency
     * must be set before calling, because the !! operator throws on null.
     */
    fun saveTrip() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val existingTripId = tripId.value
                if (existingTripId != null) {
                    Timber.v("Updating trip")
                    val tripOwner = owner.value
                    // An existing trip is saved under its stored owner; if that is missing or
                    // blank, only userError is raised.
                    if (tripOwner.isNullOrBlank()) {
                        userError.postValue(true)
                    } else {
                        var updatePhotoInFirestore = false
                        var imageSetInFirebase = firebaseTripImage.value
                        // A changed image deletes the previously stored local file and marks the
                        // Firestore write as carrying a new image.
                        if (originalTrip?.tripImage != tripImage.value) {
                            deleteImage(originalTrip?.tripImage)
                            updatePhotoInFirestore = true
                            // A cleared or placeholder image replaces the Firebase image value
                            // directly; otherwise the existing Firebase value is passed on
                            // unchanged.
                            if (tripImage.value == null || tripImage.value.toString().startsWith("placeholder")) {
                                imageSetInFirebase = tripImage.value
                            }
                        }

                        val updatedTrip = Trip(
                            existingTripId,
                            tripName.value.toString().trim(),
                            startDate.value,
                            endDate.value,
                            tripImage.value,
                            imageSetInFirebase,
                            homeCurrency.value!!,
                            tripBudget.value,
                            tripOwner,
                            Instant.now()
                        )
                        tripDao.update(updatedTrip)
                        firebaseRepository.writeTripToFirestore(updatedTrip, imageChanged = updatePhotoInFirestore)
                        // The extra currency update runs only when the snapshot had a currency and
                        // the saved one differs from it.
                        if (originalTrip?.homeCurrency != null) {
                            if (originalTrip?.homeCurrency != updatedTrip.homeCurrency) {
                                firebaseRepository.updateHomeCurrencyForTrip(updatedTrip)
                            }
                        }
                        // Marks the saved trip as the current trip.
                        roomRepository.insertCurrentTrip(updatedTrip.tripId)
                        // Refreshing the snapshot means later image checks compare against what
                        // was just saved, so the new image is not treated as temporary.
                        originalTrip = TripToCheckChanges(
                            updatedTrip.tripId,
                            updatedTrip.tripName,
                            updatedTrip.tripStart,
                            updatedTrip.tripEnd,
                            updatedTrip.tripImage,
                            updatedTrip.firebaseTripImage,
                            updatedTrip.homeCurrency,
                            updatedTrip.tripBudget,
                            updatedTrip.owner,
                        )
                        tripSaved.postValue(updatedTrip.tripId)
                    }
                } else {
                    Timber.v("Saving new trip")
                    // A new trip is owned by the signed-in user, so saving while signed out raises
                    // userError instead.
                    val tripOwner = currentUser.value?.currentUserId
                    if (tripOwner.isNullOrBlank()) {
                        userError.postValue(true)
                    } else {
                        // New trips get a random UUID, which is the key both in Room and in the
                        // Firestore write.
                        val newTripId = UUID.randomUUID().toString()
                        val newTrip = Trip(
                            newTripId,
                            tripName.value.toString().trim(),
                            startDate.value,
                            endDate.value,
                            tripImage.value,
                            null,
                            homeCurrency.value!!,
                            tripBudget.value,
                            tripOwner,
                            Instant.now()
                        )
                        tripDao.insert(newTrip)
                        firebaseRepository.writeTripToFirestore(newTrip)
                        roomRepository.insertCurrentTrip(newTrip.tripId)
                        // Posting the id makes later saveTrip calls take the update branch and
                        // switches the derived lists to live queries.
                        tripId.postValue(newTrip.tripId)
                        originalTrip = TripToCheckChanges(
                            newTrip.tripId,
                            newTrip.tripName,
                            newTrip.tripStart,
                            newTrip.tripEnd,
                            newTrip.tripImage,
                            null,
                            newTrip.homeCurrency,
                            newTrip.tripBudget,
                            newTrip.owner,
                        )
                        owner.postValue(newTrip.owner)
                        tripSaved.postValue(newTrip.tripId)
                    }
                }
            }
        }
    }

    /**
     * Does nothing while the trip has no id. Image files are removed on the main dispatcher, and
     * the database and Firestore work then runs on IO.
     */
    fun deleteTrip() {
        tripId.value?.let { tripId ->
            viewModelScope.launch {
                // The original file is deleted only when the image was edited and was not a
                // placeholder; the current image is then deleted too, so an unchanged image is
                // removed once, by the second check.
                if (originalTrip?.tripImage != tripImage.value) {
                    if (!originalTrip?.tripImage.toString().startsWith("placeholder")) {
                        deleteImage(originalTrip?.tripImage)
                    }
                 }
                if (!tripImage.value.toString().startsWith("placeholder")) {
                    deleteImage(tripImage.value)
                }
                withContext(Dispatchers.IO) {
                    // Country budget ids and shared user ids are read before the trip row is
                    // deleted, so they can be passed to the deletion write sent to Firestore.
                    val countryBudgetIds = countryBudgetDao.getCountryBudgetsForFirestoreTrip(tripId)
                    val sharedUserIds = sharedTripDetailsDao.getSharedUsersForFireStoreTrip(tripId)
                    val deletedTrip = tripDao.getTrip(tripId)
                    tripDao.deleteTripById(tripId)
                    if (deletedTrip != null) {
                        firebaseRepository.writeTripToFirestore(deletedTrip, deleted = true, imageChanged = false, sharedUsersForDeletedTrip = sharedUserIds, countryBudgetsForDeletedTrip = countryBudgetIds)
                    }
                    // When the deleted trip was the current one, the next trip from getNextTrip
                    // becomes current, or the current trip is cleared if none remains.
                    if (currentTripId.value?.tripId == tripId) {
                        val nextTrip = tripDao.getNextTrip()
                        if (nextTrip != null) {
                            roomRepository.insertCurrentTrip(nextTrip.tripId)
                        } else {
                            roomRepository.deleteCurrentTrip()
                        }
                    }
                }
            }
        }
    }

    fun clearEndDate() {
        endDate.value = null
    }

    /**
     * The picker value is read as epoch milliseconds in UTC, so a selection at midnight UTC maps
     * to that calendar date whatever the device time zone.
     */
    fun setStartDate(selection: Long?) {
        if (selection != null) {
            startDate.value = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(selection),ZoneId.of("UTC")
            ).toLocalDate()
        } else {
            startDate.value = null
        }
    }

    fun clearStartDate() {
        startDate.value = null
    }

    fun setEndDate(selection: Long?) {
        if (selection != null) {
            endDate.value = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(selection),ZoneId.of("UTC")
            ).toLocalDate()
        } else {
            endDate.value = null
        }
    }

    /**
     * Any unsaved image picked earlier is deleted first, so at most one temporary file per editing
     * session is left on disk.
     */
    fun saveImage(fullPhotoUri: Uri?) {
        Timber.v("Saving image")
        deleteTempTripImage()
        val imageDirectory = File(context.filesDir, "images")
        if (!imageDirectory.exists()) {
            // mkdir creates only the final images folder, inside filesDir.
            imageDirectory.mkdir()
        }
        val tripImageFileName = "${UUID.randomUUID()}.jpg"
        val photoFile = File(imageDirectory, tripImageFileName)

        // Decoding and writing run on IO; tripImage receives whatever writeImage returns for the
        // new file.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val capturedImage = getBitmap(context, fullPhotoUri)
                if (!photoFile.exists()) {
                    tripImage.postValue(writeImage(photoFile, capturedImage, IMAGE_TYPE_TRIP))
                } else {
                    photoFile.delete()
                    tripImage.postValue(writeImage(photoFile, capturedImage, IMAGE_TYPE_TRIP))
                }
            }
        }
    }

    /**
     * Deletes the current image file only if it is not a placeholder and differs from the saved
     * snapshot, that is, only an image picked during this edit. It uses setValue, so it must run
     * on the main thread, as it does from saveImage.
     */
    fun deleteTempTripImage() {
        if (!tripImage.value.toString().startsWith("placeholder")) {
            if (tripImage.value != originalTrip?.tripImage) {
                // The stored string is parsed as a Uri and its path used as the file location; a
                // null image gives a null path and nothing is deleted.
                val imageUri = tripImage.value?.toUri()
                val imagePath = imageUri?.path
                if (imagePath != null) {
                    File(imagePath).delete()
                    Timber.v("Stored image deleted")
                    tripImage.value = null
                }
            }
        }
    }

    /**
     * A companion with shared expenses on this trip is not removed; only companionHasExpenses is
     * raised.
     */
    fun removeUserFromTrip(userId: String) {
        Timber.v("Checking user doesn't have shared expenses and removing them from trip")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                tripId.value?.let { tripId ->
                    if (!sharedExpenseDetailsDao.doesUserHaveSharedExpensesForTrip(userId, tripId)) {
                        Timber.v("Removing user from trip")
                        sharedTripDetailsDao.removeUserFromTrip(tripId, userId)
                        // If no other shared users remain on the trip, remove the current user from it as well.
                        currentUser.value?.currentUserId?.let { currentUserId ->
                            if (!sharedTripDetailsDao.areOtherSharedUsersOnTrip(currentUserId, tripId)) {
                                sharedTripDetailsDao.removeUserFromTrip(tripId, currentUserId)
                            }
                        }
                        // Updating lastUpdate and rewriting the trip to Firestore lets the changed
                        // companion list reach other devices.
                        val trip = tripDao.getTrip(tripId)
                        if (trip != null) {
                            trip.lastUpdate = Instant.now()
                            tripDao.update(trip)
                            firebaseRepository.writeTripToFirestore(trip, deleted = false, imageChanged = false)
                        }
                    } else {
                        companionHasExpenses.postValue(true)
                    }
                }
            }
        }
    }

    /**
     * Task listeners registered without an executor run on the main thread, which allows setValue
     * here; a blank or null token is reported the same way as a failed request.
     */
    fun inviteSharedUser(userId: String) {
        tripId.value?.let { tripId ->
            val tokenResult = firebaseRepository.requestAccessToken(tripId, userId)
            tokenResult.addOnSuccessListener { token ->
                if (token.isNullOrBlank()) {
                    accessTokenError.value = true
                    Timber.e("Returned access token is null")
                } else {
                    inviteData.value = InviteData(token, tripId)
                    Timber.v("Successfully retrieved token")
                }
            }.addOnFailureListener { failure ->
                accessTokenError.value = true
                Timber.e("Error requesting access token: ${failure.toString()}")
            }
        }
    }

    /**
     * Access is revoked by clearing linkedId on the share row, not by deleting it; nothing happens
     * when this user has no share row for the trip.
     */
    fun revokeAccess(userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                tripId.value?.let { tripId ->
                    Timber.v("Revoking shared user access for tripId: $tripId")
                    val sharedAccess = sharedTripDetailsDao.getSharedTripDetailsForUserByTripId(userId, tripId)
                    if (sharedAccess != null) {
                        sharedAccess.linkedId = null
                        // Both the share row and the trip get a new lastUpdate before the trip is
                        // rewritten to Firestore.
                        sharedAccess.lastUpdate = Instant.now()
                        sharedTripDetailsDao.update(sharedAccess)
                        val trip = tripDao.getTrip(tripId)
                        if (trip != null) {
                            trip.lastUpdate = Instant.now()
                            tripDao.update(trip)
                            firebaseRepository.writeTripToFirestore(trip, deleted = false, imageChanged = false)
                        }
                    }
                }
            }
        }
    }

}

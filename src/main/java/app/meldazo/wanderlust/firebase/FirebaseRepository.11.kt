package app.meldazo.wanderlust.firebase

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatusDao
import app.meldazo.wanderlust.utils.deleteImage
import app.meldazo.wanderlust.utils.getBitmap
import app.meldazo.wanderlust.utils.writeImage

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions

import java.io.File
import java.time.Instant
import java.util.HashMap
import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class FirebaseRepository
{
    // These lateinit fields must be assigned before any method runs. Reading one earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var application: Application

    // Room Daos
    private lateinit var livePreferenceDao: LivePreferenceDao
    private lateinit var sharedUserDao: SharedUserDao
    private lateinit var sharedExpenseDetailsDao: SharedExpenseDetailsDao
    private lateinit var subscriptionStatusDao: SubscriptionStatusDao

    private lateinit var imageDirectory: File

    fun writeExpenseToFirestore(expense: Expense, deleted: Boolean = false, imageChanged: Boolean = true, triggerIgnore: Boolean = false) {
        // Each call starts its own fire-and-forget coroutine, so concurrent writes have no
        // guaranteed order. Failures are logged and not retried.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Writing expense to Firestore")
            // Nothing is written while there is no signed-in user id.
            userId()?.let { userId ->
                val firestorePurchaseLocation = if (expense.purchaseLocation != null) {
                    FirestorePurchaseLocation(expense.purchaseLocation.name, expense.purchaseLocation.latitude, expense.purchaseLocation.longitude, expense.purchaseLocation.address)
                }
                else
                {
                    null
                }
                // Only the first entry's payerId is checked below to decide who paid the expense.
                val sharedAmounts = sharedExpenseDetailsDao.getSharedAmountsForFirestoreExpense(expense.expenseId)

                // The image is only uploaded if it has changed and the user has premium
                val uploadImage = ((!deleted) && (imageChanged) && (expense.expenseImage != null) && (subscriptionStatusDao.hasPremium()))
                // Timestamp rejects instants outside its supported range. When that happens,
                // return@launch drops the whole write, and nothing reaches Firestore.
                val lastUpdate = try {
                    Timestamp(expense.lastUpdate.epochSecond, expense.lastUpdate.nano)
                } catch (exception: Exception) {
                    Timber.e("Could not convert expense last update to Firebase Timestamp")
                    return@launch
                }

                // Set the payment method so that it is set to 'CASH' if it's from another user
                var paymentMethod = application.getString(R.string.payment_cash_code)
                // A shared expense paid by someone else takes sharedPaymentMethod when one is set.
                // An unshared expense, or one whose first payer is this user, keeps its own
                // paymentMethod. If another user paid and sharedPaymentMethod is null, the cash
                // code set above is kept.
                if ((!sharedAmounts.isNullOrEmpty()) && (sharedAmounts.first().payerId != userId) && (expense.sharedPaymentMethod != null)) {
                    paymentMethod = expense.sharedPaymentMethod
                } else if ((sharedAmounts.isNullOrEmpty()) || (sharedAmounts.first().payerId == userId)) {
                    paymentMethod = expense.paymentMethod
                }

                Timber.v("firebase expense image is: ${expense.firebaseExpenseImage}")
                // The document id is expenseId and set is called without merge, so each write
                // replaces the whole stored expense.
                val firestoreExpense = FirestoreExpense(
                    expense.expenseId,
                    expense.purchaseDate,
                    expense.purchaseDateTime.toString(),
                    expense.budgetStart,
                    expense.budgetEnd,
                    expense.purchaseDescription,
                    expense.tripId,
                    expense.categoryId,
                    expense.purchaseCurrency,
                    expense.purchaseAmount,
                    expense.refund,
                    expense.purchaseNote,
                    expense.purchaseCountry,
                    firestorePurchaseLocation,
                    sharedAmounts,
                    paymentMethod,
                    expense.homeCurrency,
                    expense.expenseTotal,
                    expense.conversionFee,
                    expense.exchangeRate,
                    expense.firebaseExpenseImage,
                    uploadImage,
                    lastUpdate,
                    userId,
                    deleted,
                    triggerIgnore = triggerIgnore
                )

                // Finally, write the expense to Firestore
                expensesRef(userId).document(expense.expenseId).set(firestoreExpense).addOnSuccessListener {
                    // Image follow-up runs only after Firestore reports success, so a failed write
                    // never triggers an upload.
                    onExpenseWritten(
                        uploadImage,
                        expense,
                        userId
                    )
                }.addOnFailureListener { exception ->
                    Timber.e("Expense failed to write to Firestore: $exception")
                }
            }
        }
    }

    fun writeSharedUserToFirestore(sharedUser: SharedUser, deleted: Boolean = false, imageChanged: Boolean = true) {
        CoroutineScope(Dispatchers.IO).launch {
            userId()?.let { userId ->
                Timber.v("Writing shared user to Firestore")
                // The flag travels in the document, so a deleted user, an unchanged photo or a
                // user without premium never asks for an upload.
                val uploadPhoto = ((!deleted) && (sharedUser.photo != null) && (imageChanged) && (subscriptionStatusDao.hasPremium()))
                val firestoreSharedUser = FirestoreSharedUser(
                    sharedUser.userId,
                    sharedUser.name,
                    sharedUser.mergedInto,
                    sharedUser.firebasePhoto,
                    uploadPhoto,
                    try {
                        // The return@launch inside this argument aborts the write before the
                        // document is built, so no partial shared user is sent.
                        Timestamp(sharedUser.lastUpdate.epochSecond, sharedUser.lastUpdate.nano)
                    } catch (exception: Exception) {
                        Timber.e("Could not convert shared user last update to Firebase Timestamp")
                        return@launch
                    },
                    deleted
                )

                // Write shared user to Firestore
                sharedUsersRef(userId).document(sharedUser.userId).set(firestoreSharedUser)
                    .addOnSuccessListener { onSharedUserWritten(sharedUser, uploadPhoto, userId) }
                    .addOnFailureListener { exception ->
                        Timber.e("Shared user failed to write to Firestore: $exception")
                    }
            }
        }
    }

    fun writeDebtSettlementToFirestore(debtSettlement: DebtSettlement, deleted: Boolean = false, triggerIgnore: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Writing debt settlement to Firestore")
            userId()?.let { userId ->
                val firestoreDebtSettlement = FirestoreDebtSettlement(
                    debtSettlement.debtSettlementId,
                    debtSettlement.tripId,
                    debtSettlement.settlementDate.toString(),
                    debtSettlement.settlementAmount,
                    debtSettlement.settlementCurrency,
                    debtSettlement.homeCurrency,
                    debtSettlement.exchangeRate,
                    debtSettlement.homeCurrencyAmount,
                    debtSettlement.settlementPaidBy,
                    debtSettlement.settlementPaidTo,
                    try {
                        // A failed conversion skips this settlement entirely, and the error is
                        // only logged.
                        Timestamp(debtSettlement.lastUpdate.epochSecond, debtSettlement.lastUpdate.nano)
                    } catch (exception: Exception) {
                        Timber.e("Could not convert debt settlement last update to Firebase Timestamp")
                        return@launch
                    },
                    deleted,
                    triggerIgnore = triggerIgnore
                )

                // Write debt settlement to Firestore
                debtSettlementsRef(userId).document(debtSettlement.debtSettlementId).set(firestoreDebtSettlement)
                    .addOnSuccessListener { Timber.v("Debt settlement written to Firestore") }
                    .addOnFailureListener { exception ->
                        Timber.e("Debt settlement failed to write to Firestore: $exception")
                    }
            }
        }
    }

    fun writeDeviceRegistrationTokenToFirestore(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            userId()?.let { userId ->
                Timber.v("Writing registration token to server")
                val firestoreUpdate: MutableMap<String, Any> = HashMap()
                // arrayUnion adds the token only if it is not already in the array, so registering
                // the same token again never duplicates it.
                firestoreUpdate["deviceRegistrationTokens"] = FieldValue.arrayUnion(token)
                firestoreUpdate["lastUpdate"] = Timestamp.now()
                // Merge keeps the user document's other fields and creates the document if it does
                // not exist yet.
                userDocRef(userId).set(firestoreUpdate, SetOptions.merge())
            }
        }
    }

    private suspend fun downloadProfilePhoto(newCurrentUser: CurrentUser, sharedUser: SharedUser?, uri: Uri) {
        withContext(Dispatchers.IO) {
            try {
                // Load the photo into a bitmap
                val bitmap: Bitmap = getBitmap(application, uri)

                // Save the photo to local storage and get the file path
                val imageName = UUID.randomUUID().toString() + ".jpg"
                val imageFile = File(imageDirectory, imageName)
                if (imageFile.exists()) {
                    imageFile.delete()
                }
                // The returned path, not imageFile, is what gets stored for the user.
                val imagePath = writeImage(imageFile, bitmap, 500)
                // One instant is shared by the current user row and the user photo update so both
                // carry the same lastUpdate.
                val lastUpdated = Instant.now()

                // Update the current user photo
                livePreferenceDao.update(
                    CurrentUser(
                        newCurrentUser.currentUserId,
                        newCurrentUser.displayName,
                        imagePath,
                        newCurrentUser.isAnonymous,
                        lastUpdated
                    )
                )

                // Update the user photo
                updateUserPhoto(photo = imagePath, instant = lastUpdated)

                // Update the shared user (only if there is one)
                if (sharedUser != null) {
                    // The local photo is changed first, then saved to Room, then pushed with
                    // imageChanged left true, so it is uploaded when the user has premium.
                    sharedUser.photo = imagePath
                    sharedUserDao.update(sharedUser)
                    writeSharedUserToFirestore(sharedUser)
                } else {
                    deleteImage(imagePath)
                }
            } catch (exception: Exception) {
                // Any failure here is swallowed, and steps already done, such as the current user
                // update, are not rolled back.
                Timber.e("Could not download user profile image: $exception")
            }
        }
    }

    private suspend fun downloadTripImage(
        savedImageToDownload: ImageToDownload? = null,
        oldImage: String? = null,
        trip: Trip,
        firestoreTripImage: String?,
        userId: String
    ) {
        withContext(Dispatchers.IO) {
            // The path of a previously saved pending download is passed on as the previous trip
            // image.
            downloadTripImageBlock(
                previousFirebaseImage = oldImage,
                firestoreTripImage = firestoreTripImage,
                trip = trip,
                userId = userId,
                firebaseRepository = this@FirebaseRepository,
                previousTripImage = savedImageToDownload?.imagePath
            )
        }
    }

    companion object{
        /**
         * Volatile makes a write to INSTANCE on one thread visible to readers on other threads.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }
}

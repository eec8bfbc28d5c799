package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.SharedUser
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import timber.log.Timber

/**
 * Brings one Firestore shared user document into Room. Room keeps its copy when that is newer. A
 * user deleted in Firestore is flagged and removed once no trip, shared expense or debt settlement
 * uses it. A new Firestore photo is downloaded for premium users; with
 * uploadLocalImageIfFirestoreNull, a local photo that Firestore lacks is uploaded. The user id of
 * every processed document is added to userIds.
 */
internal suspend fun FirebaseRepository.compareSharedUserDataWithLocal(
    doc: DocumentSnapshot,
    userId: String,
    uploadLocalImageIfFirestoreNull: Boolean,
    userIds: MutableList<String>
) {
    // Snapshots holding local writes the server has not yet confirmed are skipped.
    if (doc.metadata.hasPendingWrites()) return
    Timber.v("Analysing Firestore shared user")

    val fsSharedUser = doc.toObject(FirestoreSharedUser::class.java)
        ?: return Timber.e("Error converting shared user document to Firestore shared user object")
    val sharedUserId = fsSharedUser.userId
    val name = fsSharedUser.name
    val lastUpdate = fsSharedUser.lastUpdate
    val firestoreUpdate = fsSharedUser.firestoreUpdate
    if (sharedUserId == null || name == null || lastUpdate == null || firestoreUpdate == null) {
        return Timber.e("Firestore shared user missing required fields to update Room")
    }
    val fsLastUpdate = Instant.ofEpochSecond(lastUpdate.seconds, lastUpdate.nanoseconds.toLong())
    val localUser = sharedUserDao.getSharedUserById(sharedUserId)

    if (fsSharedUser.deleted) {
        if (localUser != null && !localUser.userToBeDeleted) {
            Timber.v("Flagging shared user to be deleted")
            localUser.userToBeDeleted = true
            sharedUserDao.update(localUser)
        }
        checkSharedUsersToBeDeleted()
    } else {
        var roomUser = localUser
        if (localUser == null || fsLastUpdate >= localUser.lastUpdate) {
            val fsImage = fsSharedUser.storedUserImage
            // The local photo is kept unless Firestore names another photo that can be downloaded.
            val downloadImage = fsImage != null && fsImage != localUser?.firebasePhoto
                    && subscriptionStatusDao.hasPremium()
            roomUser = SharedUser(
                sharedUserId, name,
                if (downloadImage) null else localUser?.photo,
                fsSharedUser.mergedInto,
                if (downloadImage) null else localUser?.firebasePhoto,
                false,
                fsLastUpdate
            )
            if (localUser == null) {
                Timber.v("Inserting shared user with Firestore data")
                sharedUserDao.insert(roomUser)
                // Add any pending rows that were waiting for this user
                checkTempSharedTripDetails()
                checkTempSharedExpenseDetails(userId = sharedUserId)
                checkTempDebtSettlements()
            } else if (localUser != roomUser) {
                Timber.v("Updating shared user with Firestore data")
                sharedUserDao.update(roomUser)
            }
            if (downloadImage) downloadSharedUserImage(null, localUser?.photo, roomUser, fsImage, userId)
        } else {
            Timber.v("Room already has the latest shared user data")
        }
        val localImage = roomUser.photo
        if (fsSharedUser.storedUserImage == null && uploadLocalImageIfFirestoreNull && localImage != null) {
            uploadSharedUserImage(null, localImage, userId, sharedUserId, roomUser.lastUpdate)
        }
    }
    userIds += sharedUserId
    firestoreUpdateDao.update(
        FirestoreUpdate(
            "sharedUser",
            Instant.ofEpochSecond(firestoreUpdate.seconds, firestoreUpdate.nanoseconds.toLong())
        )
    )
}

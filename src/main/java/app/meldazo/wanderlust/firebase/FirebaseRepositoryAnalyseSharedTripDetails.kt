/*
 * Reconciles a trip's shared users in Room with the list held in Firestore. Room users absent from
 * Firestore are removed first. Each Firestore user is then inserted when Room has no row, or
 * updated when the Firestore timestamp is at least as new and the values differ. When that insert
 * or update fails on a SQLite constraint, the details go through the same insert-or-update rule
 * into the temp table instead.
 */
package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.TempSharedTripDetails
import timber.log.Timber
import java.time.Instant

suspend fun FirebaseRepository.analyseSharedTripDetails(
    firestoreTrip: FirestoreTrip,
    tripLastUpdate: Instant
) {

    Timber.v("Analysing Firestore shared trip details")

    val tripId = firestoreTrip.tripId
        ?: return Timber.e("Firestore shared trip ID is null")

    val roomUserIdList = sharedTripDetailsDao.getUserIdsOnTrip(tripId)
    // This is null when Firestore has no shared users list, and users whose ID is null are dropped
    // from it.
    val firestoreUserIdList = firestoreTrip.sharedUsers?.mapNotNull { it.userId }

    // If the Firestore list is null the let block is skipped, so every Room user on the trip is
    // removed.
    roomUserIdList.forEach {
        firestoreUserIdList?.let { list ->
            // If the shared trip details exist in Firestore as well, keep them in the database
            if (list.contains(it)) {
                return@forEach
            }
        }

        // If the shared trip details don't exist in Firestore, remove them from the database
        sharedTripDetailsDao.removeUserFromTrip(tripId, it)
    }

    /* Update or insert shared trip details if they are not already in the database with the
       same values. */
    firestoreTrip.sharedUsers?.forEach { fireStoreSharedUser ->
        val userId = fireStoreSharedUser.userId
            ?: return@forEach Timber.e("Firestore shared user ID is null")
        val sharedTripDetailsFromFirestore = SharedTripDetails(
            tripId,
            userId,
            fireStoreSharedUser.linkedId,
            tripLastUpdate
        )

        val sharedTripDetailsFromRoom =
            sharedTripDetailsDao.getSharedTripDetailsForUserByTripId(userId, tripId)

        if (sharedTripDetailsFromRoom == null) {
            Timber.v("Inserting shared trip details with Firestore data")
            try {
                sharedTripDetailsDao.insert(sharedTripDetailsFromFirestore)
                checkSharedUsersToBeDeleted()
            } catch (exception: SQLiteConstraintException) {
                analyseTempSharedTripDetails(tripId, userId, fireStoreSharedUser, tripLastUpdate)
            }
        } else if (tripLastUpdate >= sharedTripDetailsFromRoom.lastUpdate
            && sharedTripDetailsFromRoom != sharedTripDetailsFromFirestore
        ) {
            Timber.v("Updating shared trip details with Firestore data")
            try {
                sharedTripDetailsDao.update(sharedTripDetailsFromFirestore)
                checkSharedUsersToBeDeleted()
            } catch (constraintException: SQLiteConstraintException) {
                analyseTempSharedTripDetails(tripId, userId, fireStoreSharedUser, tripLastUpdate)
            }
        } else {
            Timber.v("Room already has the latest shared trip details data")
        }
    } ?: return
}

/**
 * Applies the main table's rule to the temp table: insert when no temp row exists, update when the
 * trip timestamp is at least as new and the values differ, otherwise leave it. It is reached only
 * from the constraint-failure handlers above.
 */
private suspend fun FirebaseRepository.analyseTempSharedTripDetails(
    tripId: String,
    userId: String,
    firestoreSharedUserForTrip: FirestoreSharedUserForTrip,
    tripLastUpdate: Instant
) {

    Timber.e("Foreign key constraint error caught")
    val tempSharedTripDetailsFromFirestore = TempSharedTripDetails(
        tripId,
        userId,
        firestoreSharedUserForTrip.linkedId,
        tripLastUpdate
    )
    val tempSharedTripDetailsFromRoom =
        tempSharedTripDetailsDao.getSharedTripDetailsForUserByTripId(userId, tripId)

    if (tempSharedTripDetailsFromRoom == null) {
        Timber.v("Inserting temp shared trip details")
        tempSharedTripDetailsDao.insert(tempSharedTripDetailsFromFirestore)
    } else if (tripLastUpdate
        >= tempSharedTripDetailsFromRoom.lastUpdate
        && tempSharedTripDetailsFromRoom != tempSharedTripDetailsFromFirestore
    ) {
        Timber.v("Updating temp shared trip details")
        tempSharedTripDetailsDao.update(tempSharedTripDetailsFromFirestore)
    } else {
        Timber.v("Room already has the latest temp shared trip details data")
    }
}

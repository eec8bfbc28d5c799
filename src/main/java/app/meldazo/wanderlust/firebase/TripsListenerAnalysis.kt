package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot

/**
 * The Trips listener is set up by [FirebaseRepository]
 */
suspend fun FirebaseRepository.analyseTripsSnapshot(snapshot: QuerySnapshot, userId: String) {
    // Every document is passed on, so an empty snapshot gives analyseTrips an empty list.
    analyseTrips(snapshot.documents, userId)
}

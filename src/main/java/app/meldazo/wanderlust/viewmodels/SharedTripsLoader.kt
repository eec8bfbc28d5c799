/*
 * On the IO dispatcher, turns each shared trip into a SharedTripWithOtherTravellers that holds its
 * dates, user, access flag, an ownership flag and the other travellers the DAO reports. It then
 * posts the whole list once to sharedTripsWithOtherTravellers.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.SharedTrip
import app.meldazo.wanderlust.database.SharedTripWithOtherTravellers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SharedTripsLoader(private val trips: List<SharedTrip>, private val currentUserId: String?, private val viewModel: SharedUserProfileViewModel) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            val list = mutableListOf<SharedTripWithOtherTravellers>()
            // The DAO always gets the view model's sharedUserId to exclude. It gets the current
            // user id as well only when that id is known. With a null id, only the shared user is
            // left out of travellers.
            trips.forEach { trip ->
                val travellers: List<String> =
                    if (currentUserId == null) {
                        viewModel.sharedTripDetailsDao.getOtherTravellersOnTrip(
                            trip.tripId,
                            listOf(viewModel.sharedUserId)
                        )
                    } else {
                        viewModel.sharedTripDetailsDao.getOtherTravellersOnTrip(
                            trip.tripId,
                            listOf(viewModel.sharedUserId, currentUserId)
                        )
                    }
                // The ownership flag is true only when a current user id exists and equals
                // trip.owner. A null id always gives false.
                val sharedTripWithOtherTravellers =
                    SharedTripWithOtherTravellers(
                        trip.tripId, trip.tripName,
                        trip.tripStart,
                        trip.tripEnd,
                        trip.userId,
                        trip.accessGranted,
                        currentUserId != null && currentUserId == trip.owner,
                        travellers
                    )
                list.add(sharedTripWithOtherTravellers)
            }
            // An empty trips list posts an empty list.
            viewModel.sharedTripsWithOtherTravellers.postValue(list)
        }
    }
}

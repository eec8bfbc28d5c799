/*
 * Builds, on the IO dispatcher, one entry per given trip that pairs the trip's id, name, start and
 * end with the travellers the DAO returns for that trip and the current user id. It then posts the
 * list, in input order, to the view model.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.ExistingTripWithTravellers
import app.meldazo.wanderlust.database.Trip
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExistingTripsLoader(private val trips: List<Trip>, private val viewModel: SharedUserProfileViewModel, private val currentUserId: String) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            val list = mutableListOf<ExistingTripWithTravellers>()
            trips.forEach { trip ->
                val travellers =
                    viewModel.sharedTripDetailsDao.getTravellersOnTrip(trip.tripId, currentUserId)
                list.add(
                    ExistingTripWithTravellers(
                        trip.tripId,
                        trip.tripName,
                        trip.tripStart,
                        trip.tripEnd,
                        travellers
                    )
                )

            }
            // Posted once, after every trip has been queried, so observers get the complete list.
            // An empty trips list posts an empty list.
            viewModel.existingTripsWithTravellers.postValue(list)
        }
    }
}

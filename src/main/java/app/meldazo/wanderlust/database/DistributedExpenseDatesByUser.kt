/*
 * Maps the current user to the distributed expense dates of the current trip, read from the
 * expense DAO by trip id and user id.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class DistributedExpenseDatesByUser(
    private val trip: CurrentTrip?,
    private val roomRepository: RoomRepository
) : (CurrentUser?) -> LiveData<List<DistributedExpenseDates>> {
    override fun invoke(user: CurrentUser?): LiveData<List<DistributedExpenseDates>> {
        return if (trip != null && user != null) {
            roomRepository.expenseDao.getDistributedExpenseDates(
                trip.tripId,
                user.currentUserId
            )
        } else {
            // A missing trip or user gives a LiveData holding null, not an empty list.
            MutableLiveData(null)
        }
    }
}

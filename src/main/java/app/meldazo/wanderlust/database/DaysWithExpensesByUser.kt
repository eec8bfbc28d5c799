/*
 * Maps the current user to the days on which the current trip has expenses, read from the expense
 * DAO by trip id and user id.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class DaysWithExpensesByUser(
    private val trip: CurrentTrip?,
    private val roomRepository: RoomRepository
) : (CurrentUser?) -> LiveData<List<String>> {
    override fun invoke(user: CurrentUser?): LiveData<List<String>> {
        return if (trip != null && user != null) {
            roomRepository.expenseDao.getDaysWithExpenses(
                trip.tripId,
                user.currentUserId
            )
        } else {
            // A missing trip or user gives a LiveData holding null rather than an empty list.
            MutableLiveData(null)
        }
    }
}

/*
 * Picks which list of expenses counts as today's. Before the trip starts, it is the user's
 * pre-trip expenses. From the start date on, or when no start date is set, it is today's expenses.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.time.LocalDate

internal class TodaysExpensesLookup(private val trip: Trip?,
                                    private val repository: RoomRepository
): Function1<CurrentUser?, LiveData<List<ExpenseOnList>>> {
    override fun invoke(currentUser: CurrentUser?): LiveData<List<ExpenseOnList>> {
       // A missing trip or user gives LiveData holding null.
       return if (trip != null && currentUser != null) {
           val tripStart: LocalDate? = trip.tripStart
           // LocalDate.now() uses the device's default time zone. On the start date itself the
           // comparison is 0, so today's expenses are used.
           if (tripStart != null && LocalDate.now().compareTo(tripStart) < 0) {
               repository.expenseDao.getPreTripExpenses(trip.tripId, currentUser.currentUserId)
           }
           else {
               repository.expenseDao.getTodaysExpenses(trip.tripId, currentUser.currentUserId)
           }
        } else {
            MutableLiveData(null)
        }
    }
}

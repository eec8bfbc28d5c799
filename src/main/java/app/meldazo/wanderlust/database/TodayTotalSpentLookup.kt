/*
 * Starts the chain that feeds today's budget display. The user's spending for today on this trip
 * goes into TodaySpentBudgetLookup. Each spent value is then paired with the repository's daily
 * budget.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

internal class TodayTotalSpentLookup(private val repository: RoomRepository,
                                     private val trip: Trip
): Function1<CurrentUser?, LiveData<TodayBudget>> {
    override fun invoke(currentUser: CurrentUser?): LiveData<TodayBudget> {
        return if (currentUser == null) {
            // Without a user, the chain stops here and observers receive null.
            MutableLiveData(null)
        } else {
            val todaysTotalSpent: LiveData<Double> =
                    repository.expenseDao.getTodaysTotalSpent(trip.tripId, currentUser.currentUserId)
            todaysTotalSpent.switchMap(TodaySpentBudgetLookup( repository, trip))
        }
    }
}

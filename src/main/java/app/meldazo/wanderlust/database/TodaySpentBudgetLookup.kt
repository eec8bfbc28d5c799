/*
 * Given today's spent amount, follows the repository's daily budget and builds a TodayBudget from
 * each value through TodayBudgetForSpent.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

internal class TodaySpentBudgetLookup(private val repository: RoomRepository,
                                      private val trip: Trip
): Function1<Double?, LiveData<TodayBudget>> {
    override fun invoke(todaySpent: Double?): LiveData<TodayBudget> {
        return if (todaySpent == null) {
            MutableLiveData(null)
        } else {
            val todaysDailyBudget: LiveData<Int?> = repository.todaysDailyBudget
            // switchMap builds a new TodayBudgetForSpent for each new spent value, so a later
            // change to the daily budget is paired with the latest spent amount.
            todaysDailyBudget.switchMap(TodayBudgetForSpent(todaySpent, trip))
        }
    }
}

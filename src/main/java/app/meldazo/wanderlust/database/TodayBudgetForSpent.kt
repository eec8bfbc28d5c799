/*
 * Pairs a fixed amount spent today with each daily budget value to build a TodayBudget in the
 * trip's home currency.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

 internal class TodayBudgetForSpent(private val todaySpent: Double, private val trip: Trip
): Function1<Int?, LiveData<TodayBudget>> {
    override fun invoke(dailyBudget: Int?): LiveData<TodayBudget> =
    if (dailyBudget == null) {
        MutableLiveData(TodayBudget(todaySpent, null, trip.homeCurrency))
    } else {
        MutableLiveData(TodayBudget(todaySpent, dailyBudget, trip.homeCurrency))
    }
}

/*
 * Wraps a trip's total spent amount in a TotalBudget, together with the trip budget and home
 * currency.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class TotalBudgetFromSpent(private val trip: Trip
): Function1<Double?, LiveData<TotalBudget?>> {
    override fun invoke(totalSpent: Double?): LiveData<TotalBudget?> {
        return if (totalSpent == null) {
            MutableLiveData(null)
        } else {
            // The trip budget passes through unchanged, so it may be null even when the spent
            // total is present.
            MutableLiveData(TotalBudget(totalSpent, trip.tripBudget, trip.homeCurrency))
        }
    }
}

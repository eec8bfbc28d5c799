/*
 * Builds the trip's total budget view for the current user. It reads the user's total spending for
 * the trip from the expense DAO. Each value is then turned into a TotalBudget by
 * TotalBudgetFromSpent.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

internal class TripTotalSpentLookup(private val repository: RoomRepository,
                                    private val trip: Trip
): Function1<CurrentUser?, LiveData<TotalBudget?>> {
    override fun invoke(currentUser: CurrentUser?): LiveData<TotalBudget?> {
        // Without a user, no query runs and observers receive null.
        return if (currentUser == null) {
            MutableLiveData(null)
        } else {
            val totalSpent: LiveData<Double?> =
                    repository.expenseDao.getTripTotalSpent(trip.tripId, currentUser.currentUserId)

            // A null total from the DAO passes through as null, not as a zero TotalBudget.
            totalSpent.switchMap(TotalBudgetFromSpent( trip))
        }
    }
}

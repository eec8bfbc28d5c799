/*
 * Maps the current user to a live list of that user's shared balances for the trip given at
 * construction. It reads them from the shared expense details DAO.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class SharedUserBalancesLookup(private val repository: RoomRepository,
                                        private val currentTrip: CurrentTrip
): Function1<CurrentUser?, LiveData<List<SharedUserBalance>>> {
    override fun invoke(currentUser: CurrentUser?): LiveData<List<SharedUserBalance>> {
        // With no user, no query runs and observers receive null, not an empty list.
        return if (currentUser == null) {
            MutableLiveData(null)
        } else {
            repository.sharedExpenseDetailsDao.getSharedUserBalances(currentTrip.tripId, currentUser.currentUserId)
        }
    }
}

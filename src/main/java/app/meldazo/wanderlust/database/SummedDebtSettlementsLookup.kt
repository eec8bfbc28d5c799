/*
 * Maps the current user to the summed debt settlements for the trip given at construction. It
 * reads them from the debt settlement DAO.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class SummedDebtSettlementsLookup(private val repository: RoomRepository,
                                           private val currentTrip: CurrentTrip
): Function1<CurrentUser?, LiveData<List<TotalSettledDebts>>> {
    override fun invoke(currentUser: CurrentUser?): LiveData<List<TotalSettledDebts>> {
        // With no user, no query runs and observers receive null, not an empty list.
        return if (currentUser == null) {
            MutableLiveData(null)
        } else {
            repository.debtSettlementDao.getSummedDebtSettlementsForTrip(currentTrip.tripId, currentUser.currentUserId)
        }
    }
}

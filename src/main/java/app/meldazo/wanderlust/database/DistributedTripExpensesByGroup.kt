/*
 * Middle step of the distributed-expenses chain: for a given group it follows selectedCountry and
 * rebuilds the query through DistributedTripExpensesByCountry whenever that country changes.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

internal class DistributedTripExpensesByGroup(
    private val roomRepository: RoomRepository,
    private val trip: CurrentTrip?,
    private val user: CurrentUser?
) : (Group?) -> LiveData<List<ExpenseOnList>> {
    override fun invoke(group: Group?): LiveData<List<ExpenseOnList>> {
        return roomRepository.selectedCountry.switchMap(
            DistributedTripExpensesByCountry(trip, user, roomRepository, group)
        )
    }
}

/*
 * Outer step of the distributed-expenses chain: for a given user it follows selectedGroup, and
 * through it selectedCountry, so a change to either re-queries.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

internal class DistributedTripExpensesByUser(
    private val roomRepository: RoomRepository,
    private val trip: CurrentTrip?
) : (CurrentUser?) -> LiveData<List<ExpenseOnList>> {
    override fun invoke(user: CurrentUser?): LiveData<List<ExpenseOnList>> {
        return roomRepository.selectedGroup.switchMap(
            DistributedTripExpensesByGroup(roomRepository, trip, user)
        )
    }
}

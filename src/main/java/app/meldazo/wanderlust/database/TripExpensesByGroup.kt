/*
 * Middle step of the trip-expenses chain: for a given group it follows the repository's
 * selectedCountry and rebuilds the query through TripExpensesByCountry whenever that country
 * changes.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

internal class TripExpensesByGroup(
    private val roomRepository: RoomRepository,
    private val trip: CurrentTrip?,
    private val user: CurrentUser?
) : (Group?) -> LiveData<List<ExpenseOnList>> {
    override fun invoke(group: Group?): LiveData<List<ExpenseOnList>> {
        return roomRepository.selectedCountry.switchMap(
            TripExpensesByCountry(trip, user, roomRepository, group)
        )
    }
}

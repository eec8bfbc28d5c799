/*
 * Outer step of the trip-expenses chain: for a given user it follows selectedGroup, and through it
 * selectedCountry, so a change to either re-queries.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

internal class TripExpensesByUser(
    private val roomRepository: RoomRepository,
    private val trip: CurrentTrip?
) : (CurrentUser?) -> LiveData<List<ExpenseOnList>> {
    override fun invoke(user: CurrentUser?): LiveData<List<ExpenseOnList>> {
        return roomRepository.selectedGroup.switchMap(
            TripExpensesByGroup(roomRepository, trip, user)
        )
    }
}

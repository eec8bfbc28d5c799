/*
 * Outer step of the daily-totals chain: for a given user it follows selectedGroup, which in turn
 * follows selectedCountry, so a change to either yields a fresh query.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

internal class DailyTotalExpensesByUser(
    private val roomRepository: RoomRepository,
    private val trip: CurrentTrip?
) : (CurrentUser?) -> LiveData<List<DateHeader>> {
    override fun invoke(user: CurrentUser?): LiveData<List<DateHeader>> {
        return roomRepository.selectedGroup.switchMap(
            DailyTotalExpensesByGroup(roomRepository, trip, user)
        )
    }
}

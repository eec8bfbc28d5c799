/*
 * Middle step of the daily-totals chain: for a given group it follows the repository's
 * selectedCountry and rebuilds the DAO query through DailyTotalExpensesByCountry whenever that
 * country changes.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap

internal class DailyTotalExpensesByGroup(
    private val roomRepository: RoomRepository,
    private val trip: CurrentTrip?,
    private val user: CurrentUser?
) : (Group?) -> LiveData<List<DateHeader>> {
    override fun invoke(group: Group?): LiveData<List<DateHeader>> {
        return roomRepository.selectedCountry.switchMap(
            DailyTotalExpensesByCountry(trip, user, roomRepository, group)
        )
    }
}

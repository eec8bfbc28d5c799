/*
 * Innermost step of the daily-totals chain: for the selected country it queries the expense DAO
 * with the trip id, user id, and group id and country code, passing null for a missing group or
 * country.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class DailyTotalExpensesByCountry(
    private val trip: CurrentTrip?,
    private val user: CurrentUser?,
    private val roomRepository: RoomRepository,
    private val group: Group?
) : (Country?) -> LiveData<List<DateHeader>> {
    override fun invoke(country: Country?): LiveData<List<DateHeader>> {
        return if (trip != null && user != null) {
            roomRepository.expenseDao.getDailyTotalExpenses(
                trip.tripId,
                user.currentUserId,
                group?.groupId,
                country?.countryCode
            )
        } else {
            // With no trip or no user there is nothing to query, so observers receive a null list.
            MutableLiveData(null)
        }
    }
}

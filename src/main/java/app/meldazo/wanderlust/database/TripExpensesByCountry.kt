/*
 * Innermost step of the trip-expenses chain: for the selected country it queries the DAO for trip
 * expenses by trip id, user id, group id and country code, passing null for a missing group or
 * country.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class TripExpensesByCountry(
    private val trip: CurrentTrip?,
    private val user: CurrentUser?,
    private val roomRepository: RoomRepository,
    private val group: Group?
) : (Country?) -> LiveData<List<ExpenseOnList>> {
    override fun invoke(country: Country?): LiveData<List<ExpenseOnList>> {
        return if (trip != null && user != null) {
            roomRepository.expenseDao.getTripExpenses(
                trip.tripId,
                user.currentUserId,
                group?.groupId,
                country?.countryCode
            )
        } else {
            // With no trip or no user, observers receive null instead of a list.
            MutableLiveData(null)
        }
    }
}

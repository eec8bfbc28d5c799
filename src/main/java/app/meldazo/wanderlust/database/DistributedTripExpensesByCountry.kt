/*
 * Innermost step of the distributed-expenses chain: for the selected country it queries the DAO
 * for distributed trip expenses by trip id, user id, group id and country code, with null for a
 * missing group or country.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class DistributedTripExpensesByCountry(
    private val trip: CurrentTrip?,
    private val user: CurrentUser?,
    private val roomRepository: RoomRepository,
    private val group: Group?
) : (Country?) -> LiveData<List<ExpenseOnList>> {
    override fun invoke(country: Country?): LiveData<List<ExpenseOnList>> {
        return if (trip != null && user != null) {
            roomRepository.expenseDao.getDistributedTripExpenses(
                trip.tripId,
                user.currentUserId,
                group?.groupId,
                country?.countryCode
            )
        } else {
            // This LiveData holds no value, so observers are not called at all, whereas
            // MutableLiveData(null) would deliver null.
            MutableLiveData()
        }
    }
}

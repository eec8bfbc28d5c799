/*
 * Works out today's budget in the home currency. A country budget in the home currency is used as
 * is. A budget in another currency is converted through live exchange rates. With no country
 * budget, the trip budget is spread evenly over the trip's length in days. If that cannot be done,
 * the result is null.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.concurrent.TimeUnit

internal class TodaysDailyBudgetLookup(private val trip: Trip,
                                       private val repository: RoomRepository
): Function1<CountryBudget?, LiveData<Int?>> {
    override fun invoke(countryBudget: CountryBudget?): LiveData<Int?> =
            if (countryBudget != null) {
                // No conversion is needed when the currencies match, so the currency table is not
                // read at all.
                if (countryBudget.budgetCurrency == trip.homeCurrency) {
                    MutableLiveData(countryBudget.countryBudgetAmount)

                } else {
                    val currencyListLiveData: LiveData<List<Currency>> =
                            repository.currencies

                    // Follows the currency table, so a change to any exchange rate recomputes the
                    // converted amount.
                    currencyListLiveData.switchMap(
                            DailyBudgetFromRates(countryBudget))
                }


            } else {
                val tripStart: LocalDate? = trip.tripStart
                val tripEnd: LocalDate? = trip.tripEnd
                val tripBudget: Int? = trip.tripBudget

                // All three trip fields are needed. If any one is null, the result falls through
                // to null.
                if (tripStart != null && tripEnd != null && tripBudget != null) {
                    // Both ends are taken two hours past midnight in UTC. The
                    // conversion truncates to whole days, so the 1st to the 11th gives 10.
                    val tripEndMillis: Long =
                            tripEnd.atStartOfDay(ZoneOffset.UTC).plusHours(2).toInstant().toEpochMilli()

                    val tripStartMillis: Long =
                            tripStart.atStartOfDay(ZoneOffset.UTC).plusHours(2).toInstant().toEpochMilli()

                    val tripLength: Long = TimeUnit.DAYS.convert(tripEndMillis - tripStartMillis,
                            TimeUnit.MILLISECONDS)

                    // A trip of at most one day gets the whole trip budget
                    if (tripLength <= 1L) {
                        // This branch also covers a zero or negative length, where the end is not
                        // after the start, so the division below never divides by zero.
                        MutableLiveData(tripBudget)
                    } else {
                        // Integer division drops the remainder: a budget of 1005 over 10 days
                        // gives 100 per day.
                        MutableLiveData(tripBudget / tripLength.toInt())
                    }

                } else {
                    MutableLiveData(null)
                }
            }
}

/*
 * Turns a list of date strings into the distinct months they fall in, kept in the order each month
 * is first seen. A null list gives LiveData holding null.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.time.LocalDate
import java.time.YearMonth

internal object TripMonthsLookup: Function1<List<String>?, LiveData<List<YearMonth>?>> {
    override fun invoke(datesList: List<String>?): LiveData<List<YearMonth>?> {
        return if (datesList == null) {
            MutableLiveData<List<YearMonth>?>(null)
        } else {
            // Map, removing duplicates
            val monthsList: MutableList<YearMonth> = mutableListOf()
            datesList.forEach {
                // LocalDate.parse expects ISO year-month-day text and throws on any other format,
                // which aborts the whole mapping.
                val month: YearMonth = YearMonth.from(LocalDate.parse(it))
                // Two dates in the same month produce one entry. Using a list lookup costs a
                // linear scan for each date.
                if (!monthsList.contains(month)) {
                    monthsList.add(month)
                }
            }
            MutableLiveData<List<YearMonth>?>(monthsList)
        }
    }
}

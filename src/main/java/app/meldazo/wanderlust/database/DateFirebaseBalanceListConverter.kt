package app.meldazo.wanderlust.database

import androidx.room.TypeConverter
import app.meldazo.wanderlust.utils.Converters
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.time.LocalDate

/**
 * Room converter for a list of (date, BalanceAndCurrency) pairs, stored in list order as a JSON
 * array of ["yyyy-MM-dd", {"currency": ..., "balance": ...}] arrays. Dates go through
 * utils.Converters; null maps to null.
 */
class DateFirebaseBalanceListConverter {
    private val converters = Converters()

    @TypeConverter
    fun dateFirebaseBalanceListToJSON(list: List<Pair<LocalDate, BalanceAndCurrency>>?): String? =
        list?.let { pairs -> Gson().toJson(pairs.map { listOf(converters.dateToDateString(it.first), it.second) }) }

    @TypeConverter
    fun JSONToDateFirebaseBalanceList(json: String?): List<Pair<LocalDate, BalanceAndCurrency>>? =
        json?.let {
            JsonParser.parseString(it).asJsonArray.map { entry ->
                val pair = entry.asJsonArray
                converters.dateStringToDate(pair[0].asString)!! to Gson().fromJson(pair[1], BalanceAndCurrency::class.java)
            }
        }
}

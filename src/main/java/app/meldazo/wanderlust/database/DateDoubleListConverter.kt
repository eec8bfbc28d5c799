package app.meldazo.wanderlust.database

import androidx.room.TypeConverter
import app.meldazo.wanderlust.utils.Converters
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.time.LocalDate

/**
 * Room converter for a list of (date, amount) pairs, stored in list order as a JSON array of
 * ["yyyy-MM-dd", amount] arrays. Dates go through utils.Converters; null maps to null.
 */
class DateDoubleListConverter {
    private val converters = Converters()

    @TypeConverter
    fun dateDoubleListToJSON(list: List<Pair<LocalDate, Double>>?): String? =
        list?.let { pairs -> Gson().toJson(pairs.map { listOf(converters.dateToDateString(it.first), it.second) }) }

    @TypeConverter
    fun JSONToDateDoubleList(json: String?): List<Pair<LocalDate, Double>>? =
        json?.let {
            JsonParser.parseString(it).asJsonArray.map { entry ->
                val pair = entry.asJsonArray
                converters.dateStringToDate(pair[0].asString)!! to pair[1].asDouble
            }
        }
}

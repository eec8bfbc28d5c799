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
class DateIntListConverter {
    private val converters = Converters()

    @TypeConverter
    fun dateIntListToJSON(list: List<Pair<LocalDate, Int>>?): String? =
        list?.let { pairs -> Gson().toJson(pairs.map { listOf(converters.dateToDateString(it.first), it.second) }) }

    @TypeConverter
    fun JSONToDateIntList(json: String?): List<Pair<LocalDate, Int>>? =
        json?.let {
            JsonParser.parseString(it).asJsonArray.map { entry ->
                val pair = entry.asJsonArray
                converters.dateStringToDate(pair[0].asString)!! to pair[1].asInt
            }
        }
}

package app.meldazo.wanderlust.database

import androidx.room.TypeConverter
import app.meldazo.wanderlust.utils.Converters
import java.time.Instant

/**
 * Room converter for FirestoreUpdate.updateTime: an Instant stored as ISO-8601 text and read back,
 * through the same methods as utils.Converters; null maps to null.
 */
class InstantDateConverter {
    private val converters = Converters()

    @TypeConverter
    fun instantToDateString(instant: Instant?): String? = converters.instantToDateString(instant)

    @TypeConverter
    fun dateStringToInstant(dateString: String?): Instant? = converters.dateStringToInstant(dateString)
}

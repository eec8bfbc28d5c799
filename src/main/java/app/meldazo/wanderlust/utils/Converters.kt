/*
 * Room type converters that store dates, times, instants and a PurchaseLocation as strings and
 * read them back. Each store method pairs with a read method of the matching format, and a null
 * value maps to null both ways.
 */
package app.meldazo.wanderlust.utils

import androidx.room.TypeConverter
import app.meldazo.wanderlust.database.PurchaseLocation
import com.google.gson.Gson
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * Room uses these methods only once the class is registered as a type converter on the database or
 * entity.
 */
class Converters {
    @TypeConverter
    fun dateToDateString(date: LocalDate?): String? {
        // ISO_LOCAL_DATE writes year-month-day with zero padding, which also makes the stored
        // strings sort in date order.
        return date?.format(DateTimeFormatter.ISO_LOCAL_DATE)
    }

    @TypeConverter
    fun dateStringToDate(dateString: String?): LocalDate? {
        return dateString?.let {
            LocalDate.parse(it, DateTimeFormatter.ISO_LOCAL_DATE)
        }
    }

    @TypeConverter
    fun dateTimeToDateString(date: OffsetDateTime?): String? {
        // The offset is kept in the string, so a value reads back with the same offset it was
        // saved with.
        return date?.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
    }

    @TypeConverter
    fun dateStringToDateTime(dateString: String?): OffsetDateTime? {
        return dateString?.let {
            // A string not in ISO offset form makes parse throw a DateTimeParseException.
            OffsetDateTime.parse(it, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        }
    }

    @TypeConverter
    fun instantToDateString(instant: Instant?): String? {
        // Instant.toString gives the ISO-8601 UTC form that Instant.parse below accepts.
        return instant?.toString()
    }

    @TypeConverter
    fun dateStringToInstant(dateString: String?): Instant? {
        return dateString?.let {
            Instant.parse(it)
        }
    }

    @TypeConverter
    fun locationToJSON(purchaseLocation: PurchaseLocation?): String? {
        return purchaseLocation?.let {
            // A new Gson instance is built on every call; the JSON holds the object's fields as
            // Gson serializes them.
            Gson().toJson(it)
        }
    }

    @TypeConverter
    fun JSONToLocation(locationJSON: String?): PurchaseLocation? {
        return locationJSON?.let {
            Gson().fromJson(it, PurchaseLocation::class.java)
        }
    }
}

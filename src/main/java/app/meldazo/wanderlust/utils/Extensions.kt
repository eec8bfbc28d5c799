/*
 * Formatting, parsing and seed-data helpers used across the app. The date helpers replace today,
 * yesterday and tomorrow with localized strings, and the money helpers format or round amounts
 * using the fraction digits of an ISO 4217 code, which throws for an unknown code. Image helpers
 * load a Bitmap through Glide, compress it to JPEG by a size budget, and later delete the file by
 * the same path string. The populate functions build first-run lists, where category groupIds must
 * match the group ids built here and countries and currencies come from tab-separated raw
 * resources.
 */
package app.meldazo.wanderlust.utils

import android.content.Context
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import androidx.core.location.LocationManagerCompat
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.Payment
import com.bumptech.glide.Glide
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Currency
import java.util.Locale
import kotlin.math.floor
import timber.log.Timber

/**
 * Compares the date in the value's own offset against today's date in the system default zone, so
 * a time near midnight at another offset can fall on a different calendar day than the user sees
 * locally.
 */
fun OffsetDateTime.formatDate(
    context: Context,
    style: FormatStyle
): String {
    return when {
        toLocalDate() == LocalDate.now() -> context.getString(R.string.date_today)
        toLocalDate() == LocalDate.now().minusDays(1) -> context.getString(R.string.date_yesterday)
        toLocalDate() == LocalDate.now().plusDays(1) -> context.getString(R.string.date_tomorrow)
        else -> format(DateTimeFormatter.ofLocalizedDate(style))
    }
}

fun LocalDate.formatDate(
    context: Context,
    style: FormatStyle
): String {
    return when {
        this == LocalDate.now() -> context.getString(R.string.date_today)
        this == LocalDate.now().minusDays(1) -> context.getString(R.string.date_yesterday)
        this == LocalDate.now().plusDays(1) -> context.getString(R.string.date_tomorrow)
        else -> format(DateTimeFormatter.ofLocalizedDate(style))
    }
}


/**
 * Normalizes optional text input: null, empty or whitespace-only gives null, and anything else
 * comes back trimmed, so "  Rome " becomes "Rome" and "   " becomes null.
 */
fun checkString(str: String?): String? {
    if (str == null) {
        return null
    }
    if (str.isBlank()) {
        return null
    }
    return str.trim()
}

/**
 * Formats in the user's locale but with the symbol and fraction digits of the given code, so 12.5
 * with "USD" prints as "$12.50" in a US locale.
 */
fun Double.formatCurrency(currency: String): String {
    val locale = Locale.getDefault() // user's default locale
    val format = NumberFormat.getCurrencyInstance(locale)
    format.currency = Currency.getInstance(currency)

    return format.format(this)
}

fun Int.formatCurrency(
    currency: String
): String {
    val locale = Locale.getDefault() // user's default locale
    val format = NumberFormat.getCurrencyInstance(locale)
    format.currency = Currency.getInstance(currency)

    return format.format(this)
}

/**
 * Drops all fraction digits so chart axis labels stay short, so 1234 with "USD" prints as "$1,234"
 * in a US locale.
 */
fun Int.formatCurrencyForChart(
    currency: String
): String {
    val locale = Locale.getDefault() // user's default locale
    val format = NumberFormat.getCurrencyInstance(locale)
    format.maximumFractionDigits = 0
    format.currency = Currency.getInstance(currency)

    return format.format(this)
}

fun Double.formatExchangeRate(
    currency: String
): String {
    val locale = Locale.getDefault() // user's default locale
    val format = NumberFormat.getCurrencyInstance(locale)
    format.currency = Currency.getInstance(currency)
    // The integer part picks the precision, so small rates keep more digits. For example, 0.8567
    // truncates to 0 and keeps 4 digits, 12.345 keeps 2 digits, and 1500.5 keeps none. Negative
    // rates fall to the else branch.
    format.maximumFractionDigits = when (toInt()) {
        0 -> 4 // 0.0000
        in 1..9 -> 3 // 0.000
        in 10..99 -> 2 // 0.00
        in 100..999 -> 1 // 0.0
        else -> 0
    }
    return format.format(this)
}

/**
 * Rounds to the currency's default fraction digits, for example 2 for "USD" and 0 for "JPY", using
 * banker's rounding, so 2.5 with 0 digits becomes 2.0.
 */
fun Double.roundToCurrencyDecimals(
    currency: String
): Double {
    val decimals = Currency.getInstance(currency).defaultFractionDigits
    // BigDecimal(Double) takes the exact binary value, so 2.675 is really 2.67499… and rounds to
    // 2.67, not 2.68.
    return BigDecimal(this).setScale(decimals, RoundingMode.HALF_EVEN).toDouble()
}

/**
 * Always shows exactly the currency's fraction digits, with locale grouping and separators and no
 * symbol, so 3.1 with "EUR" gives "3.10" in a US locale.
 */
fun Double.roundToCurrencyDecimalsString(
    currency: String
): String {
    val format = NumberFormat.getInstance()
    val decimals = Currency.getInstance(currency).defaultFractionDigits

    format.minimumFractionDigits = decimals
    format.maximumFractionDigits = decimals
    return format.format(BigDecimal(this).setScale(decimals, RoundingMode.HALF_EVEN))
}

fun Double.roundToCurrencyDecimalsAndShowIfNecessary(
    currency: String
): String {
    val format = NumberFormat.getInstance()
    val decimals = Currency.getInstance(currency).defaultFractionDigits

    // Whole numbers lose their decimals: 12.0 gives "12", while 12.5 gives "12.50" with "EUR". A
    // value such as 12.001 is not whole, so it still prints "12.00".
    if (this == floor(this)) {
        format.minimumFractionDigits = 0
        format.maximumFractionDigits = 0
    } else {
        format.minimumFractionDigits = decimals
        format.maximumFractionDigits = decimals
    }

    return format.format(BigDecimal(this).setScale(decimals, RoundingMode.HALF_EVEN))
}

fun Double.formatPercent(): String {
    val locale = Locale.getDefault() // user's default locale
    val format = NumberFormat.getPercentInstance(locale)
    format.maximumFractionDigits = 2

    // Expects a value on a 0–100 scale and divides by 100 for the percent formatter, so 12.345
    // prints as "12.35%".
    return format.format(this / 100)
}

/**
 * Unlike formatPercent, this passes the value straight to the formatter, so it expects a fraction:
 * 0.256 prints as "25.6%".
 */
fun Double.formatPercentPieLegend(): String {
    val locale = Locale.getDefault() // user's default locale
    val format = NumberFormat.getPercentInstance(locale)
    format.maximumFractionDigits = 1

    return format.format(this)
}

/**
 * Takes metres. Below 1 km it shows whole metres, below 10 km one optional decimal, and beyond
 * that whole kilometres. For example, 850 gives "850" m, 2345 gives "2.3" km, and 12500 gives "12"
 * km.
 */
fun Float.metricString(
    context: Context
): String {
    val kilometers = this / 1000
    return when {
        kilometers < 1f -> context.getString(R.string.distance_m, this.toInt().toString())
        kilometers < 10f -> context.getString(
            R.string.distance_km,
            DecimalFormat("#.#").format(kilometers)
        )
        else -> context.getString(R.string.distance_km, kilometers.toInt().toString())
    }
}

/**
 * Takes metres and converts them to both feet and miles. Feet are used below 1000 ft, which is
 * about 305 m, and otherwise miles. For example, 250 gives about "820.2" ft, 5000 gives about
 * "3.1" mi, and 20000 gives "12" mi.
 */
fun Float.imperialString(
    context: Context
): String {
    val miles = this / 1000 * 0.621371
    val feet = this * 3.28084
    return when {
        feet < 1000.0 -> context.getString(
            R.string.distance_ft,
            DecimalFormat("#.#").format(feet).toString()
        )
        miles < 10.0 -> context.getString(
            R.string.distance_mi,
            DecimalFormat("#.#").format(miles).toString()
        )
        else -> context.getString(R.string.distance_mi, miles.toInt().toString())
    }
}

/**
 * Parses in the default locale, so "1,5" becomes 1.5 in a German locale. NumberFormat.parse reads
 * only the leading number, so "12abc" gives 12.0, while unparseable text gives null instead of
 * throwing.
 */
fun String?.parseNumber(): Double? {
    if (this == null) return null

    return try {
        NumberFormat.getInstance().parse(this)?.toDouble()
    } catch (e: Exception) {
        null
    }
}

/**
 * The default number instance keeps at most three fraction digits and groups thousands, so
 * 1234.56789 becomes "1,234.568" in a US locale.
 */
fun Double?.formatNumber(): String? {
    if (this == null) return null

    return try {
        val format = NumberFormat.getInstance()
        return format.format(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Expects the plain path string that writeImage returns; Uri.parse(...).path turns it back into a
 * File path. A null URI, or one without a path, does nothing.
 */
fun deleteImage(imageUri: String?) {
    if (imageUri != null) {
        val file = Uri.parse(imageUri).path?.let { File(it) }
        if (file != null) {
            file.delete()
            Timber.v("Stored image deleted")
        }
    }
}

/**
 * submit().get() blocks the calling thread until Glide has decoded the image and throws if the
 * load fails.
 */
fun getBitmap(
    context: Context,
    fullPhotoUri: Uri?
): Bitmap {
    Timber.v("Getting Bitmap")
    return Glide
        .with(context)
        .asBitmap()
        .load(fullPhotoUri)
        .submit()
        .get()
}

/**
 * Writes the bitmap to the given file as JPEG and returns its absolute path as a string, which
 * deleteImage accepts. The JPEG quality is chosen from how far the uncompressed size exceeds a
 * per-type budget.
 */
fun writeImage(
    file: File,
    bitmap: Bitmap,
    imageType: Int = IMAGE_TYPE_EXPENSE
): String {
    Timber.v("Writing image")
    // Target size in KBs for the image type
    val targetSizeKb =
        when (imageType) {
            IMAGE_TYPE_TRIP -> 500
            IMAGE_TYPE_EXPENSE -> 1024
            else -> 200
        }

    // Compress
    val bitmapSizeKb = bitmap.byteCount / 1024 // Size in KBs before compression
    Timber.v("Original size is: $bitmapSizeKb KBs")
    val quality = when {
        // byteCount is the uncompressed pixel size. A 4000×3000 ARGB_8888 expense photo is
        // 48,000,000 bytes, or 46,875 KB, which is more than 20 × 1024, so it gets quality 30.
        bitmapSizeKb > 20 * targetSizeKb -> 30
        bitmapSizeKb > 10 * targetSizeKb -> 40
        bitmapSizeKb > 5 * targetSizeKb -> 50
        bitmapSizeKb > 3 * targetSizeKb -> 60
        bitmapSizeKb > 2 * targetSizeKb -> 70
        bitmapSizeKb > targetSizeKb -> 90
        else -> 100
    }

    try {
        // use closes the stream even if compress throws.
        FileOutputStream(file).use { out ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
            out.flush()
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    // Uri
    Timber.v("Image file size is: ${file.size()} KBs")
    return Uri.parse(file.absolutePath).toString()
}

/**
 * Returns whole kilobytes rounded down, so a 1500-byte file reports 1, and a missing file reports
 * 0.
 */
fun File.size(): Int {
    if (!this.exists()) return 0
    return (this.length() / 1024).toInt()
}


fun isLocationEnabled(context: Context): Boolean {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    return LocationManagerCompat.isLocationEnabled(locationManager)
}

fun isInternetEnabled(context: Context): Boolean {
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capability = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    // With no active network, activeNetwork is null and no capabilities come back, so this returns
    // false. It checks only the INTERNET capability, not whether the connection has been
    // validated.
    return capability?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
}

/**
 * Builds the five default expense groups. Their ids are what populateCategories uses in groupId,
 * so renaming an id here requires the same change there. Each Instant.now() is taken separately,
 * so the timestamps can differ slightly.
 */
fun populateGroups(context: Context): List<Group> {
    Timber.v("Populating groups")
    return listOf(
        Group(
            groupId = "group-1",
            groupName = context.getString(R.string.accommodation),
            groupLastUpdate = Instant.now(),
            groupColour = "#D32F2F",
            groupIcon = "cat_ic_hotel"
        ),
        Group(
            groupId = "group-2",
            groupName = context.getString(R.string.activities),
            groupLastUpdate = Instant.now(),
            groupColour = "#FFC107",
            groupIcon = "cat_ic_attraction"
        ),
        Group(
            groupId = "group-3",
            groupName = context.getString(R.string.food),
            groupLastUpdate = Instant.now(),
            groupColour = "#F57C00",
            groupIcon = "cat_ic_restaurant"
        ),
        Group(
            groupId = "group-4",
            groupName = context.getString(R.string.incidentals),
            groupLastUpdate = Instant.now(),
            groupColour = "#795548",
            groupIcon = "cat_ic_label"
        ),
        Group(
            groupId = "group-5",
            groupName = context.getString(R.string.transportation),
            groupLastUpdate = Instant.now(),
            groupColour = "#0288D1",
            groupIcon = "cat_ic_transport"
        )
    )
}

/**
 * Builds the fifteen default categories, each tied to one of the group ids from populateGroups.
 * "cat-1" sits in "group-4" alongside the incidentals categories.
 */
fun populateCategories(context: Context): List<Category> {
    Timber.v("Populating categories")
    return listOf(
        Category(
            categoryId = "cat-1",
            categoryName = context.getString(R.string.general),
            groupId = "group-4",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_label",
            categoryColour = "#795548"
        ),
        // Transportation
        Category(
            categoryId = "cat-2",
            categoryName = context.getString(R.string.flights),
            groupId = "group-5",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_airplane",
            categoryColour = "#0288D1"
        ),
        Category(
            categoryId = "cat-3",
            categoryName = context.getString(R.string.inter_city_transport),
            groupId = "group-5",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_rail",
            categoryColour = "#00796B"
        ),
        Category(
            categoryId = "cat-4",
            categoryName = context.getString(R.string.local_transport),
            groupId = "group-5",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_transport",
            categoryColour = "#388E3C"
        ),
        // Accommodation
        Category(
            categoryId = "cat-5",
            categoryName = context.getString(R.string.hotels),
            groupId = "group-1",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_hotel",
            categoryColour = "#D32F2F"
        ),
        Category(
            categoryId = "cat-6",
            categoryName = context.getString(R.string.hostels),
            groupId = "group-1",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_hostel",
            categoryColour = "#3F51B5"
        ),
        Category(
            categoryId = "cat-7",
            categoryName = context.getString(R.string.airbnb),
            groupId = "group-1",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_airbnb",
            categoryColour = "#FF5A60"
        ),
        // Food
        Category(
            categoryId = "cat-8",
            categoryName = context.getString(R.string.restaurants),
            groupId = "group-3",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_restaurant",
            categoryColour = "#F57C00"
        ),
        Category(
            categoryId = "cat-9",
            categoryName = context.getString(R.string.groceries),
            groupId = "group-3",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_groceries",
            categoryColour = "#009688"
        ),
        Category(
            categoryId = "cat-10",
            categoryName = context.getString(R.string.drinks),
            groupId = "group-3",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_drink",
            categoryColour = "#03A9F4"
        ),
        // Activities
        Category(
            categoryId = "cat-11",
            categoryName = context.getString(R.string.attractions),
            groupId = "group-2",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_attraction",
            categoryColour = "#FFC107"
        ),
        Category(
            categoryId = "cat-12",
            categoryName = context.getString(R.string.tours),
            groupId = "group-2",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_tour",
            categoryColour = "#D32F2F"
        ),
        Category(
            categoryId = "cat-13",
            categoryName = context.getString(R.string.entertainment),
            groupId = "group-2",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_play",
            categoryColour = "#00796B"
        ),
        // Incidentals
        Category(
            categoryId = "cat-14",
            categoryName = context.getString(R.string.shopping),
            groupId = "group-4",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_shopping_bag",
            categoryColour = "#FF9800"
        ),
        Category(
            categoryId = "cat-15",
            categoryName = context.getString(R.string.laundry),
            groupId = "group-4",
            categoryLastUpdate = Instant.now(),
            categoryIcon = "cat_ic_laundry",
            categoryColour = "#9E9E9E"
        )
    )
}

fun populateCountries(context: Context): List<Country> {
    Timber.v("Populating countries")
    val countries = mutableListOf<Country>()
    var reader: BufferedReader? = null
    try {
        // Each line must hold at least two tab-separated fields, code then name. A line without a
        // tab throws IndexOutOfBoundsException, which the IOException handler below does not
        // catch.
        reader = BufferedReader(InputStreamReader(context.resources.openRawResource(R.raw.country_codes)))

        reader.readLines().forEach {
            val line = it.split("\t")
            countries.add(
                Country(
                    countryCode = line[0],
                    countryName = line[1]
                )
            )
        }
    } catch (e: IOException) {
        // On a read failure, the countries already parsed are still returned, so the result may be
        // partial or empty.
        Timber.e("IOException when creating buffered reader for country codes TSV file: $e")
    } finally {
        try {
            reader?.close()
        } catch (e: IOException) {
            Timber.e("IOException when trying to close the buffered reader for country codes TSV file: $e")
        }
    }
    return countries
}

/**
 * Reads the currency list from a raw resource with the same error handling as populateCountries,
 * so a failed read yields a partial or empty list.
 */
fun populateCurrencies(context: Context): List<app.meldazo.wanderlust.database.Currency> {
    Timber.v("Populating currencies")
    val currencies = mutableListOf<app.meldazo.wanderlust.database.Currency>()
    var reader: BufferedReader? = null
    try {
        val file = context.resources.openRawResource(R.raw.currencies_list)
        reader = BufferedReader(InputStreamReader(file))

        reader.readLines().forEach {
            // Same two-column tab layout as the country file. Every currency starts with EUR as
            // base currency, an exchange rate of 0.0 and an exchange rate timestamp of 0.
            val line = it.split("\t")
            currencies.add(
                app.meldazo.wanderlust.database.Currency(
                    currency = line[0],
                    currencyName = line[1],
                    baseCurrency = "EUR",
                    exchangeRate = 0.0,
                    exchangeRateTimestamp = 0
                )
            )
        }
    } catch (e: IOException) {
        Timber.e("IOException when creating buffered reader for currencies list TSV file: $e")
    } finally {
        try {
            reader?.close()
        } catch (e: IOException) {
            Timber.e("IOException when trying to close the buffered reader for currencies list TSV file: $e")
        }
    }
    return currencies
}

/**
 * Payment ids come from string resources rather than literals, so the ids stored depend on those
 * resource values.
 */
fun populatePayments(context: Context): List<Payment> {
    Timber.v("Populating payment methods")
    return listOf(
        Payment(
            paymentId = context.getString(R.string.payment_cash_code),
            paymentName = context.getString(R.string.payment_cash_name),
            lastUpdate = Instant.now()
        ),
        Payment(
            paymentId = context.getString(R.string.payment_shared_code),
            paymentName = context.getString(R.string.payment_shared_name),
            lastUpdate = Instant.now()
        )
    )
}

/**
 * Creates one FirestoreUpdate row per synced entity name, nine in all, setting only the entity and
 * leaving the other fields at their constructor defaults.
 */
fun populateFirestoreUpdates(): List<FirestoreUpdate> {
    Timber.v("Populating Firestore update times")
    return listOf(
        FirestoreUpdate(entity = "currentUser"),
        FirestoreUpdate(entity = "group"),
        FirestoreUpdate(entity = "category"),
        FirestoreUpdate(entity = "paymentMethod"),
        FirestoreUpdate(entity = "trip"),
        FirestoreUpdate(entity = "expense"),
        FirestoreUpdate(entity = "sharedUser"),
        FirestoreUpdate(entity = "debtSettlement"),
        FirestoreUpdate(entity = "tripSharedWithMe"),
    )
}

/*
 * Builds the main screen's LiveData state and exports the current trip as a tab-separated text
 * file. isTripOwner and showFAB are derived with nested switchMap from the repository's current
 * trip and user, and from the pager page the UI writes into viewPagerPage. exportToTSV reads those
 * current values on the IO dispatcher, queries the DAOs, writes the file into the app's private
 * documents folder and posts its location to tsvUri. deleteTsvFile later reads tsvUri to remove
 * that file and clear it, and onCleared calls it so the file does not outlive the ViewModel.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.DebtSettlementForTSV
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.ExpenseForTSV
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsString
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MainViewModel(application : Application) : AndroidViewModel(application) {

    /**
     * The application context is used for every string lookup and for filesDir, so the export job
     * holds no Activity.
     */
    private val context = getApplication<Application>().applicationContext

    /**
     * Current pager page, written by the UI. It starts at 0, so showFAB can be true before any
     * page change is reported.
     */
    val viewPagerPage = MutableLiveData<Int>(0)

    /**
     * All DAOs below come from this one database instance.
     */
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    private val expenseDao : ExpenseDao = wanderlustDatabase.expenseDao
    private val sharedTripDetailsDao : SharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    private val debtSettlementDao : DebtSettlementDao = wanderlustDatabase.debtSettlementDao

    // Subscription manager
    private val subscriptionRepository = SubscriptionRepository.getInstance(application)
    /**
     * Passed through unchanged from the subscription repository.
     */
    val hasPremium : LiveData<Boolean> = subscriptionRepository.hasPremium

    // Room data
    val currentTrip = roomRepository.currentTrip
    val currentUser = roomRepository.currentUserId
    /**
     * Holds the string form of the last exported file's path. It is null until the first export
     * and set back to null by deleteTsvFile.
     */
    val tsvUri = MutableLiveData<String>()

    // MediatorLiveData
    val isTripOwner : LiveData<Boolean> = currentUser.switchMap { user ->
        if (user?.currentUserId == null) {
            MutableLiveData(false)
        } else {
            // The inner switchMap re-evaluates whenever the trip changes while the same user stays
            // signed in.
            currentTrip.switchMap trip@ {
                if (it == null) return@trip MutableLiveData(false)
                MutableLiveData(it.owner == user.currentUserId)
            }
        }
    }

    /**
     * True only when a trip is selected and the pager shows page 0 or 1. Any other page, or no
     * trip, gives false.
     */
    val showFAB : LiveData<Boolean> = currentTrip.switchMap trip@{ trip ->
        viewPagerPage.switchMap { page ->
            if (trip != null && (page == 0 || page == 1)) {
                MutableLiveData(true)
            } else {
                MutableLiveData(false)
            }
        }
    }


    /**
     * Reads currentTrip and currentUser as they are at call time; with no trip, nothing is written
     * and tsvUri is not updated.
     */
    fun exportToTSV() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val trip = currentTrip.value
                val userId = currentUser.value?.currentUserId
                if (trip != null) {
                    val tripHomeCurrency = trip.homeCurrency
                    val tripTitle: String = trip.tripName
                    // Signed out, the empty id matches no user or payer, which leaves the trip's unshared
                    // expenses with every payer named, the same rows a null id would give.
                    val expenses : List<ExpenseForTSV> = expenseDao.getTripExpensesForTSV(trip.tripId, userId ?: "")
                    // Settlements are only queried with a signed-in user. Otherwise this is null
                    // and the settlements section is skipped.
                    val settlements : List<DebtSettlementForTSV>? = userId?.let {
                        debtSettlementDao.getDebtSettlementsForTSV(trip.tripId, it)
                    }

                    val tsvStringBuilder = StringBuilder()

                    val tsvTripName: String = context.getString(R.string.tsv_trip_name) + "\t" + tripTitle
                    tsvStringBuilder.append(tsvTripName)

                    // Both dates get the same offset, so the day difference below is unchanged by
                    // it. The printed dates use trip.tripStart and trip.tripEnd, not these
                    // instants.
                    val tripStart: Instant? = trip.tripStart?.atStartOfDay(ZoneId.of("UTC"))?.plusHours(2)?.toInstant()
                    val tripEnd: Instant? = trip.tripEnd?.atStartOfDay(ZoneId.of("UTC"))?.plusHours(2)?.toInstant()

                    // An end date without a start date writes neither date nor length.
                    if (tripStart != null && tripEnd != null) {
                        tsvStringBuilder.append("\n${context.getString(R.string.tsv_trip_start_date)}\t${trip.tripStart}")
                        tsvStringBuilder.append("\n${context.getString(R.string.tsv_trip_end_date)}\t${trip.tripEnd}")

                        // Whole days between the two instants. For example, a start and end three
                        // days apart give 3, and consecutive days give 1.
                        val tripLength: Long =
                            TimeUnit.DAYS.convert(tripEnd.toEpochMilli().minus(tripStart.toEpochMilli()),
                                TimeUnit.MILLISECONDS)
                        // A trip ending on its start day gives 0, which is shown with the same
                        // one-day text as a length of 1.
                        if (tripLength == (0).toLong() || tripLength == (1).toLong()) {
                            tsvStringBuilder.append(
                                "\n${context.getString(R.string.tsv_trip_length)}\t${ 
                                    context.getString(R.string.trip_length_1_day)
                                }"
                            )
                        } else {
                            tsvStringBuilder.append(
                                "\n${context.getString(R.string.tsv_trip_length)}\t${ 
                                    context.getString(R.string.trip_length, tripLength.toString())
                                }"
                            )
                        }
                    } else if (tripStart != null) {
                        tsvStringBuilder.append("\n${context.getString(R.string.tsv_trip_start_date)}\t${trip.tripStart}")
                    }

                    // A shared trip adds a paid-by column. The header and every expense row must
                    // both add it, or the columns no longer line up.
                    val sharedTrip : Boolean = sharedTripDetailsDao.isTripShared(trip.tripId)

                    val tsvHeaders: String = context.getString(R.string.tsv_header_date) + "\t" +
                            context.getString(R.string.tsv_header_purchase_description) + "\t" +
                            context.getString(R.string.tsv_header_category) + "\t" +
                            context.getString(R.string.tsv_header_group) + "\t" +
                            context.getString(R.string.tsv_header_currency) + "\t" +
                            context.getString(R.string.tsv_header_amount) + "\t" +
                            context.getString(R.string.tsv_header_conversion_fee, tripHomeCurrency) + "\t" +
                            context.getString(R.string.tsv_header_expense_total, tripHomeCurrency) + "\t" +
                            context.getString(R.string.tsv_header_payment_method) + "\t"
                    // A blank line separates the trip summary from the expense table.
                    tsvStringBuilder.append("\n\n$tsvHeaders")

                    if (sharedTrip) {
                        val sharedHeader: String = context.getString(R.string.tsv_header_paid_by) + "\t"
                        tsvStringBuilder.append(sharedHeader)
                    }

                    val tsvHeaders2: String = context.getString(R.string.tsv_header_purchase_location) + "\t" +
                            context.getString(R.string.tsv_header_note)
                    tsvStringBuilder.append(tsvHeaders2)

                    // Both sums are in the trip's home currency, using each expense's total and
                    // fee rather than its purchase amount.
                    var conversionFeeSum = 0.0
                    var expensesSum = 0.0

                    for (expense: ExpenseForTSV in expenses) {
                        val expenseLocation : PurchaseLocation? = expense.purchaseLocation
                        // Name and address are joined by a format string. Otherwise whichever one
                        // is present is used, and coordinates are the last fallback.
                        val locationString = when {
                            expenseLocation == null -> ""
                            expenseLocation.name != null && expenseLocation.address != null -> {
                                context.getString(R.string.address_string, expenseLocation.name, expenseLocation.address)
                            }
                            expenseLocation.name != null -> {
                                expenseLocation.name
                            }
                            expenseLocation.address != null -> {
                                expenseLocation.address
                            }
                            else -> {
                                context.getString(R.string.location_string, expenseLocation.latitude.toString(), expenseLocation.longitude.toString())
                            }
                        }

                        expensesSum += expense.expenseTotal
                        // A missing fee adds nothing to the sum and leaves its cell empty.
                        conversionFeeSum += expense.conversionFee ?: 0.0
                        // Purchase amounts are rounded for their own currency; fee and total are
                        // rounded for the home currency.
                        tsvStringBuilder.append("\n" + expense.purchaseDate.toString() + "\t" +
                                (expense.purchaseDescription ?: "") + "\t" + expense.categoryName + "\t" +
                                expense.groupName + "\t" + expense.purchaseCurrency + "\t" +
                                "${ expense.purchaseAmount.roundToCurrencyDecimalsString(expense.purchaseCurrency)}" + "\t" +
                                (expense.conversionFee?.let { it.roundToCurrencyDecimalsString(tripHomeCurrency) } ?: "") + "\t" +
                                expense.expenseTotal.roundToCurrencyDecimalsString(tripHomeCurrency) + "\t" +
                                "${ expense.paymentMethod ?: ""}" + "\t")

                        if(sharedTrip) {
                            tsvStringBuilder.append("${ expense.paidBy ?: ""}" + "\t")
                        }

                        // The note is the last cell, so each row ends without a trailing tab.
                        tsvStringBuilder.append(locationString + "\t" + (expense.purchaseNote ?: ""))
                    }
                    val totalsString = context.getString(R.string.tsv_total).uppercase(Locale.getDefault())
                    // Five tabs leave the first five columns empty, which puts the label under the
                    // amount header, the fee sum under the fee header and the total under the
                    // expense total header. A fee sum of exactly 0.0 is left blank.
                    val totalsRow = "\n\n\t\t\t\t\t" + totalsString + "\t" +
                            (if (conversionFeeSum != 0.0) conversionFeeSum.roundToCurrencyDecimalsString(tripHomeCurrency) else "") + "\t" +
                            expensesSum.roundToCurrencyDecimalsString(tripHomeCurrency)

                    tsvStringBuilder.append(totalsRow)

                    // Skipped when the user is signed out or there are no settlements.
                    if (!settlements.isNullOrEmpty()) {
                        val paymentsHeader: String = context.getString(R.string.tsv_header_debt_settlements).uppercase(Locale.getDefault())
                        tsvStringBuilder.append("\n\n$paymentsHeader\n" +
                                context.getString(R.string.tsv_header_date) + "\t" +
                                context.getString(R.string.tsv_header_debt_paid_by) + "\t" +
                                context.getString(R.string.tsv_header_debt_paid_to) + "\t" +
                                context.getString(R.string.tsv_header_debt_paid_amount, tripHomeCurrency))

                        // Both names are reassigned on every settlement before use.
                        lateinit var paidByName: String
                        lateinit var paidToName: String
                        for (settlement : DebtSettlementForTSV in settlements) {
                            // The signed-in user is shown by a localized label. Any other side
                            // takes settlement.name, which must then be non-null or the !! throws
                            // and the export coroutine fails.
                            paidByName = if (settlement.settlementPaidBy == userId) {
                                context.getString(R.string.me)
                            } else {
                                settlement.name!!
                            }
                            paidToName = if (settlement.settlementPaidTo == userId) {
                                context.getString(R.string.me)
                            } else {
                                settlement.name!!
                            }
                            // Only the date part of the settlement date is written.
                            tsvStringBuilder.append("\n${ settlement.settlementDate.toLocalDate() }\t" +
                                    "$paidByName\t$paidToName\t" +
                                    settlement.homeCurrencyAmount.roundToCurrencyDecimalsString(tripHomeCurrency))
                        }
                    }

                    val tsvString = tsvStringBuilder.append("\n\n" + context.getString(R.string.tsv_sign_off)).toString()

                    // The folder is inside the app's private files directory and is created on
                    // first export.
                    val documentsDirectory = File(context.filesDir, "documents")
                    if (!documentsDirectory.exists()) {
                        documentsDirectory.mkdir()
                    }

                    // Every export uses the same file name, so each export replaces the previous
                    // file.
                    val filename = context.getString(R.string.tsv_temp_filename)

                    val fileLocation = File(documentsDirectory, filename)

                    // postValue is needed because this runs on the IO dispatcher, not the main
                    // thread.
                    if (!fileLocation.exists()) {
                        fileLocation.writeText(tsvString)
                        tsvUri.postValue(fileLocation.absolutePath.toUri().toString())
                    } else {
                        // The old file is removed before writing. The posted location is the same
                        // as before, but observers still get a new value.
                        fileLocation.delete()
                        fileLocation.writeText(tsvString)
                        Timber.v("TSV file created")
                        tsvUri.postValue(fileLocation.absolutePath.toUri().toString())
                    }
                }
            }
        }
    }

    /**
     * Returns true when a stored location existed and had a path, whether or not the file itself
     * was present. It sets tsvUri directly, so it must run on the main thread.
     */
    fun deleteTsvFile(): Boolean {
        val tsvUriString = tsvUri.value
        if (tsvUriString != null) {
            // The stored string came from an absolute path with no scheme, so its parsed path is
            // that same file path.
            val filePath = tsvUriString.toUri().path
            if (filePath != null) {
                val file = File(filePath)
                file.delete()
                Timber.v("TSV file deleted")
                tsvUri.value = null
                return true
            }
        }
        // False when nothing was exported or the stored string has no path part.
        return false
    }

    /**
     * Runs on the main thread, which deleteTsvFile needs for its direct LiveData write.
     */
    override fun onCleared() {
        super.onCleared()
        deleteTsvFile()
    }
}

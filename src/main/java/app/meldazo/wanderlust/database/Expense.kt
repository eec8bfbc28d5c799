package app.meldazo.wanderlust.database

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.ForeignKey.Companion.CASCADE
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.OffsetDateTime

/**
 * Deleting a trip, payment method, category or home currency row removes every expense pointing at
 * it. purchaseCurrency and sharedPaymentMethod are indexed only, so their values are not checked
 * against any table.
 */
@Entity(
    foreignKeys = [
        //Refers to Trip Table
        ForeignKey(
            entity = Trip::class,
            parentColumns = ["tripId"],
            childColumns = ["tripId"],
            onDelete = CASCADE, //If Trip deleted - delete linked expenses.
        ),
        //Refers to PaymentMethod Table
        ForeignKey(
            entity = Payment::class,
            parentColumns = ["paymentId"],
            childColumns = ["paymentMethod"],
            onDelete = CASCADE, //If payment method deleted - delete linked expenses.
        ),
        //Refers to Category Table
        ForeignKey(
            entity = Category::class,
            parentColumns = ["categoryId"],
            childColumns = ["categoryId"],
            onDelete = CASCADE, //If category deleted - delete linked expenses.
        ),
        //Refers to Currencies Table
        ForeignKey(
            entity = Currency::class,
            parentColumns = ["currencyCode"],
            childColumns = ["homeCurrency"],
            onDelete = CASCADE, //If home currency deleted - delete linked expenses.
        ),
    ],
    //Adds indexes to speed up queries
    indices = [
        Index("purchaseCurrency"),
        Index("tripId"),
        Index("categoryId"),
        Index("paymentMethod"),
        Index("sharedPaymentMethod"),
        Index("homeCurrency"),
    ]
)

/**
 * purchaseDate, budgetStart and budgetEnd are matched in the DAO against SQLite date('now'), so
 * they must hold YYYY-MM-DD text for equality and ordering to work. An expense with a null
 * budgetStart or budgetEnd is left out of every per-day query.
 */
data class Expense(
    @PrimaryKey val expenseId: String,
    val purchaseDate: String,
    val purchaseDateTime: OffsetDateTime, //Full Zoned Date and Time of purchase
    val budgetStart: String?,
    val budgetEnd: String?,
    val purchaseDescription: String? = null,
    val tripId: String,
    val categoryId: String,
    val purchaseCurrency: String,
    val purchaseAmount: Double,
    val refund: Boolean = false,
    val purchaseNote: String? = null,
    val purchaseCountry: String,
    val purchaseLocation: PurchaseLocation? = null,
    val paymentMethod: String,
    val sharedPaymentMethod: String? = null,
    val homeCurrency: String,
    val expenseTotal: Double,
    val conversionFee: Double? = null,
    val exchangeRate: Double,
    val expenseImage: String? = null,
    val firebaseExpenseImage: String? = null,
    var lastUpdate: Instant,
)

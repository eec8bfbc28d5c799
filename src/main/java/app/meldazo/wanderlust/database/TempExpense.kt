/*
 * Describes one expense row of temp_expense_table for Room, and a Moshi adapter generated at build
 * time reads and writes the same class as JSON. Rows are keyed by expenseId and link to a trip, a
 * category and a payment method by string ids.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass
import java.time.Instant
import java.time.OffsetDateTime

/**
 * Room can store OffsetDateTime, Instant and PurchaseLocation only through type converters, and
 * properties with defaults may be left out in code and in JSON.
 */
@JsonClass(generateAdapter = true)
@Entity(tableName = "temp_expense_table")
data class TempExpense(
    @PrimaryKey val expenseId: String,
    @ColumnInfo val purchaseDate: String,
    @ColumnInfo val purchaseDateTime: OffsetDateTime,
    @ColumnInfo val budgetStart: String?,
    @ColumnInfo val budgetEnd: String?,
    @ColumnInfo val purchaseDescription: String? = null,
    @ColumnInfo val tripId: String,
    @ColumnInfo val categoryId: String,
    @ColumnInfo val purchaseCurrency: String,
    @ColumnInfo val purchaseAmount: Double,
    @ColumnInfo val refund: Boolean = false,
    @ColumnInfo val purchaseNote: String? = null,
    @ColumnInfo val purchaseCountry: String,
    @ColumnInfo val purchaseLocation: PurchaseLocation? = null,
    @ColumnInfo val paymentMethod: String,
    @ColumnInfo val sharedPaymentMethod: String? = null,
    @ColumnInfo val homeCurrency: String,
    @ColumnInfo val expenseTotal: Double,
    @ColumnInfo val conversionFee: Double? = null,
    @ColumnInfo val exchangeRate: Double,
    @ColumnInfo val expenseImage: String? = null,
    @ColumnInfo val firebaseExpenseImage: String? = null,
    @ColumnInfo val lastUpdate: Instant,
)

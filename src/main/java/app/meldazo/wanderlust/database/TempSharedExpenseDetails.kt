/*
 * Holds one user's share of one expense, with the payer and the amount, keyed by the user and
 * expense pair so each user appears once per expense.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import com.squareup.moshi.JsonClass
import java.time.Instant

@JsonClass(generateAdapter = true)
@Entity(tableName = "temp_shared_expense_table",
    primaryKeys = ["userId", "expenseId"],
)
data class TempSharedExpenseDetails (
    var expenseId: String,
    var userId: String,
    var usersExpenseAmount: Double,
    var payerId: String,
    var lastUpdate: Instant,
)

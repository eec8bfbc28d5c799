/*
 * Room row for one user's share of one expense; the composite key allows one row per expense and
 * user, recording the amount, payer and last update.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.Instant

@Entity(tableName = "shared_expense_table", primaryKeys = ["expense_id", "user_id"])
data class SharedExpenseDetails(

    @ColumnInfo(name = "expense_id")
    var expenseId: String,

    @ColumnInfo(name = "user_id")
    var userId: String,

    @ColumnInfo(name = "amount")
    var usersExpenseAmount: Double,

    @ColumnInfo(name = "payer_id")
    var payerId: String,

    @ColumnInfo(name = "last_update")
    var lastUpdate: Instant,

)

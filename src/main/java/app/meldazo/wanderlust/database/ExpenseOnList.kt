/*
 * Holds one expense as a flat row: purchase date as text and as an OffsetDateTime, amounts in
 * purchase and home currency, and category display values.
 */
package app.meldazo.wanderlust.database

import java.time.OffsetDateTime

/**
 * Only budgetStart, budgetEnd and purchaseDescription may be null.
 */
data class ExpenseOnList(
    var expenseId: String,
    var purchaseDate: String,
    var purchaseDateTime: OffsetDateTime,
    var budgetStart: String?,
    var budgetEnd: String?,
    var purchaseDescription: String?,
    var purchaseCurrency: String,
    var purchaseAmount: Double,
    var refund: Boolean,
    var homeCurrency: String,
    var expenseTotal: Double,
    var categoryName: String,
    var categoryIcon: String,
    var categoryColour: String
)

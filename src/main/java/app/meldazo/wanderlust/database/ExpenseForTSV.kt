/*
 * Holds one expense as a flat record of mutable fields, pairing the purchase-currency amount with
 * the home-currency total and category and group names.
 */
package app.meldazo.wanderlust.database

import java.time.OffsetDateTime

/**
 * The date is kept both as text and as an OffsetDateTime, and as a data class, equality and copy
 * cover every constructor field.
 */
data class ExpenseForTSV(
    var expenseId: String,
    var purchaseDate: String,
    var purchaseDateTime: OffsetDateTime,
    var budgetStart: String?,
    var budgetEnd: String?,
    var purchaseDescription: String?,
    var purchaseCurrency: String,
    var purchaseAmount: Double,
    var homeCurrency: String,
    var expenseTotal: Double,
    var conversionFee: Double?,
    var paymentMethod: String?,
    var paidBy: String?,
    var purchaseCountry: String,
    var purchaseLocation: PurchaseLocation?,
    var purchaseNote: String?,
    var categoryName: String,
    var categoryIcon: String,
    var categoryColour: String,
    var groupName: String,
)

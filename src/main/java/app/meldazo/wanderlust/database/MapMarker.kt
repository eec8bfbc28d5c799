/*
 * Immutable value bundling one expense's purchase time, amount, currency and refund flag, its
 * total in home currency, its PurchaseLocation and category name, colour and icon.
 */
package app.meldazo.wanderlust.database

import java.time.OffsetDateTime

data class MapMarker(
    val expenseId: String,
    val purchaseDescription: String?,
    val purchaseDateTime: OffsetDateTime,
    val purchaseAmount: Double,
    val refund: Boolean,
    val purchaseCurrency: String,
    val expenseTotal: Double,
    val homeCurrency: String,
    val purchaseLocation: PurchaseLocation,
    val categoryName: String,
    val categoryColour: String,
    val categoryIcon: String,
)

/*
 * Holds one expense's details for a map marker's info window, and ExpenseMarkerItem carries it as
 * its markerTag.
 */
package app.meldazo.wanderlust.database

import java.time.OffsetDateTime

/**
 * Only categoryIcon and categoryColour are var, so they can change after construction.
 */
data class ExpenseMarkerInfoWindowData(
	val expenseId: String,
	val description: String,
	val date: OffsetDateTime,
	val address: PurchaseLocation,
	val expenseTotal: Double,
	val homeCurrency: String,
	val purchaseAmount: Double,
	val refund: Boolean,
	val purchaseCurrency: String,
	var categoryIcon: Int,
	var categoryColour: String,
)

/*
 * Carries one row of getDebtSettlementsForTSV; query columns without a matching field here, such
 * as exchangeRate, are not mapped.
 */
package app.meldazo.wanderlust.database

import java.time.OffsetDateTime

data class DebtSettlementForTSV(
    val settlementDate: OffsetDateTime,
    val settlementAmount: Double,
    val settlementCurrency: String,
    val homeCurrency: String,
    val homeCurrencyAmount: Double,
    val settlementPaidBy: String,
    val settlementPaidTo: String,
    val name: String
)

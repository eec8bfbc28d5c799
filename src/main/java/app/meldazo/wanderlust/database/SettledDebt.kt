/*
 * Holds one settled debt: its id, the user's id, name and optional photo, when it was settled, and
 * its currency and amount.
 */
package app.meldazo.wanderlust.database

import java.time.OffsetDateTime

data class SettledDebt(

        val debtSettlementId: String,

        val userId: String,

        val name: String,

        val photo: String? = null,

        val settlementDate: OffsetDateTime,

        val settlementCurrency: String,

        val settlementAmount: Double

)

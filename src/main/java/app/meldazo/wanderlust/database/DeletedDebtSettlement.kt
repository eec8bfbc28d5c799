/*
 * Wraps an embedded FirestoreDebtSettlement; Room fills sharedUser from the SharedUser whose
 * sharedUserId equals debtSettlementId, else leaves null.
 */
package app.meldazo.wanderlust.database

import androidx.room.Embedded
import androidx.room.Relation
import app.meldazo.wanderlust.firebase.FirestoreDebtSettlement

data class DeletedDebtSettlement(
    @Embedded val firestoreDebtSettlement: FirestoreDebtSettlement,
    @Relation(
        parentColumn = "debtSettlementId", entityColumn = "sharedUserId"
    )
    val sharedUser: SharedUser? = null
)

/*
 * Room row keeping one update Instant per tripId; updateTime defaults to epoch zero.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

@Entity(tableName = "firestoresharedsettlementupdate_table")
data class FirestoreSharedDebtSettlementUpdate(

    @PrimaryKey
    val tripId: String,

    val updateTime: Instant = Instant.ofEpochMilli(0L)
)

/*
 * Room row keeping one update Instant per tripId in firestoresharedexpenseupdate_table; updateTime
 * defaults to epoch zero.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

@Entity(tableName = "firestoresharedexpenseupdate_table")
data class FirestoreSharedExpenseUpdate(

    @PrimaryKey
    val tripId: String,

    val updateTime: Instant = Instant.ofEpochMilli(0L)
)

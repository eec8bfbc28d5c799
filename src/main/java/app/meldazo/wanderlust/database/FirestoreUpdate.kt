package app.meldazo.wanderlust.database

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.time.Instant

// An entity that holds the last update time of a synced Firestore collection.

@Entity(tableName = "firestore_update")
@TypeConverters(InstantDateConverter::class)
data class FirestoreUpdate(
        /* The entity that this object refers to. If the entity & firestore collection don't match
        use a @ColumnInfo(name = "_name") annotation */
        @PrimaryKey @NonNull @ColumnInfo(name = "entity") val entity: String,
        @NonNull @ColumnInfo(name = "updateTime") val updateTime: Instant = Instant.ofEpochMilli(0L)
)

package app.meldazo.wanderlust.database

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/*
An abstract class from which LiveData preference entities inherit. The id defaults to 1, so each
preference table holds a single row.
 */
abstract class LivePreference {
    /**
     * Every subclass row gets id 1 unless set, so each preference table keeps a single row.
     */
    @NonNull @PrimaryKey @ColumnInfo(name = "id") var id: Int = 1
}

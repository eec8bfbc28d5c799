/*
 * Room entity for the groups table that can also be passed through a Parcel. writeToParcel writes
 * the five fields in declaration order and CREATOR reads them back in that same order, so adding
 * or reordering a field means changing both sides. The string form is the group name alone.
 */
package app.meldazo.wanderlust.database

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.time.Instant

@Entity(tableName = "groups")
data class Group(
        @PrimaryKey @NonNull @ColumnInfo(name = "group_id") val groupId: String,
        @NonNull @ColumnInfo(name = "group_name") val groupName: String,
        @NonNull @ColumnInfo(name = "group_icon") val groupIcon: String,
        @NonNull @ColumnInfo(name = "group_colour") val groupColour: String,
        @ColumnInfo(name = "group_last_update") val groupLastUpdate: Instant
): Parcelable {

        override fun toString(): String = this.groupName

        /**
         * The Instant is written as a Serializable; it is the only field that is not a string.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(this.groupId)
                parcel.writeString(this.groupName)
                parcel.writeString(this.groupIcon)
                parcel.writeString(this.groupColour)
                parcel.writeSerializable(this.groupLastUpdate)
        }

        override fun describeContents(): Int {
                return 0
        }
        companion object CREATOR : Parcelable.Creator<Group> {
                /**
                 * Reads must mirror the write order, and each !! throws if a null string was read
                 * back.
                 */
                override fun createFromParcel(parcel: Parcel): Group {
                        with(parcel) {
                                return Group(
                                        this.readString()!!,
                                        this.readString()!!,
                                        this.readString()!!,
                                        this.readString()!!,
                                        this.readSerializable() as Instant
                                )
                        }
                }

                override fun newArray(size: Int): Array<Group?> = arrayOfNulls(size)
        }

}

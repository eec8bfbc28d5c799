/*
 * Stores one shared user as a row of the Room table sharedUser, keyed by userId, and also lets the
 * same object travel in an Android Parcel. writeToParcel and createFromParcel must handle the
 * seven values in the same order, because a Parcel keeps no field names. The fields stay mutable,
 * so a row can be changed in place and written back through an update.
 */
package app.meldazo.wanderlust.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

@Entity(tableName = "sharedUser")
data class SharedUser(
        @PrimaryKey
        val userId: String,
        var name: String,
        var photo: String? = null,
        var mergedInto: String? = null,
        var firebasePhoto: String? = null,
        var userToBeDeleted: Boolean = false,
        var lastUpdate: Instant
) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(userId)
                parcel.writeString(name)
                parcel.writeString(photo)
                parcel.writeString(mergedInto)
                parcel.writeString(firebasePhoto)
                // The Boolean is stored as an int, and any nonzero value reads back as true.
                parcel.writeInt(if (userToBeDeleted) 1 else 0)
                // The Instant is written as a Serializable and cast back on read, so it must stay
                // the last value on both sides.
                parcel.writeSerializable(lastUpdate)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<SharedUser> {
                override fun createFromParcel(parcel: Parcel): SharedUser {
                        // Values are read in write order, and the !! on userId and name makes a
                        // parcel that holds null for either throw here.
                        return SharedUser(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt() != 0,
                                parcel.readSerializable() as Instant
                        )
                }

                override fun newArray(size: Int): Array<SharedUser?> {
                        return arrayOfNulls(size)
                }
        }
}

/*
 * Room entity for a category row that can also pass through an Android Parcel. writeToParcel and
 * createFromParcel must keep the same field order, because a Parcel holds no field names. The last
 * update Instant is stored through TimeConverter in the database and through Java serialization in
 * a Parcel.
 */
package app.meldazo.wanderlust.database

import android.os.Parcel
import android.os.Parcelable

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import java.time.Instant

@Entity(tableName = "Categories")
@TypeConverters(TimeConverter::class)
data class Category(
    @PrimaryKey
    val categoryId: String,
    val categoryName: String,
    val groupId: String,
    val categoryIcon: String,
    val categoryColour: String,
    val mergedInto: String? = null,
    val categoryLastUpdate: Instant
) : Parcelable {

    /**
     * Returns only the name, so any text rendering of a category shows just that.
     */
    override fun toString(): String {
        return categoryName
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(categoryId)
            writeString(categoryName)
            writeString(groupId)
            writeString(categoryIcon)
            writeString(categoryColour)
            // mergedInto may be null, and the matching readString in createFromParcel keeps the
            // null.
            writeString(mergedInto)
            writeSerializable(categoryLastUpdate)
        }
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            // The non-null assertions throw if the parcel holds null for any required string
            // field.
            return Category(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readSerializable() as Instant
            )
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }

}

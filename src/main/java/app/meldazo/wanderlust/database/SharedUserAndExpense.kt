/*
 * Carries a user's id, name, currency and optional expense amount through an Android Parcel. Its
 * toString gives only the name. The amount goes behind an int flag, so the read side knows whether
 * a double follows.
 */
package app.meldazo.wanderlust.database

import android.os.Parcel
import android.os.Parcelable

data class SharedUserAndExpense(
        var userId: String,
        var userName: String,
        var currency: String,
        var usersExpenseAmount: Double?
) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(userId)
                parcel.writeString(userName)
                parcel.writeString(currency)
                // The property is copied to a local val so the null check smart-casts, because a
                // var property cannot be smart-cast.
                val amount = usersExpenseAmount
                // A leading flag marks whether the optional amount follows
                if (amount == null) {
                        parcel.writeInt(0)
                } else {
                        parcel.writeInt(1)
                        parcel.writeDouble(amount)
                }
        }

        override fun describeContents(): Int {
                return 0
        }

        /**
         * Any place that turns this object into text shows only the user's name, not the id or the
         * amount.
         */
        override fun toString(): String {
                return userName
        }

        companion object CREATOR : Parcelable.Creator<SharedUserAndExpense> {
                override fun createFromParcel(parcel: Parcel): SharedUserAndExpense {
                        // The read must match the write: for a null amount the parcel holds only
                        // the flag 0, so no double is read and the amount comes back null.
                        return SharedUserAndExpense(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readString()!!,
                                if (parcel.readInt() == 0) null else parcel.readDouble()
                        )
                }

                override fun newArray(size: Int): Array<SharedUserAndExpense?> {
                        return arrayOfNulls(size)
                }
        }
}

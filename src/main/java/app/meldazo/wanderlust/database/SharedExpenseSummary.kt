/*
 * Parcelable holder for one payer and the users sharing that payer's expenses. writeToParcel
 * writes the payer id, the payer name, the list size and then each SharedUserAndExpense. Creator
 * reads them back in exactly that order, so both sides must change together.
 */
package app.meldazo.wanderlust.database

import android.os.Parcel
import android.os.Parcelable

data class SharedExpenseSummary(
    val payerId: String?,
    val payerName: String?,
    val sharedUsers: List<SharedUserAndExpense>,

    ): Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharedExpenseSummary> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(payerId)
        writeString(payerName)
        // The count comes first so createFromParcel knows how many entries to read.
        writeInt(sharedUsers.size)
        sharedUsers.forEach { it.writeToParcel(parcel, flags)}
    }

    class Creator : Parcelable.Creator<SharedExpenseSummary> {
        override fun createFromParcel(parcel: Parcel) = with(parcel) {
            SharedExpenseSummary (
                readString(),
                readString(),
                List(readInt()) { SharedUserAndExpense.CREATOR.createFromParcel(parcel)},
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<SharedExpenseSummary>(size)
    }
}

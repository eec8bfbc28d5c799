/*
 * Room entity for a payment method, keyed by paymentId, that can also travel between Android
 * components in a Parcel. writeToParcel and Creator.createFromParcel must use the same field
 * order: id, name, currency, a presence flag with the fee rate, the hidden flag, then lastUpdate.
 */
package app.meldazo.wanderlust.database

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

@Entity
// Parcelable is implemented by hand; lastUpdate is written as a Serializable
data class Payment(
    @PrimaryKey
    val paymentId: String,
    val paymentName: String,
    val paymentCurrency: String? = null,
    val conversionFeeRate: Double? = null,
    val paymentHidden: Boolean = false,
    val lastUpdate: Instant,
):Parcelable{
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(paymentId)
        out.writeString(paymentName)
        out.writeString(paymentCurrency)

        //Double can be null, so it needs to be handled with an Int when writing to Parcel.
        if(conversionFeeRate==null){
            // A 0 flag tells createFromParcel to skip the double and rebuild the rate as null.
            out.writeInt(0)
        }
        else{
            out.writeInt(1)
            out.writeDouble(conversionFeeRate)
        }

        // Stored as 1 or 0; on read, any nonzero value counts as true.
        out.writeInt(if(paymentHidden) 1 else 0)
        out.writeSerializable(lastUpdate)
    }

    class Creator : Parcelable.Creator<Payment> {
        override fun createFromParcel(parcel: Parcel): Payment {
            // Reads follow the write order exactly, because a mismatch would shift every later
            // field.
            return Payment(
                paymentId = parcel.readString()!!,
                paymentName = parcel.readString()!!,
                paymentCurrency = parcel.readString(),
                conversionFeeRate = if(parcel.readInt()==0) null else parcel.readDouble(),
                paymentHidden = parcel.readInt()!=0,
                lastUpdate = parcel.readSerializable() as Instant
            )
        }

        override fun newArray(size: Int): Array<Payment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Payment> = Creator()
    }
}

/*
 * Mutable location of a purchase that @Parcelize lets travel in an Android Parcel; only the
 * coordinates are required.
 */
package app.meldazo.wanderlust.database

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PurchaseLocation(
    var name: String? = null,
    var latitude: Double,
    var longitude: Double,
    var address: String? = null
) : Parcelable

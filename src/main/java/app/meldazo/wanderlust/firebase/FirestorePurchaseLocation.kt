/*
 * Models a named place with optional coordinates and address.
 */
package app.meldazo.wanderlust.firebase

data class FirestorePurchaseLocation(
    val name: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
    val address: String? = null,
)

/*
 * Immutable place record: id and coordinates are required, while name, distance, address and
 * categories default to null.
 */
package app.meldazo.wanderlust.database

data class Place (
    val placeId: String,
    val name: String? = null,
    val latitude: Double,
    val longitude: Double,
    val distance: Float? = null,
    val address: String? = null,
    val categories: List<String>? = null
)

/*
 * A per-trip user entry, embedded in FirestoreTrip's sharedUsers list.
 */
package app.meldazo.wanderlust.firebase

data class FirestoreSharedUserForTrip(
    val userId: String? = null,
    val initialName: String? = null,
    val linkedId: String? = null,
)

/*
 * Holds one trip member's id, name, optional photo, ownership and access flags.
 */
package app.meldazo.wanderlust.database

data class TripCompanion(
    var userId: String,
    var name: String,
    var photo: String? = null,
    var mergedInto: String? = null,

    var isTripOwner: Boolean,
    var accessGranted: Boolean
)

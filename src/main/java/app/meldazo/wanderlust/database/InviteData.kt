package app.meldazo.wanderlust.database

/**
 * Plain holder pairing an access token with a trip id; it is not a Room entity.
 */
data class InviteData (
        val accessToken: String,
        val tripId: String
)

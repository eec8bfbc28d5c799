/*
 * Pairs a user id with a name, and toString yields only the name.
 */
package app.meldazo.wanderlust.database

data class SharedUserForTrip(
    val userId: String,
    val userName: String
) {
    override fun toString(): String {
        return userName
    }
}

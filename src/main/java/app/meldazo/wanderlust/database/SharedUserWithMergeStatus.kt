/*
 * Holds a shared user's id, name, optional photo and a mutable merged flag, false by default.
 */
package app.meldazo.wanderlust.database

data class SharedUserWithMergeStatus(
    val userId: String,
    val name: String,
    val photo: String? = null,
    var isMerged: Boolean = false
)

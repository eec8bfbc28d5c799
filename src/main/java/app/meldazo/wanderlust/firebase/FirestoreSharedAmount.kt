/*
 * Pairs a user id with that user's expense amount and a payer id, all optional.
 */
package app.meldazo.wanderlust.firebase

data class FirestoreSharedAmount(
    val userId: String? = null,
    val usersExpenseAmount: Double? = null,
    val payerId: String? = null
)

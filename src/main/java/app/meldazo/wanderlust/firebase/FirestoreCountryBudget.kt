/*
 * Maps a country budget document in Firestore; defaults on every property let Firestore build it
 * from a document.
 */
package app.meldazo.wanderlust.firebase

data class FirestoreCountryBudget(
    val countryBudgetId : String? = null,
    val countryCode: String? = null,
    val countryStart : String? = null,
    val countryEnd : String? = null,
    val budgetCurrency : String? = null,
    val countryBudgetAmount : Int? = null
)

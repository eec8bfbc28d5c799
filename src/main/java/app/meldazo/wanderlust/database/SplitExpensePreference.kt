/*
 * Wraps one split-expense flag, false by default, as a LivePreference.
 */
package app.meldazo.wanderlust.database

data class SplitExpensePreference(
    val splitExpensePref: Boolean = false
): LivePreference()

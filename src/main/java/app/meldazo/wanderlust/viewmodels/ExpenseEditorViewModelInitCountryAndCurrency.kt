/*
 * Loads country and local currency with no inputs, then clears initValues.
 */
package app.meldazo.wanderlust.viewmodels

suspend fun ExpenseEditorViewModel.initCountryAndCurrency() {
    loadCountry(null)
    loadLocalCurrency(null, null)
    initValues = false
}

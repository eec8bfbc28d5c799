package app.meldazo.wanderlust.viewmodels

/**
 * Clears initValues only after both lookups have finished.
 */
suspend fun ExpenseEditorViewModel.initCountryAndCurrency() {
    getCountry()
    getLocalCurrency()
    initValues = false
}

/*
 * Posts a null purchase location, loads country and currency without inputs, clears initValues.
 */
package app.meldazo.wanderlust.viewmodels

suspend fun ExpenseEditorViewModel.initNullLocation() {
    purchaseLocation.postValue(null)
    loadCountry(null)
    loadLocalCurrency(null, null)
    initValues = false
}

/*
 * Resets editor fields: purchase time to now, total, fee and image to null, refund false.
 */
package app.meldazo.wanderlust.viewmodels

import java.time.OffsetDateTime

suspend fun ExpenseEditorViewModel.initValues() {
    purchaseDateTime.postValue(OffsetDateTime.now())
    expenseTotal.postValue(null)
    conversionFee.postValue(null)
    expenseImage.postValue(null)
    refund.postValue(false)
}

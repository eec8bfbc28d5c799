/*
 * Runs when an expense write to Firestore succeeds. It logs the write and, when image uploading
 * was requested and the expense has a local image, asks the repository on an IO coroutine to
 * upload it.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.Expense
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class ExpenseWriteSuccessListener(
    private val uploadingImage: Boolean,
    private val expense: Expense,
    private val repository: FirebaseRepository,
    private val userId: String
): (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Expense successfully written to Firestore")
            // Both conditions must hold, so a null image skips the upload even when uploadingImage
            // is true.
            if(uploadingImage && expense.expenseImage != null){
                repository.uploadExpenseImage(
                    localUriString = expense.expenseImage!!,
                    userId = userId,
                    expenseId = expense.expenseId,
                    lastUpdate = expense.lastUpdate
                )
            }
        }
    }
}

package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Snapshot handler for the expenses collection in Firestore. This handler uploads any expense images
 * stored locally but not currently on Firestore.
 *
 * @property repository the [FirebaseRepository]
 * @property userId the current user's Firebase Auth userId
 */
class ExpenseImageSyncHandler (private val repository: FirebaseRepository,
                               private val userId: String) : (QuerySnapshot?) -> Unit {
    /**
     * The parameter is nullable, but the snapshot is dereferenced with !!, so callers must pass a
     * non-null snapshot.
     */
    override fun invoke(snapshot: QuerySnapshot?) {
        // Runs on the IO dispatcher in a new scope for every snapshot received.
        CoroutineScope(Dispatchers.IO).launch {
            //Analyse the expenses stored on Firestore
            val firestoreExpenses =
                repository.analyseExpenses(
                    snapshot!!.documents,
                    userId,
                    true
                )
            //Local expenses with an image which are not in the Firestore expenses list
            val notPresentInFirestoreExpensesWithImages =
                repository.expenseDao.getExpensesWithImagesNotInList(
                    firestoreExpenses
                )
            //Upload the images of these expenses
            for (expense in notPresentInFirestoreExpensesWithImages) {
                // expenseImage is nullable, so any expense returned without an image is skipped
                // rather than uploaded.
                if (expense.expenseImage != null) {
                    // Each upload carries the expense's own expenseId and lastUpdate alongside the
                    // current userId.
                    repository.uploadExpenseImage(
                        localUriString = expense.expenseImage,
                        userId = userId,
                        expenseId = expense.expenseId,
                        lastUpdate = expense.lastUpdate
                    )
                }
            }
            //Flag that expense image sync is complete
            repository.sharedPrefs.edit().putBoolean("syncExpenseImages", false).apply()
            //If an expenses sync isn't requested, initiate the expenses listener
            if (!repository.sharedPrefs.getBoolean("syncExpenses", false)) {
                // The expenses listener is added here only when "syncExpenses" is false or unset,
                // since false is the default.
                repository.addExpensesListener(userId)
            }
        }
    }
}

/*
 * Handles a Firestore expense snapshot on an IO coroutine: analyseExpenses reconciles the
 * documents, local expenses absent from its result are uploaded, then the syncExpenses flag is
 * cleared and the regular expenses listener is attached.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SyncExpensesListener(
    private val repository: FirebaseRepository,
    private val userId: String,
    private val hasPremium: Boolean
) : (QuerySnapshot?) -> Unit {
    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            val list = repository.analyseExpenses(snapshot!!.documents, userId, hasPremium)
            // Push local expenses that are missing from the remote snapshot
            val newExpenses = repository.expenseDao.getExpensesNotInList(list)
            newExpenses.forEach {
                repository.writeExpenseToFirestore(it)
            }

            // Reached only after every upload call has returned, so an exception thrown earlier
            // leaves the flag set.
            repository.sharedPrefs.edit().putBoolean("syncExpenses", false).apply()
            repository.addExpensesListener(userId)
        }
    }
}

package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.DeletedExpense
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Class used by the [FirebaseRepository.searchForDeletedExpenses] function to listen
 * for a snapshot result from Firestore.
 *
 * Several checks are implemented in this class for every existing expense's data stored
 * on Firestore. This includes checks for whether the corresponding trip Id exists on the local
 * database or if any of the expenses attributes are null. If a trip doesn't exist in the local
 * database, the expense will be ignored; if an expense's data is missing it will also be ignored.
 */
internal class DeletedExpensesSnapshotCallback(
    private val repository: FirebaseRepository,
    private val expenses: MutableList<DeletedExpense>
) : (QuerySnapshot) -> Unit {
    override fun invoke(result: QuerySnapshot) {
        // The body runs on an IO coroutine, so invoke returns at once. The list is complete only
        // when recoveredExpenses is posted.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Deleted expenses search complete")
            // An empty result posts the list as passed in, so observers are not left waiting.
            if(result.isEmpty) {
                // Firestore returned an empty expense list; no deleted expense found
                repository.recoveredExpenses.postValue(expenses)
            } else {
                // Loop through each expense retrieved and convert them to local
                // expense classes
                for (ex in result.documents) {
                    // A document that cannot be mapped yields null. Only that document is skipped.
                    val expense = ex.toObject(FirestoreExpense::class.java)
                    if (expense == null) {
                        // Error occurred trying to convert expense document into class
                        Timber.e("Error converting trip document to Firestore trip object")
                        continue
                    }
                    // All fourteen fields must be present. An expense missing any of them is
                    // dropped without logging, and before the trip lookup runs.
                    if(expense.expenseId == null
                        || expense.purchaseDate == null
                        || expense.purchaseDateTime == null
                        || expense.tripId == null
                        || expense.categoryId == null
                        || expense.purchaseCurrency == null
                        || expense.purchaseAmount == null
                        || expense.purchaseCountry == null
                        || expense.paymentMethod == null
                        || expense.homeCurrency == null
                        || expense.expenseTotal == null
                        || expense.exchangeRate == null
                        || expense.lastUpdate == null
                        || expense.firestoreUpdate == null) {
                        // Data check failed; ignore Firestore expense
                        continue
                    }
                    // Check if the trip associated with the expense exists on this device
                    // If the trip doesn't exist on the device, then ignore the expense
                    if (repository.tripDao.doesTripExist(expense.tripId)) {
                        // Add the expense to the expenses being retrieved
                        expenses.add(
                            DeletedExpense(
                                expense,
                                repository.categoryDao.getCategoryById(expense.categoryId)
                            )
                        )
                    }
                }
                // Finished retrieving expenses and adding them to expenses list
                // Set the expenses retrieved to live data object so they can be displayed to the user
                repository.recoveredExpenses.postValue(expenses)
            }
        }
    }
}

package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.TempCategoryDao
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FirebaseRepository(
    private val categoryDao: CategoryDao,
    private val tempCategoryDao: TempCategoryDao
) {
    companion object {
        /**
         * Writes to this field are seen at once by other threads.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }

    suspend fun analyseTrips(
        docs: List<DocumentSnapshot>,
        userId: String,
        uploadLocalImageIfFirestoreNull: Boolean = false
    ): List<String> {
        // Filled while the documents are analysed on the IO dispatcher
        val list = mutableListOf<String>()
        // Documents are handled one at a time, in order. An empty list of documents gives an empty
        // result.
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareTripDataWithLocal(doc, userId, uploadLocalImageIfFirestoreNull, list)
            }
        }
        // Returned only after every document has been compared.
        return list
    }

    suspend fun analyseCountryBudgets(
        firestoreTrip: FirestoreTrip,
        tripLastUpdate: Instant
    ) {
        withContext(Dispatchers.IO) {
            syncCountryBudget(
                firestoreTrip,
                tripLastUpdate
            )
        }
    }

    suspend fun analyseSharedTripDetails(
        firestoreTrip: FirestoreTrip,
        tripLastUpdate: Instant
    ) {
        return withContext(Dispatchers.IO) {
            syncSharedTripDetails(
                firestoreTrip,
                tripLastUpdate
            )
        }
    }

    suspend fun analyseSharedUsers(
        docs: List<DocumentSnapshot>,
        userId: String,
        uploadLocalImageIfFirestoreNull: Boolean = false
    ): List<String> {
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareSharedUserDataWithLocal(doc, userId, uploadLocalImageIfFirestoreNull, list)
            }
        }
        return list
    }

    suspend fun analyseExpenses(
        docs: List<DocumentSnapshot>,
        userId: String,
        uploadLocalImageIfFirestoreNull: Boolean = false
    ): List<String> {
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareExpenseDataWithLocal(doc, userId, uploadLocalImageIfFirestoreNull, list)
            }
        }
        return list
    }

    suspend fun analyseSharedExpenseDetails(
        firestoreExpense: FirestoreExpense,
        expenseLastUpdate: Instant,
        expenseTotal: Double
    ) {
        return withContext(Dispatchers.IO) {
            syncSharedExpenseDetails(
                firestoreExpense,
                expenseLastUpdate,
                expenseTotal
            )
        }
    }

    suspend fun analyseDebtSettlements(
        docs: List<DocumentSnapshot>
    ): List<String> {
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareDebtSettlementDataWithLocal(doc, list)
            }
        }
        return list
    }

    private fun checkTempData() {
        // This coroutine is not awaited by the caller. The four checks run one after another in
        // this order, each finishing before the next starts.
        CoroutineScope(Dispatchers.IO).launch {
            checkTempCategories()
            checkTempDebtSettlements()
            checkTempExpenses()
            checkTempSharedTripDetails()
        }
    }

    suspend fun checkTempCategories() = withContext(Dispatchers.IO) {
        Timber.v("Checking temp categories")
        val tempCategories = tempCategoryDao.getAllCategoriesImmutable()
        for (tempCat in tempCategories) {
            // A null result means no local category has this id yet, so the temp row is inserted
            // rather than updated.
            val category = categoryDao.getCategoryById(tempCat.categoryId)

            // Create category object
            val newCategory = Category(
                categoryId = tempCat.categoryId,
                categoryName = tempCat.categoryName,
                groupId = tempCat.groupId,
                categoryIcon = tempCat.categoryIcon,
                categoryColour = tempCat.categoryColour,
                mergedInto = tempCat.mergedInto,
                categoryLastUpdate = tempCat.lastUpdate,
            )

            if (category == null) {
                // Category does not exist in local database, insert new category
                Timber.v("Inserting category with temp category data")
                // A constraint error skips the temp delete too, so the temp row stays and is
                // retried on a later pass.
                try {
                    categoryDao.insert(newCategory)
                    tempCategoryDao.deleteCategory(tempCat)

                    // Runs only after both the insert and the temp delete have succeeded.
                    checkCategoryMerging(newCategory)

                } catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught")
                }

            } else if (tempCat.lastUpdate >= category.categoryLastUpdate) {
                // temp data is at least as new, update local Room data
                Timber.v("Updating category with temp category data")
                // Reached only when the temp row is at least as new as the stored category, so
                // ties go to the temp data.
                try {
                    categoryDao.update(newCategory)
                    tempCategoryDao.deleteCategory(tempCat)

                    checkCategoryMerging(newCategory)

                } catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught")
                }

            } else {
                // Room already has the latest data
                Timber.v("Room already has the latest category data. Deleting temp category.")
                // The stored category is newer, so the temp row is dropped without writing
                // anything.
                tempCategoryDao.deleteCategory(tempCat)
            }
        }
    }

}

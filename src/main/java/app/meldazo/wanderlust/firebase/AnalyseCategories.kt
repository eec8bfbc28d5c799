package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.TempCategory

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot

import java.time.Instant

import timber.log.Timber

/** For each category document returned from Firestore,
 *  check whether or not it can be added/updated in the local database
 *  argument docs: list of Firestore category documents
 *  argument repository: the repository object
 *  argument categoryIds: a list of category id strings that gets the category id of every
 *  processed category document
 */
suspend fun analyseCategories(
    docs: List<DocumentSnapshot>,
    repository: FirebaseRepository,
    categoryIds: MutableList<String>,
) {
    for (doc in docs) {
        // Snapshots holding local writes the server has not yet confirmed are skipped.
        if (doc.metadata.hasPendingWrites()) {
            continue
        }
        Timber.v("Analysing Firestore category")

        val fsCategory = doc.toObject(FirestoreCategory::class.java)
        if (fsCategory == null) {
            Timber.e("Error converting category document to Firestore category object")
            continue
        }

        if (fsCategory.categoryId == null || fsCategory.categoryName == null
            || fsCategory.groupId == null || fsCategory.categoryIcon == null
            || fsCategory.categoryColour == null
            || fsCategory.lastUpdate == null || fsCategory.firestoreUpdate == null
        ) {
            Timber.e("Firestore category missing required fields to update Room")
            continue
        }

        val fsCategoryLastUpdate = try {
            val lastUpdateTimestamp = doc.data?.get("lastUpdate") as Timestamp
            Instant.ofEpochSecond(
                lastUpdateTimestamp.seconds,
                lastUpdateTimestamp.nanoseconds.toLong()
            )
        } catch (e: Exception) {
            Timber.v("Could not convert category last update timestamp to instant")
            continue
        }

        if (fsCategory.deleted) {
            Timber.v("Deleting category and child expenses")
            // Room expenses of the category go with it through the foreign key cascade.
            repository.categoryDao.deleteCategoryById(fsCategory.categoryId)
            repository.tempExpenseDao.deleteExpensesForCategory(fsCategory.categoryId)
            repository.tempCategoryDao.deleteCategoryById(fsCategory.categoryId)
        } else {
            val localCategory = repository.categoryDao.getCategoryById(fsCategory.categoryId)
            val fsCategoryObject = Category(
                fsCategory.categoryId, fsCategory.categoryName, fsCategory.groupId,
                fsCategory.categoryIcon, fsCategory.categoryColour, fsCategory.mergedInto,
                fsCategoryLastUpdate
            )
            if (localCategory == null
                || (fsCategoryLastUpdate >= localCategory.categoryLastUpdate
                        && localCategory != fsCategoryObject)
            ) {
                try {
                    if (localCategory == null) {
                        Timber.v("Inserting category with Firestore data")
                        repository.categoryDao.insert(fsCategoryObject)
                    } else {
                        Timber.v("Updating category with Firestore data")
                        repository.categoryDao.update(fsCategoryObject)
                    }
                    repository.checkCategoryMerging(fsCategoryObject)
                    // Add any relevant pending expenses after the category is in Room
                    repository.checkTempExpenses()
                } catch (e: SQLiteConstraintException) {
                    // The group is not in Room yet, so the category waits in the temp table until
                    // checkTempCategories finds its group.
                    Timber.e("Foreign key constraint error caught")
                    val tempCategory = TempCategory(
                        fsCategory.categoryId, fsCategory.categoryName, fsCategory.groupId,
                        fsCategory.categoryIcon, fsCategory.categoryColour, fsCategory.mergedInto,
                        fsCategoryLastUpdate
                    )
                    if (repository.tempCategoryDao.getCategoryById(fsCategory.categoryId) == null) {
                        repository.tempCategoryDao.insert(tempCategory)
                    } else {
                        repository.tempCategoryDao.update(tempCategory)
                    }
                }
            } else {
                Timber.v("Room already has the latest category data")
            }
        }
        categoryIds += fsCategory.categoryId
        repository.firestoreUpdateDao.update(
            FirestoreUpdate(
                "category",
                Instant.ofEpochSecond(
                    fsCategory.firestoreUpdate.seconds, fsCategory.firestoreUpdate.nanoseconds.toLong()
                )
            )
        )
    }
}

package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Snapshot handler for the categories collection in Firestore.
 * Local categories which are not yet stored on Firestore are written to Firestore,
 * after which the categories listener is started.
 *
 * @property repository the [FirebaseRepository]
 * @property userId the current user's Firebase Auth userId
 */
class CategorySyncHandler (private val repository: FirebaseRepository, private val userId: String) : (QuerySnapshot?) -> Unit {
    /**
     * The parameter is nullable, but the snapshot is dereferenced with !!, so callers must pass a
     * non-null snapshot.
     */
    override fun invoke(snapshot: QuerySnapshot?) {
        // The DAO query and the Firestore writes run on the IO dispatcher, off the caller's
        // thread.
        CoroutineScope(Dispatchers.IO).launch {
            //Analyse the categories stored on Firestore
            val firestoreCategories = repository.analyseCategories(snapshot!!.documents)
            //Iterate through local categories which are NOT PRESENT in the Firestore categories list, i.e.
            // categories not stored on Firestore yet
            val notPresentInFirestoreCategories =
                repository.categoryDao.getCategoriesNotInList(
                    firestoreCategories
                )
            // An empty result writes nothing, but the flag is still cleared and the listener still
            // started.
            for (localCat in notPresentInFirestoreCategories) {
                // Writes are requested before "syncCategories" is set to false and before the
                // categories listener is added.
                repository.writeCategoryToFirestore(localCat)
            }
            //Complete the category sync operation by flagging this operation as complete
            repository.sharedPrefs.edit().putBoolean("syncCategories", false).apply()
            //Initiate category listener
            repository.addCategoriesListener(userId)
        }

    }
}

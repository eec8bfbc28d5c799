/*
 * Runs after an expense image finishes uploading to Firebase Storage. On an IO coroutine it
 * removes the pending upload from Room, then writes the stored image name and timestamps onto the
 * expense's Firestore document, deleting the uploaded file if that write fails.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ImageToUpload
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handle the successful upload of an image file to Firebase storage.
 */
class ExpenseImageUploadHandler(private val repository: FirebaseRepository,
                                private val imageToUpload: ImageToUpload,
                                private val firestoreImageName: String,
                                private val firestoreLastUpdate: Timestamp,
                                private val userId: String,
                                private val expense: Expense,
                                private val imageRef: StorageReference) :
    Function1<UploadTask.TaskSnapshot, Unit> {

    /**
     * The task snapshot is never read; every value used comes from the constructor.
     */
    override fun invoke(p1: UploadTask.TaskSnapshot) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Expense image file uploaded to Firebase storage")
            // The pending row is removed before Firestore is touched, so it is gone even if the
            // update below fails.
            repository.imageToUploadDao.delete(imageToUpload)
            // This clears uploadingImage and has firestoreUpdate set from the server clock, while
            // lastUpdate keeps the caller's timestamp.
            val userData = hashMapOf(
                "storedExpenseImage" to firestoreImageName,
                "uploadingImage" to false,
                "lastUpdate" to firestoreLastUpdate,
                "firestoreUpdate" to FieldValue.serverTimestamp()
            )
            // update() changes only these fields and fails if the expense document does not exist.
            repository.expensesRef(userId).document(expense.expenseId).update(userData)
                .addOnSuccessListener {
                    Timber.v("Expense image details successfully updated on Firestore")
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        Timber.e("Failed to update expense image details on Firestore: ${e.message}")
                        // This removes the stored file, which no document then names.
                        imageRef.delete()
                    }
                }
        }
    }
}

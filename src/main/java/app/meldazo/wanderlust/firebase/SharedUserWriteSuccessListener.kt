/*
 * Runs when a shared user write to Firestore succeeds. It logs the write and, on an IO coroutine,
 * passes the user's local photo to the repository for upload. The upload runs only when image
 * uploading was requested and a photo exists.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.SharedUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class SharedUserWriteSuccessListener(
    private val sharedUser: SharedUser,
    private val uploadingImage: Boolean,
    private val repository: FirebaseRepository,
    private val userId: String
): (Void?) -> Unit {
    override fun invoke(p1: Void?) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Shared user successfully written to Firestore")
            // Copying photo into a local lets the null check smart-cast it for the call below.
            val photo = sharedUser.photo
            if(uploadingImage && photo != null){
                repository.uploadSharedUserImage(
                    localUriString = photo,
                    userId = userId,
                    sharedUserId = sharedUser.userId,
                    lastUpdate = sharedUser.lastUpdate
                )
            }
        }
    }
}

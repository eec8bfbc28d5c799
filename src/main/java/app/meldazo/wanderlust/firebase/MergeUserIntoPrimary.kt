/*
 * Folds a secondary shared user into a primary one. The secondary row is marked as merged into the
 * primary's id, takes the primary's name, and gets its own copy of the primary's photo under a
 * random name. The secondary's old image is deleted first; if the primary has no photo, or its
 * path can't be parsed, both photo fields are cleared. The row then gets a fresh timestamp, is
 * saved to the local table and is written to Firestore.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.utils.deleteImage
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.time.Instant
import java.util.UUID

//Merges a secondary SharedUser into the primary
class MergeUserIntoPrimary (
    private val secondaryUser: SharedUser,
    private val primaryUser: SharedUser,
    private val repository: FirebaseRepository
    ): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        secondaryUser.apply {
            mergedInto = primaryUser.userId
            name = primaryUser.name
        }
        deleteImage(secondaryUser.photo)
        primaryUser.photo?.also {
            val filename = UUID.randomUUID().toString() + ".jpg"
            val localFile = File(repository.imageDirectory, filename)
            Uri.parse(it).path?.let {
                File(it).copyTo(localFile)
                secondaryUser.photo =
                    Uri.parse(localFile.absolutePath).toString()
                secondaryUser.firebasePhoto = null
            } ?: let {
                secondaryUser.photo = null
                secondaryUser.firebasePhoto = null
            }
        } ?: let {
            secondaryUser.photo = null
            secondaryUser.firebasePhoto = null
        }
        secondaryUser.lastUpdate = Instant.now()
        repository.sharedUserDao.update(secondaryUser)
        repository.writeSharedUserToFirestore(secondaryUser)
    }
}//class MergeUserIntoPrimary

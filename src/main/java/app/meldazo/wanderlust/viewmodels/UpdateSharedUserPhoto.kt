/*
 * Replaces the photo of a shared user and of each user merged with it, deleting their old images
 * and saving each record locally before writing it to Firestore with imageChanged set.
 */
package app.meldazo.wanderlust.viewmodels

import android.net.Uri

import app.meldazo.wanderlust.utils.deleteImage

import java.io.File
import java.util.UUID

suspend fun SharedUserProfileViewModel.updateSharedUserPhotoData(newPhoto: String?) {
    deleteImage(photo.value)
    val originalUser = sharedUserDao.getSharedUserById(sharedUserId)
    originalUser?.let {
        it.photo = newPhoto
        // A null or blank photo also clears firebasePhoto, while a non-blank one leaves it
        // unchanged.
        if (newPhoto.isNullOrBlank()) {
            it.firebasePhoto = null
        }
        sharedUserDao.update(it)
        firebaseRepository.writeSharedUserToFirestore(it, imageChanged = true)
        val others = sharedUserDao.getOtherUsersMergedWithUser(sharedUserId)
        others?.forEach { other ->
            deleteImage(other.photo)
            val imagesFolder = File(context.filesDir, "images")
            if (!imagesFolder.exists()) {
                imagesFolder.mkdir()
            }
            // Each merged user gets its own copy of the new photo
            val newPhotoFile = File(imagesFolder, "${UUID.randomUUID()}.jpg")
            // Each merged user gets a fresh file copied from the new photo's path and
            // firebasePhoto cleared, while a blank photo clears both fields.
            val localPath = if (newPhoto.isNullOrBlank()) null else Uri.parse(newPhoto).path
            if (localPath != null) {
                File(localPath).copyTo(newPhotoFile)
                other.photo = Uri.parse(newPhotoFile.absolutePath).toString()
                other.firebasePhoto = null
            } else {
                other.photo = null
                other.firebasePhoto = null
            }
            sharedUserDao.update(other)
            firebaseRepository.writeSharedUserToFirestore(other, imageChanged = true)
        }
    }

}

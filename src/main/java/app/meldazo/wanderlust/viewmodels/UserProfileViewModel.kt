/*
 * Keeps the signed-in user's display name and profile photo in step across the local database, the
 * shared-user record and the remote repository. saveImage copies a picked image into app storage
 * on the IO dispatcher and hands the written image to updateUserPhoto. updateUserPhoto, like
 * updateUserName, reads the current user, writes a fresh CurrentUser row stamped with a single
 * timestamp, pushes the change remotely, then mirrors it onto the shared user with the same id.
 * Each public method returns at once, because the work runs in viewModelScope and is cancelled
 * when the view model is cleared.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.utils.IMAGE_TYPE_PROFILE_PHOTO
import app.meldazo.wanderlust.utils.deleteImage
import app.meldazo.wanderlust.utils.getBitmap
import app.meldazo.wanderlust.utils.writeImage
import java.io.File
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class UserProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)

    private val livePreferenceDao = wanderlustDatabase.livePreferenceDao
    private val sharedUserDao = wanderlustDatabase.sharedUserDao
    val currentUser = firebaseRepository.currentUser

    fun saveImage(fullPhotoUri: Uri?) {
        Timber.v("Saving image")
        // Images live under filesDir/images, and mkdir creates only that one level, which is
        // enough because the app's filesDir already exists.
        val uploadFolder = File(context.filesDir, "images")

        if (!uploadFolder.exists()) {
            uploadFolder.mkdir()
        }
        // A random UUID name gives each saved photo its own file, so the previous photo's path
        // stays distinct and updateUserPhoto can delete it without touching the new one.
        val imageFile = File(uploadFolder, "${UUID.randomUUID()}.jpg")

        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The Uri is decoded here, off the main thread, because reading and decoding image
                // content can block.
                val bitmap = getBitmap(context, fullPhotoUri)
                if (!imageFile.exists()) {
                    val photo = writeImage(imageFile, bitmap, IMAGE_TYPE_PROFILE_PHOTO)
                    // updateUserPhoto launches its own coroutine, so this call returns before the
                    // database and remote writes have finished.
                    updateUserPhoto(photo)
                } else {
                    imageFile.delete()
                    val photo = writeImage(imageFile, bitmap, IMAGE_TYPE_PROFILE_PHOTO)
                    updateUserPhoto(photo)
                }
            }
        }
    }

    fun updateUserName(name: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The current user is read when the coroutine runs, not when the method is called,
                // so a later sign-in or change is what gets used.
                val user = currentUser.value
                // Nothing is written when there is no current user or its id is null, and the same
                // id keys the shared-user lookup below.
                user?.currentUserId?.let {
                    // One Instant is written both locally and remotely, so the two copies carry
                    // the same lastUpdate.
                    val lastUpdate = Instant.now()
                    val updatedUser = CurrentUser(
                        currentUserId = user.currentUserId,
                        displayName = name,
                        profilePhoto = user.profilePhoto,
                        isAnonymous = user.isAnonymous,
                        lastUpdate = lastUpdate
                    )

                    livePreferenceDao.update(updatedUser)
                    firebaseRepository.updateUserName(name, lastUpdate)

                    // Update name for shared view
                    val newSharedUser = sharedUserDao.getSharedUserById(it)
                    newSharedUser?.let { shared ->
                        shared.name = name
                        sharedUserDao.update(shared)
                        firebaseRepository.writeSharedUserToFirestore(
                            sharedUser = shared
                        )
                    }
                }
            }
        }
    }

    fun updateUserPhoto(newPhoto: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val user = currentUser.value
                user?.currentUserId?.let {
                    // The previous photo file is removed before the row is pointed at newPhoto,
                    // and a null newPhoto leaves the user with no profile photo.
                    deleteImage(user.profilePhoto)
                    val lastUpdate = Instant.now()
                    val updatedUser = CurrentUser(
                        currentUserId = user.currentUserId,
                        displayName = user.displayName,
                        profilePhoto = newPhoto,
                        isAnonymous = user.isAnonymous,
                        lastUpdate = lastUpdate
                    )

                    livePreferenceDao.update(updatedUser)
                    firebaseRepository.updateUserPhoto(
                        localUriString = newPhoto,
                        lastUpdate = lastUpdate
                    )

                    // Update photo for shared view
                    val newSharedUser = sharedUserDao.getSharedUserById(it)
                    newSharedUser?.let { shared ->
                        deleteImage(shared.photo)
                        shared.photo = newPhoto
                        // When the photo is cleared (null or blank), the remote photo reference is
                        // dropped as well, so the shared record keeps no stale remote copy.
                        if (newPhoto.isNullOrBlank()) shared.firebasePhoto = null
                        shared.lastUpdate = lastUpdate
                        sharedUserDao.update(shared)
                        // imageChanged = true is passed explicitly here; the name update writes the
                        // shared user with the default.
                        firebaseRepository.writeSharedUserToFirestore(
                            sharedUser = shared,
                            imageChanged = true
                        )
                    }
                }
            }
        }
    }
}

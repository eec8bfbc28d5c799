/*
 * Reconciles the locally stored current user with a Firestore user document when the document has
 * no pending local writes and its lastUpdate is not older than the Room record. It takes the
 * document's display name and photo file name, starts a download of a changed photo into
 * imageDirectory, and writes an updated CurrentUser to livePreferenceDao. isInsideDirectory checks
 * the download target so a photo name from the document can only land strictly inside the image
 * directory.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.utils.deleteImage
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import java.io.File
import java.time.Instant
import timber.log.Timber

suspend fun FirebaseRepository.analyseUserDoc(doc: DocumentSnapshot, userId: String) {
    // If there are no pending writes
    if (doc.metadata.hasPendingWrites().not()) {
        Timber.v("Analysing Firestore user document")

        // A missing or non-Timestamp lastUpdate fails the cast here and yields null, which later
        // makes Room win.
        val userDocLastUpdate: Instant? = try {
            val timestamp = doc.data?.get("lastUpdate") as Timestamp
            Instant.ofEpochSecond(timestamp.seconds, timestamp.nanoseconds.toLong())
        } catch (e: Exception) {
            Timber.v("Could not convert user doc last update timestamp to instant: $e")
            null
        }

        // Room wins when there is no local user, no usable document timestamp, or the document is
        // strictly older; equal timestamps still take the update path.
        livePreferenceDao.getCurrentUserImmutable().let {

            // Compare if room and firestore user data match
            if (it == null || userDocLastUpdate == null || userDocLastUpdate < it.lastUpdate) {
                Timber.v("Room has the latest user data")
            } else {
                // Falls back to the Room name when the field is absent or null.
                var displayName: String = doc.data?.get("displayName") as String? ?: it.displayName
                val docProfilePhoto = doc.data?.get("profilePhoto") as String?
                var profilePhotoPath: String? = null

                // Delete the room image that is local to the phone (if again (null -> image) & different (image -> another image))
                if (docProfilePhoto != it.profilePhoto?.let(Uri::parse)?.lastPathSegment) {
                    if (docProfilePhoto != null) {
                        val imageFile = File(imageDirectory, docProfilePhoto)
                        // Names such as ../x resolve outside the directory and are rejected before
                        // any local image is deleted.
                        if (isInsideDirectory(imageFile, File(imageDirectory, ""))) {
                            deleteImage(it.profilePhoto)
                            // The download is asynchronous. The update below is written with a
                            // null photo path first, and profilePhotoDownloadListener gets the file later.
                            userProfilePhotoRef(userId).child(
                                docProfilePhoto)
                                .getFile(imageFile)
                                .addOnSuccessListener(profilePhotoDownloadListener(it, displayName, imageFile, userDocLastUpdate))
                                .addOnFailureListener { e -> Timber.v("User image file download failed: ${e}")
                                }
                        } else {
                            Timber.v("User image file name does not resolve inside the image directory")
                        }
                    }
                } else {
                    // Reached only when the name is unchanged; a document with no photo while Room
                    // has one leaves the path null and clears it.
                    profilePhotoPath = it.profilePhoto
                }

                val updatedLocalUser = CurrentUser(
                    it.currentUserId,
                    displayName,
                    profilePhotoPath,
                    it.isAnonymous,
                    userDocLastUpdate)

                // Writes only when a field differs, so a repeated identical snapshot causes no
                // Room update.
                if (it != updatedLocalUser) livePreferenceDao.update(updatedLocalUser)
                else Timber.v("Room has the latest user data")
            }
        }
    }
}

/**
 * True only when the file's canonical path lies strictly below the directory; canonicalising
 * resolves .. segments first, and the directory itself returns false.
 */
private fun isInsideDirectory(file: File, directory: File): Boolean {
    val base = directory.canonicalFile.toPath()
    val target = file.canonicalFile.toPath()
    return target != base && target.startsWith(base)
}

/*
 * Decodes the image at the given URI into a bitmap and writes it to the target file as a
 * shared-user image. It then hands writeImage's result to the view model's updateSharedUserPhoto.
 */
package app.meldazo.wanderlust.viewmodels

import android.net.Uri
import app.meldazo.wanderlust.utils.IMAGE_TYPE_SHARED_USER
import app.meldazo.wanderlust.utils.getBitmap
import app.meldazo.wanderlust.utils.writeImage
import java.io.File

internal class SaveSharedUserImageAction(private val viewModel: SharedUserProfileViewModel, private val fullPhotoUri: Uri, private val file: File) {
    operator fun invoke() {
        val bitmap = getBitmap(viewModel.context, fullPhotoUri)
        if (!file.exists()) {
            writeImage(file, bitmap, IMAGE_TYPE_SHARED_USER).also {
                viewModel.updateSharedUserPhoto(it)
            }
        } else {
            // An existing file is deleted before writing. Apart from this, both branches do the
            // same write and update.
            file.delete()
            writeImage(file, bitmap, IMAGE_TYPE_SHARED_USER).also {
                viewModel.updateSharedUserPhoto(it)
            }
        }
    }
}

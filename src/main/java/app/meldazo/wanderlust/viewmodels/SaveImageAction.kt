/*
 * Decodes the picked image URI into a bitmap and replaces any existing file at the target path
 * with it. It then posts the written path as the expense image and records the file in the view
 * model's image cache.
 */
package app.meldazo.wanderlust.viewmodels

import android.net.Uri
import app.meldazo.wanderlust.utils.IMAGE_TYPE_EXPENSE
import app.meldazo.wanderlust.utils.getBitmap
import app.meldazo.wanderlust.utils.writeImage
import java.io.File

internal class SaveImageAction(
    private val viewModel: ExpenseEditorViewModel,
    private val fullPhotoUri: Uri,
    private val file: File,
) {
    suspend operator fun invoke() {
        val bitmap = getBitmap(viewModel.context, fullPhotoUri)
        if (file.exists()) {
            file.delete()
        }
        val filePath = writeImage(file, bitmap, IMAGE_TYPE_EXPENSE)
        viewModel.expenseImage.postValue(filePath)
        viewModel.insertCachedImage(filePath, file)
    }
}

/*
 * Deletes the cached-image record keyed by the given image URI.
 */
package app.meldazo.wanderlust.viewmodels

internal suspend fun ExpenseEditorViewModel.removeCachedImage(imageUri: String) {
    cachedImageDao.deleteImageById(imageUri)
}

package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.CachedImage
import app.meldazo.wanderlust.utils.deleteImage
import app.meldazo.wanderlust.utils.size
import java.io.File
import java.time.Instant

suspend fun ExpenseEditorViewModel.insertCachedImage(imageUri: String, file: File) {
    val size = file.size()
    val timeStamp = Instant.now()
    cachedImageDao.insert(CachedImage(imageUri, size, timeStamp))
    // In KB, the same unit as file.size(); 1000 when no preference is stored.
    val maxImageCacheSize = livePreferenceDao.getImageCacheSizePref()?.imageCacheSizePref ?: 1000
    val cacheSize = cachedImageDao.getImageCacheSize()
    if(cacheSize >= maxImageCacheSize) {
        // Evict the least accessed images until the cache is back under its limit
        var excess = cacheSize-maxImageCacheSize
        // At most ten images are removed per insert, so the cache can stay over its limit.
        val imagesToDelete = cachedImageDao.get10LeastAccessedImages()
        var index = 0
        while(excess > 0 && index < imagesToDelete.size) {
            val image = imagesToDelete[index]
            excess -= image.imageSize
            deleteImage(image.imageUri)
            cachedImageDao.delete(image)
            index++
        }
    }
}

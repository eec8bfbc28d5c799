/*
 * Marks the cached image that expenseImage refers to as just used, saving the current time as
 * lastAccessed through the DAO on the IO dispatcher.
 */
package app.meldazo.wanderlust.viewmodels

import androidx.lifecycle.viewModelScope
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun ExpenseEditorViewModel.updateCachedImage() {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // With no image id or no stored row, nothing is written.
            val cachedImage = expenseImage.value?.let { cachedImageDao.getImageById(it) }
            if (cachedImage != null) {
                cachedImage.lastAccessed = Instant.now()
                cachedImageDao.update(cachedImage)
            }
        }
    }
}

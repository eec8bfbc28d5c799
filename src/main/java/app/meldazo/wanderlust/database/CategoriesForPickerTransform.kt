package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

// Wraps the categories and groups with the given flag, treating a missing flag as false
internal class CategoriesForPickerTransform(
    private val categoriesAndGroups: List<CategoryAndGroup>?
) : (Boolean?) -> LiveData<CategoriesForPicker> {
    /**
     * Always returns a new LiveData holding the given list as is, even when it is null.
     */
    override fun invoke(enabled: Boolean?): LiveData<CategoriesForPicker> = MutableLiveData(
        CategoriesForPicker(
            categoriesAndGroups,
            enabled ?: false
        )
    )
}

package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CategoryWithGroupName
import app.meldazo.wanderlust.database.CategoryWithMergeStatus
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ManageCategoriesViewModel(application: Application) : AndroidViewModel(application) {

    private val context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    private val categoryDao = wanderlustDatabase.categoryDao
    private val groupDao = wanderlustDatabase.groupDao
    private val expenseDao = wanderlustDatabase.expenseDao

    val groups : LiveData<List<Group>> = groupDao.getAllGroups()
    val categories : LiveData<List<CategoryWithGroupName>> = categoryDao.getAllCategoriesWithGroupName()

    // Rebuilt with each category's merge status whenever the categories change
    val categoriesWithMergeStatus = MediatorLiveData<List<CategoryWithMergeStatus>>()

    private var mergeStatusJob: Job? = null

    init {
        categoriesWithMergeStatus.addSource(categories) { categoryList ->
            mergeStatusJob?.cancel()
            if (categoryList.isNullOrEmpty()) {
                // An empty or null list is published as null rather than an empty list, so
                // observers get null when there are no categories.
                categoriesWithMergeStatus.value = null
            } else {
                setCategoriesWithMergeStatus(categoryList)
            }
        }
    }

    val groupHasCategories = MutableLiveData<Boolean>()

    val categoryHasExpenses = MutableLiveData<Boolean>()

    val mergeSuccess = MutableLiveData<Boolean>()
    val mergeError = MutableLiveData<Boolean>()

    val unmergeSuccess = MutableLiveData<Boolean>()
    val unmergeError = MutableLiveData<Boolean>()

    /**
     * This carries the id of the category that blocked the merge, not a flag.
     */
    val categoryHasNoExpenses = MutableLiveData<String>()

    val categoryDeleted = MutableLiveData<Boolean>()
    val groupDeleted = MutableLiveData<Boolean>()

    private fun setCategoriesWithMergeStatus(categories : List<CategoryWithGroupName>) {
        // Each change to categories starts its own lookup, replacing any earlier one, and the result
        // is set on the main thread once every category has been checked.
        mergeStatusJob = viewModelScope.launch {
            val newList = withContext(Dispatchers.IO) {
                val newList = mutableListOf<CategoryWithMergeStatus>()
                categories.forEach { category ->
                    val merged = categoryDao.isCategoryMerged(category.categoryId)
                    newList.add(CategoryWithMergeStatus(category.categoryId, category.categoryName, category.groupId, category.categoryIcon, category.categoryColour, category.groupName, merged))
                }
                newList
            }
            categoriesWithMergeStatus.value = newList
        }
    }

    fun resetNewCategoryId() {
        roomRepository.resetNewCategoryId()
    }

    fun deleteGroup(groupId : String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // If the group has categories don't delete it, and report it instead
                val doesGroupHaveCategories = categoryDao.doesGroupHaveCategories(groupId)
                if (!doesGroupHaveCategories) {
                    // The group is read before it's deleted so Firestore receives its record. If
                    // it isn't found, only the local row is removed.
                    val group = groupDao.getGroupById(groupId)
                    groupDao.deleteGroupById(groupId)
                    group?.let { firebaseRepository.writeGroupToFirestore(it, deleted = true) }
                    groupDeleted.postValue(true)
                } else {
                    groupHasCategories.postValue(true)
                }
            }
        }
    }

    fun deleteCategory(categoryId : String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // If the category, or another category that's merged with it, has expenses, don't delete it,
                // and report it instead
                val categoryHasTransactions = expenseDao.doesCategoryHaveExpenses(categoryId)
                // The merged categories are read before anything is deleted so they can still be
                // found and deleted afterwards.
                val categoriesMergedWithThis = categoryDao.getOtherCategoriesMergedWithCategory(categoryId)
                var mergedCategoryHasTransactions = false
                // Every merged category is checked. One with expenses is enough to block the whole
                // delete.
                categoriesMergedWithThis.forEach {
                    if (expenseDao.doesCategoryHaveExpenses(it.categoryId)) { // If the merged category has expenses
                        mergedCategoryHasTransactions = true // Record this
                    }
                }
                if (!categoryHasTransactions && !mergedCategoryHasTransactions) {
                    // If neither the selected category, or other categories merged, have transactions, delete it
                    val category = categoryDao.getCategoryById(categoryId)
                    categoryDao.deleteCategoryById(categoryId)
                    category?.let { firebaseRepository.writeCategoryToFirestore(it, deleted = true) }
                    // If we deleted a category that had other categories merged with it, delete them
                    categoriesMergedWithThis.forEach {
                        categoryDao.deleteCategory(it)
                        firebaseRepository.writeCategoryToFirestore(it, deleted = true)
                    }
                    categoryDeleted.postValue(true)
                } else {
                    categoryHasExpenses.postValue(true)
                }
            }
        }
    }

    // Delete a category that has no expenses, without the expense and merge checks made in deleteCategory
    fun deleteCategoryWithNoExpenses(categoryId: String) {
        Timber.v("Deleting category")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // This skips the expense and merge checks, so callers must already know the
                // category has no expenses.
                val category = categoryDao.getCategoryById(categoryId)
                categoryDao.deleteCategoryById(categoryId)
                category?.let { firebaseRepository.writeCategoryToFirestore(it, deleted = true) }
                categoryDeleted.postValue(true)
            }
        }
    }

    // Merge the two categories, which must both have expenses, their own or on the categories merged with them. categoryId and the categories merged with it take
    // on the details of selectedCategoryId, unless selectedCategoryId has an unknown category name, in
    // which case selectedCategoryId and its merged categories take on the details of categoryId
    fun mergeCategories(categoryId: String, selectedCategoryId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val thisCategoryHasExpenses = expenseDao.doesCategoryOrItsMergedCategoriesHaveExpenses(categoryDao, categoryId)
                val otherCategoryHasExpenses = expenseDao.doesCategoryOrItsMergedCategoriesHaveExpenses(categoryDao, selectedCategoryId)

                // This category is checked first, so if neither has expenses only categoryId is
                // reported.
                if (!thisCategoryHasExpenses) {
                    categoryHasNoExpenses.postValue(categoryId)
                } else if (!otherCategoryHasExpenses) {
                    categoryHasNoExpenses.postValue(selectedCategoryId)
                } else { // Both have transactions, so we can merge them

                    // If either category can't be loaded, mergeError is posted and nothing is
                    // written.
                    var thisCategory = categoryDao.getCategoryById(categoryId) ?: run { mergeError.postValue(true); return@withContext }
                    val otherCategory = categoryDao.getCategoryById(selectedCategoryId) ?: run { mergeError.postValue(true); return@withContext }

                    // Get all existing merges so we can update those too
                    val mergedWithThis = categoryDao.getOtherCategoriesMergedWithCategory(categoryId)
                    val mergedWithOther = categoryDao.getOtherCategoriesMergedWithCategory(selectedCategoryId)

                    // The category that has its name, group, colour and icon used
                    val newCategory: Category
                    // The categories that need to be updated so that they're merged with the newCategory
                    val categoriesToUpdate = mutableListOf<Category>()

                    // If the other category has an unknown category name, keep this category's details
                    if (otherCategory.categoryName.startsWith(context.getString(R.string.unknown_category_start))) {
                        // An unknown name is detected by its prefix, so any name starting with
                        // that string counts as unknown and the other category's details are
                        // dropped.
                        newCategory = thisCategory
                        // The categories merged with the other category, and the other category itself, are
                        // updated to refer to this one
                        mergedWithOther.forEach { categoriesToUpdate.add(it) }
                        categoriesToUpdate.add(otherCategory)
                    } else {
                        newCategory = otherCategory
                        // The categories merged with this category, and this category itself, are updated to
                        // refer to the other one
                        mergedWithThis.forEach { categoriesToUpdate.add(it) }
                        categoriesToUpdate.add(thisCategory)
                    }

                    // Each updated category keeps its own id but copies newCategory's name, group,
                    // icon and colour, and mergedInto points at newCategory. For example, if this
                    // category A has B merged with it and is merged into C, both A and B end up
                    // with C's details and mergedInto = C.
                    for (oldCategory in categoriesToUpdate) {
                        // Merge each category into the newCategory
                        val mergedCategory = Category(
                            categoryId = oldCategory.categoryId,
                            categoryName = newCategory.categoryName,
                            groupId = newCategory.groupId,
                            categoryIcon = newCategory.categoryIcon,
                            categoryColour = newCategory.categoryColour,
                            mergedInto = newCategory.categoryId,
                            categoryLastUpdate = Instant.now()
                        )
                        // Room is updated before Firestore for each category, so a failure part
                        // way leaves the earlier categories merged in both.
                        categoryDao.update(mergedCategory)
                        firebaseRepository.writeCategoryToFirestore(mergedCategory)
                    }
                    // Success is posted only after every category in the list has been written.
                    mergeSuccess.postValue(true)
                }
            }
        }
    }

    // Unmerge the category - the category and every category merged with it are updated so they are no longer
    // merged, and the merged categories get a number added to their names. If no categories are merged with it,
    // an error is posted instead
    fun unmergeCategory(categoryId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val thisCategory = categoryDao.getCategoryById(categoryId) // Get the one that was selected by the user
                val mergedCategories = categoryDao.getOtherCategoriesMergedWithCategory(categoryId) // Get any categories merged with this one
                // Numbering starts at 2 because the selected category keeps its plain name. With
                // three merged categories named Food, they become "Food 2", "Food 3" and "Food 4".
                var mergedCount = 2
                // With nothing merged, nothing is written, not even the selected category's own
                // mergedInto.
                if (mergedCategories.isNullOrEmpty()) {
                    unmergeError.postValue(true)
                    return@withContext
                }

                // If the selected category can't be found, the categories merged with it are still
                // unmerged and renamed.
                thisCategory?.let {
                    // Create a copy of the selected category without it being merged
                    val newUnmergedCategory = Category(
                        categoryId = it.categoryId,
                        categoryName = it.categoryName,
                        groupId = it.groupId,
                        categoryIcon = it.categoryIcon,
                        categoryColour = it.categoryColour,
                        mergedInto = null,
                        categoryLastUpdate = Instant.now()
                    )
                    categoryDao.update(newUnmergedCategory)
                    firebaseRepository.writeCategoryToFirestore(newUnmergedCategory)
                }

                // Loop over the categories that are merged with this category and update them to remove their
                // mergedInto, adding a number to each name
                for (category in mergedCategories) {
                    val updatedCategory = Category(
                        categoryId = category.categoryId,
                        categoryName = category.categoryName + " " + mergedCount,
                        groupId = category.groupId,
                        categoryIcon = category.categoryIcon,
                        categoryColour = category.categoryColour,
                        mergedInto = null,
                        categoryLastUpdate = Instant.now()
                    )
                    mergedCount++
                    categoryDao.update(updatedCategory)
                    firebaseRepository.writeCategoryToFirestore(updatedCategory)
                }
                unmergeSuccess.postValue(true)
            }
        }
    }
}

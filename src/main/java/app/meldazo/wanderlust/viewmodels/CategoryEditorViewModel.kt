/*
 * Backs a screen that edits or creates a spending category and can also delete, merge and unmerge
 * categories. It keeps the editable fields in LiveData that the UI binds to, and fills them from
 * the database when an existing category id is supplied. Each write runs in a coroutine on the IO
 * dispatcher, updates the Room DAOs first and then mirrors the same Category row to Firestore
 * through FirebaseRepository. Results go back to the UI only by posting to LiveData flags. A merge
 * sets a category's mergedInto to the id of a main category and copies that main category's name,
 * group, icon and colour onto it.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CategoryWithGroupName
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A null defaultCategoryId means a new category is being created; a non-null id means that
 * existing category is loaded and edited, and only in that case do delete and the merge lists
 * work.
 */
class CategoryEditorViewModel( val defaultCategoryId: String?, application: Application
) : AndroidViewModel(application) {

    private val context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    private val categoryDao = wanderlustDatabase.categoryDao
    private val groupDao = wanderlustDatabase.groupDao
    private val expenseDao = wanderlustDatabase.expenseDao

    val categoryName = MutableLiveData<String>()
    val categoryGroup = MutableLiveData<Group>()
    /**
     * These icon and colour defaults apply to a new category; getCategory overwrites them when an
     * existing one is loaded.
     */
    val categoryIcon = MutableLiveData("cat_ic_airplane")
    val categoryColour = MutableLiveData("#0288D1")

    val groups = groupDao.getAllGroups()
    /**
     * When creating a new category, this is an empty MutableLiveData that nothing in this class
     * ever fills, so observers see no list.
     */
    val categories = if (defaultCategoryId != null) {
        categoryDao.getCategoriesExclCurrent(defaultCategoryId)
    } else {
        MutableLiveData<List<CategoryWithGroupName>>()
    }
    val categoryHasExpenses = MutableLiveData<Boolean>()
    val categoryId = MutableLiveData<String>()
    /**
     * As with categories, when defaultCategoryId is null this stays an empty MutableLiveData that
     * is never given a value.
     */
    val mergedCategories = if (defaultCategoryId != null) {
        categoryDao.getOtherCategoriesMergedWithCategoryLive(defaultCategoryId)
    } else {
        MutableLiveData<List<Category>>()
    }
    val mergeSuccess = MutableLiveData<Boolean>()
    val mergeError = MutableLiveData<Boolean>()
    val unmergeSuccess = MutableLiveData<Boolean>()
    val unmergeError = MutableLiveData<Boolean>()
    /**
     * Holds the id of the category that blocked a merge because it had no expenses, not a
     * true/false flag.
     */
    val categoryHasNoExpenses = MutableLiveData<String>()
    val categoryDeleted = MutableLiveData<Boolean>()

    init { getCategory() }

    /**
     * Uses postValue because it runs off the main thread. If no row matches the id, every field
     * keeps its default, and categoryGroup stays empty because it has none.
     */
    private fun getCategory() {
        if (defaultCategoryId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val category = categoryDao.getCategoryById(defaultCategoryId)
                    if (category != null) {
                        categoryName.postValue(category.categoryName)
                        categoryIcon.postValue(category.categoryIcon)
                        categoryColour.postValue(category.categoryColour)
                        categoryGroup.postValue(groupDao.getGroupById(category.groupId))
                    }
                }
            }
        }
    }

    /**
     * Needs name, group, icon and colour all set beforehand, since each is read with !!. For a new
     * category, categoryGroup has no default, so setGroup must be called first or this throws.
     */
    fun saveCategory() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (defaultCategoryId != null) {
                    // One timestamp is shared, so the main category and every category merged into
                    // it get the same categoryLastUpdate.
                    val now = Instant.now()
                    val updatedCategory = Category(
                        categoryId = defaultCategoryId,
                        categoryName = categoryName.value!!,
                        groupId = categoryGroup.value!!.groupId,
                        categoryIcon = categoryIcon.value!!,
                        categoryColour = categoryColour.value!!,
                        categoryLastUpdate = now
                    )

                    categoryDao.update(updatedCategory)
                    firebaseRepository.writeCategoryToFirestore(updatedCategory)

                    // The merged rows keep their own id and mergedInto but take the edited display
                    // fields, so the whole merged set shows one name, group, icon and colour.
                    val mergedCategories = categoryDao.getOtherCategoriesMergedWithCategory(
                        defaultCategoryId
                    )
                    for (mergedCategory in mergedCategories) {
                        val updatedMergedCategory = Category(
                            categoryId = mergedCategory.categoryId,
                            categoryName = categoryName.value!!,
                            groupId = categoryGroup.value!!.groupId,
                            categoryIcon = categoryIcon.value!!,
                            categoryColour = categoryColour.value!!,
                            mergedInto = mergedCategory.mergedInto,
                            categoryLastUpdate = now
                        )
                        categoryDao.update(updatedMergedCategory)
                        firebaseRepository.writeCategoryToFirestore(updatedMergedCategory)
                    }
                    // Both branches post the resulting id only after every local and Firestore
                    // write has returned, which is how the UI learns the save finished.
                    this@CategoryEditorViewModel.categoryId.postValue(updatedCategory.categoryId)

                } else {
                    val category = Category(
                        categoryId = UUID.randomUUID().toString(),
                        categoryName = categoryName.value!!,
                        groupId = categoryGroup.value!!.groupId,
                        categoryIcon = categoryIcon.value!!,
                        categoryColour = categoryColour.value!!,
                        categoryLastUpdate = Instant.now()
                    )

                    categoryDao.insert(category)
                    firebaseRepository.writeCategoryToFirestore(category)
                    roomRepository.setNewCategoryId(category.categoryId)
                    categoryId.postValue(category.categoryId)
                }
            }
        }
    }

    /**
     * Does nothing and posts nothing when no existing category is being edited.
     */
    fun deleteCategory() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                if (defaultCategoryId != null) {
                    var hasExpenses = false
                    if (expenseDao.doesCategoryHaveExpenses(defaultCategoryId)) hasExpenses = true

                    val mergedCategories = categoryDao.getOtherCategoriesMergedWithCategory(
                        defaultCategoryId
                    )

                    for (mergedCategory in mergedCategories) {
                        if (expenseDao.doesCategoryHaveExpenses(mergedCategory.categoryId)) {
                            hasExpenses = true
                        }
                    }

                    // Deletion goes ahead only when neither this category nor any category merged
                    // into it has hasExpenses; otherwise only categoryHasExpenses is posted.
                    if (!hasExpenses) {

                        // The row is read before it is deleted so its data can still be sent to
                        // Firestore with the true flag. If the row is already gone, Firestore is
                        // not written.
                        val categoryToDelete = categoryDao.getCategoryById(defaultCategoryId)
                        categoryDao.deleteCategoryById(defaultCategoryId)

                        categoryToDelete?.let {
                            firebaseRepository.writeCategoryToFirestore(categoryToDelete, true)
                        }

                        // The merged rows were loaded before the delete, so each is removed by
                        // object and mirrored to Firestore the same way.
                        for (category in mergedCategories) {
                            categoryDao.deleteCategory(category)
                            firebaseRepository.writeCategoryToFirestore(category, true)
                        }

                        categoryDeleted.postValue(true)

                    } else {

                        categoryHasExpenses.postValue(true)

                    }
                }
            }
        }
    }

    /**
     * Deletes just the one id, with no check for expenses or merged categories, and leaves any
     * rows merged into it untouched.
     */
    fun deleteCategoryWithNoExpenses(categoryId: String) {
        Timber.v("Deleting category")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val categoryToDelete = categoryDao.getCategoryById(categoryId)
                categoryDao.deleteCategoryById(categoryId)

                categoryToDelete?.let {
                    firebaseRepository.writeCategoryToFirestore(categoryToDelete, true)
                }

                categoryDeleted.postValue(true)
            }
        }
    }

    /**
     * These setters assign with value, so they must be called on the main thread, unlike the posts
     * made from IO.
     */
    fun setCategoryIcon(icon: String) {
        categoryIcon.value = icon
    }

    fun setCategoryColour(colour: String) {
        categoryColour.value = colour
    }

    fun setGroup(group: Group) {
        categoryGroup.value = group
    }

    /**
     * Merging needs both categories to have expenses, counting their merged categories as well.
     * The first one found without expenses is posted and the merge stops: if both have none, only
     * categoryId is reported.
     */
    fun mergeCategories(
        categoryId: String,
        selectedCategoryId: String
    ) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                val dCatHasExpenses = expenseDao.doesCategoryOrItsMergedCategoriesHaveExpenses(categoryDao, categoryId)
                val sCatHasExpenses = expenseDao.doesCategoryOrItsMergedCategoriesHaveExpenses(categoryDao, selectedCategoryId)

                if (!dCatHasExpenses) {
                    categoryHasNoExpenses.postValue(categoryId)
                    return@withContext
                }

                if (!sCatHasExpenses) {
                    categoryHasNoExpenses.postValue(selectedCategoryId)
                    return@withContext
                }

                val dCategory = categoryDao.getCategoryById(categoryId)
                val sCategory = categoryDao.getCategoryById(selectedCategoryId)

                // Either id can be missing from the database even after the expense checks, which
                // would leave nothing to merge.
                if (dCategory == null || sCategory == null) {
                    mergeError.postValue(true)
                    return@withContext
                }

                val dCategoryMergedCategories = categoryDao.getOtherCategoriesMergedWithCategory(
                    categoryId
                )
                val sCategoryMergedCategories = categoryDao.getOtherCategoriesMergedWithCategory(
                    selectedCategoryId
                )

                val categoriesToUpdate = mutableListOf<Category>()
                var mainCategory: Category = sCategory
                // An unknown category is recognised only by its name starting with this string
                // resource.
                val unknownCategoryString = context.getString(R.string.unknown_category_start)
                // Example: current "Food" (with "Snacks" merged into it) merged with selected
                // "Groceries". Food and Snacks are both rewritten with Groceries' name, group,
                // icon and colour, and mergedInto set to Groceries' id. Categories already merged
                // into the main category are not rewritten.
                if (sCategory.categoryName.startsWith(unknownCategoryString)) {

                    // A selected unknown category is always merged into the current category
                    mainCategory = dCategory

                    for (sCat in sCategoryMergedCategories) {
                        categoriesToUpdate.add(sCat)
                    }
                    categoriesToUpdate.add(sCategory)

                } else {

                    // In any other case, the selected category is the one that takes over
                    for (dCat in dCategoryMergedCategories) {
                        categoriesToUpdate.add(dCat)
                    }
                    categoriesToUpdate.add(dCategory)
                }

                // Each update calls Instant.now() on its own, so these timestamps can differ
                // slightly, unlike in saveCategory.
                categoriesToUpdate.forEach {
                    val updatedCategory = Category(
                        categoryId = it.categoryId,
                        categoryName = mainCategory.categoryName,
                        groupId = mainCategory.groupId,
                        categoryIcon = mainCategory.categoryIcon,
                        categoryColour = mainCategory.categoryColour,
                        mergedInto = mainCategory.categoryId,
                        categoryLastUpdate = Instant.now()
                    )
                    categoryDao.update(updatedCategory)
                    firebaseRepository.writeCategoryToFirestore(updatedCategory)
                }
                mergeSuccess.postValue(true)
            }
        }
    }

    /**
     * Separates every category merged into categoryId and clears mergedInto on them and on
     * categoryId itself.
     */
    fun unmergeCategory(categoryId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                val mainCategory = categoryDao.getCategoryById(categoryId)
                val categories = categoryDao.getOtherCategoriesMergedWithCategory(categoryId)

                // With nothing merged into this category there is nothing to undo, so only the
                // error flag is posted.
                if (categories.isNullOrEmpty()) {
                    unmergeError.postValue(true)
                } else {
                    // If the main row is missing, its merged rows are still separated below.
                    if (mainCategory != null) {
                        val updatedMainCategory = Category(
                            categoryId = mainCategory.categoryId,
                            categoryName = mainCategory.categoryName,
                            groupId = mainCategory.groupId,
                            categoryIcon = mainCategory.categoryIcon,
                            categoryColour = mainCategory.categoryColour,
                            mergedInto = null,
                            categoryLastUpdate = Instant.now()
                        )
                        categoryDao.update(updatedMainCategory)
                        firebaseRepository.writeCategoryToFirestore(updatedMainCategory)
                    }

                    // Merged rows share the main category's name, so a number from 2 upward is
                    // added to tell them apart. For two rows named "Food", they become "Food 2"
                    // and "Food 3", and the main category keeps "Food".
                    var i = 2
                    for (category in categories) {
                        val updatedCategory = Category(
                            categoryId = category.categoryId,
                            categoryName = "${category.categoryName} $i",
                            groupId = category.groupId,
                            categoryIcon = category.categoryIcon,
                            categoryColour = category.categoryColour,
                            mergedInto = null,
                            categoryLastUpdate = Instant.now()
                        )
                        i += 1
                        categoryDao.update(updatedCategory)
                        firebaseRepository.writeCategoryToFirestore(updatedCategory)
                    }

                    // Posted only after every row has been updated locally and in Firestore.
                    unmergeSuccess.postValue(true)
                }
            }
        }
    }
}

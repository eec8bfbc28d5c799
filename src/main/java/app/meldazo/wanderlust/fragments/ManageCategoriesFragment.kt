/*
 * Shows the lists of groups and categories and turns user actions on them into navigation, dialogs
 * and view-model calls. onViewCreated builds the view model, wires the two RecyclerView adapters
 * and observes a set of one-shot LiveData flags; each flag observer shows a dialog or toast and
 * then resets the flag so it is not acted on again. Both the row long-press and the row menu
 * button open the same popup menu, whose items lead to the confirmation dialogs below. Merging
 * takes several steps: popup item, then SelectCategoryToMergeDialogFragment, then a fragment
 * result read in onViewCreated, then a warning dialog, and only then the view-model call.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.CategoriesManagementAdapter
import app.meldazo.wanderlust.adapters.GroupsManagementAdapter
import app.meldazo.wanderlust.database.CategoryWithGroupName
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.databinding.FragmentManageCategoriesBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.SelectCategoryToMergeDialogFragment
import app.meldazo.wanderlust.viewmodels.ManageCategoriesViewModel
import app.meldazo.wanderlust.viewmodels.factories.ManageCategoriesViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Manage categories page.
 * This is used to add,edit and delete categories and groups.
 */

class ManageCategoriesFragment: Fragment() {

    /**
     * Assigned in onCreateView, so it must not be read before that callback has run.
     */
    lateinit var binding: FragmentManageCategoriesBinding
    /**
     * Assigned in onViewCreated; the popup-menu and dialog callbacks all rely on it and can only
     * fire after that point.
     */
    private lateinit var manageCategoriesViewModel: ManageCategoriesViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentManageCategoriesBinding.inflate(inflater, container, false)
        // Binding LiveData expressions follow the view's lifecycle, not the fragment's, so they
        // stop updating once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Instantiate view model
        val application = requireNotNull(this.activity).application
        val viewModelFactory = ManageCategoriesViewModelFactory(application)
        val viewModelProvider = ViewModelProvider(this, viewModelFactory)
        // The provider is scoped to this fragment, so the same view model instance is reused when
        // the view is recreated while the fragment stays alive.
        manageCategoriesViewModel = viewModelProvider.get(ManageCategoriesViewModel::class.java)
        // Called every time the view is created, before any listener or observer is attached.
        manageCategoriesViewModel.resetNewCategoryId()

        //Set click listeners
        binding.addGroupRow.setOnClickListener {
            // Navigates with no group id, unlike the row click and the Edit menu item, which pass
            // the group's id.
            findNavController().navigate(ManageCategoriesFragmentDirections.actionManageCategoriesFragmentToGroupEditorFragment())
        }
        binding.addCategoryRow.setOnClickListener {
            findNavController().navigate(ManageCategoriesFragmentDirections.actionManageCategoriesFragmentToCategoryEditorFragment())
        }

        //Set up groups recycler view
        val groupsRecyclerView = binding.groupsRecyclerView
        // The menu button and the long press share one handler, so both open the same popup menu
        // for the tapped group.
        val adapter = GroupsManagementAdapter(
            clickListener = { group: Group ->
                findNavController().navigate(ManageCategoriesFragmentDirections.actionManageCategoriesFragmentToGroupEditorFragment(group.groupId))
            },
            menuClickListener = { group: Group, view: View ->
                showGroupPopupMenu(group, view)
            },
            longClickListener = { group: Group, view: View ->
                showGroupPopupMenu(group, view)
            }
        )
        groupsRecyclerView.layoutManager = LinearLayoutManager(activity)
        groupsRecyclerView.addItemDecoration(DividerItemDecoration(groupsRecyclerView.context, DividerItemDecoration.VERTICAL))
        groupsRecyclerView.adapter = adapter

        //Show and hide groups recycler view and override text
        manageCategoriesViewModel.groups.observe(viewLifecycleOwner) {
            // A null or empty list only hides the RecyclerView. The adapter keeps whatever list it
            // was last given, which stays out of sight until a non-empty list arrives.
            if(it.isNullOrEmpty()) {
                groupsRecyclerView.visibility = View.GONE
                binding.groupsEmpty.visibility = View.VISIBLE
            } else {
                (adapter).submitList(it)
                groupsRecyclerView.visibility = View.VISIBLE
                binding.groupsEmpty.visibility = View.GONE
            }
        }

        manageCategoriesViewModel.groupHasCategories.observe(viewLifecycleOwner) {
            // The comparison with true also skips null. Resetting the flag to false stops the
            // alert from reappearing, because a LiveData hands its current value to any observer
            // attached later, such as the one added when the view is recreated.
            if(it == true) {
                OKAlertDialogFragment.newInstance(R.string.group_delete_alert).show(parentFragmentManager, "Dialog")
                manageCategoriesViewModel.groupHasCategories.value = false
            }
        }

        //Set up categories recycler view
        val categoriesRecyclerView = binding.categoriesRecyclerView
        // Rows pass only the category id and its merge state, and the popup menu uses that state
        // to decide which items to show.
        val categoriesAdapter = CategoriesManagementAdapter(
            clickListener = { categoryId: String ->
                findNavController().navigate(ManageCategoriesFragmentDirections.actionManageCategoriesFragmentToCategoryEditorFragment(categoryId))
            },
            menuClickListener = { categoryId: String, isMerged: Boolean, view: View ->
                showCategoryPopupMenu(categoryId, isMerged, view)
            },
            longClickListener = { categoryId: String, isMerged: Boolean, view: View ->
                showCategoryPopupMenu(categoryId, isMerged, view)
            }
        )

        categoriesRecyclerView.layoutManager = LinearLayoutManager(activity)
        categoriesRecyclerView.addItemDecoration(DividerItemDecoration(categoriesRecyclerView.context, DividerItemDecoration.VERTICAL))
        categoriesRecyclerView.adapter = categoriesAdapter

        // Same show/hide rule as the groups list: an empty result leaves the adapter's last list
        // in place but hidden.
        manageCategoriesViewModel.categoriesWithMergeStatus.observe(viewLifecycleOwner) {
            if(it.isNullOrEmpty()) {
                categoriesRecyclerView.visibility = View.GONE
                binding.categoriesEmpty.visibility = View.VISIBLE
            } else {
                (categoriesAdapter).submitList(it)
                categoriesRecyclerView.visibility = View.VISIBLE
                binding.categoriesEmpty.visibility = View.GONE
            }
        }

        //Observing delete conditions
        manageCategoriesViewModel.categoryHasExpenses.observe(viewLifecycleOwner) {
            // Same one-shot pattern: show the alert once, then clear the flag.
            if(it == true) {
                OKAlertDialogFragment.newInstance(R.string.category_delete_alert).show(parentFragmentManager, "Dialog")
                manageCategoriesViewModel.categoryHasExpenses.value = false
            }
        }

        manageCategoriesViewModel.categoryHasNoExpenses.observe(viewLifecycleOwner) {
            // The flag carries a category id rather than a Boolean, so null means there is nothing
            // to handle.
            if(it != null) {
                showCategoryHasNoExpensesDialog(it)
                // postValue applies the null later on the main thread rather than right away.
                // Until it lands, the id is still the current value.
                manageCategoriesViewModel.categoryHasNoExpenses.postValue(null)
            }
        }

        //Observing "merge" conditions
        manageCategoriesViewModel.mergeSuccess.observe(viewLifecycleOwner) {
            // Each of the following observers shows one toast for its flag and then sets the flag
            // back to false.
            if(it == true) {
                Toast.makeText(context, R.string.merge_successful, Toast.LENGTH_SHORT).show()
                manageCategoriesViewModel.mergeSuccess.value = false
            }
        }
        manageCategoriesViewModel.mergeError.observe(viewLifecycleOwner) {
            if(it == true) {
                Toast.makeText(context, R.string.merge_error, Toast.LENGTH_SHORT).show()
                manageCategoriesViewModel.mergeError.value = false
            }
        }

        //Various toasts
        manageCategoriesViewModel.categoryDeleted.observe(viewLifecycleOwner) {
            if(it == true) {
                Toast.makeText(context, R.string.category_deleted, Toast.LENGTH_SHORT).show()
                manageCategoriesViewModel.categoryDeleted.value = false
            }
        }
        manageCategoriesViewModel.groupDeleted.observe(viewLifecycleOwner) {
            if(it == true) {
                Toast.makeText(context, R.string.group_deleted, Toast.LENGTH_SHORT).show()
                manageCategoriesViewModel.groupDeleted.value = false
            }
        }

        //Unmerge conditions
        manageCategoriesViewModel.unmergeSuccess.observe(viewLifecycleOwner) {
            if(it == true) {
                Toast.makeText(context, R.string.unmerge_category_successful, Toast.LENGTH_SHORT).show()
                manageCategoriesViewModel.unmergeSuccess.value = false
            }
        }
        manageCategoriesViewModel.unmergeError.observe(viewLifecycleOwner) {
            if(it == true) {
                Toast.makeText(context, R.string.unmerge_category_error, Toast.LENGTH_SHORT).show()
                manageCategoriesViewModel.unmergeError.value = false
            }
        }

        //Category to merge select listener
        setFragmentResultListener("selectCategoryToMergeDialog") { _, bundle ->
            val categoryToMergeId = bundle.getString("categoryId")
            val selectedCategoryId = bundle.getString("selectedCategoryId")
            // The warning dialog is shown only when both ids are present. If either is missing,
            // only a generic error toast appears and nothing is merged.
            if(categoryToMergeId != null && selectedCategoryId != null) {
                showMergeCategoriesWarningDialog(categoryToMergeId, selectedCategoryId)
            } else {
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showGroupPopupMenu(group: Group, view: View) {
        // A new menu is built on each call, anchored to the view that was tapped or long-pressed.
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(R.menu.group_popup_menu)
        popupMenu.setOnMenuItemClickListener {
            when(it.itemId) {
                R.id.deleteGroup -> {
                    showGroupDeleteAlertDialog(group.groupId)
                }
                R.id.editGroup -> {
                    findNavController().navigate(ManageCategoriesFragmentDirections.actionManageCategoriesFragmentToGroupEditorFragment(group.groupId))
                }
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        popupMenu.show()
    }

    private fun showCategoryPopupMenu(categoryId: String, isCategoryMerged: Boolean, view: View) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(R.menu.category_popup_menu)

        //Determine if "merge" option should show in case there are no categories to merge
        val mergeCategoryItem = popupMenu.menu.findItem(R.id.mergeCategory)

        //Determine if "unmerge" option should be shown
        val unmergeCategoryItem = popupMenu.menu.findItem(R.id.unmergeCategory)
        // Unmerge is offered only when the row reports the category as merged.
        unmergeCategoryItem.isVisible = isCategoryMerged

        // This is the view model's categories LiveData, not the categoriesWithMergeStatus list
        // shown in the RecyclerView.
        val allCategories = manageCategoriesViewModel.categories

        // Merge is offered only when at least two categories exist, because merging needs another
        // category as the target. The observer is removed when this popup menu is dismissed.
        val categoriesObserver = Observer<List<CategoryWithGroupName>?> {
            mergeCategoryItem.isVisible = it != null && it.size > 1
        }
        // Bound to viewLifecycleOwner, so the observer also stops if the view is destroyed before
        // the menu is dismissed. If a value is already set and the view is started, it is
        // delivered at once, so the merge item's visibility is set before show().
        allCategories.observe(viewLifecycleOwner, categoriesObserver)
        popupMenu.setOnDismissListener {
            allCategories.removeObserver(categoriesObserver)
        }

        popupMenu.setOnMenuItemClickListener {item ->
            when(item.itemId) {
                R.id.deleteCategory -> {
                    showCategoryDeleteAlertDialog(categoryId)
                }
                R.id.editCategory -> {
                    findNavController().navigate(ManageCategoriesFragmentDirections.actionManageCategoriesFragmentToCategoryEditorFragment(categoryId))
                }
                R.id.mergeCategory -> {
                    // Uses a snapshot of the current value, not the observed stream. Example: with
                    // categories A, B and C, merging A yields the list [B, C]. With only A, or a
                    // null value, the list is empty and the "no categories" alert is shown
                    // instead.
                    val categories = manageCategoriesViewModel.categories.value
                    val mergeCategoriesList = arrayListOf<CategoryWithGroupName>()
                    if(!categories.isNullOrEmpty()) {
                        for (category in categories) {
                            if (category.categoryId != categoryId) {
                                mergeCategoriesList.add(category)
                            }
                        }
                    }
                    if(mergeCategoriesList.isEmpty()) {
                        OKAlertDialogFragment.newInstance(R.string.no_categories_to_merge_found).show(parentFragmentManager, "dialog")
                    } else {
                        showSelectCategoryToMergeDialog(categoryId, mergeCategoriesList)
                    }
                }
                R.id.unmergeCategory -> {
                    showUnmergeCategoryWarningDialog(categoryId)
                }
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        popupMenu.show()
    }

    /**
     * Nothing is deleted until the user confirms. The outcome comes back through the
     * groupHasCategories and groupDeleted observers.
     */
    private fun showGroupDeleteAlertDialog(groupId: String) {
        // If the fragment is no longer attached, context is null and no dialog is shown.
        context?.let {
            val dialog = MaterialAlertDialogBuilder(it, app.meldazo.wanderlust.R.style.AppTheme_AlertDialog)
                .setMessage(app.meldazo.wanderlust.R.string.delete_group_message)
                .setPositiveButton(app.meldazo.wanderlust.R.string.delete) { dialog, _ ->
                    manageCategoriesViewModel.deleteGroup(groupId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            dialog.show()
        }
    }

    /**
     * The outcome of the deletion is reported through the categoryHasExpenses,
     * categoryHasNoExpenses and categoryDeleted observers set up in onViewCreated.
     */
    private fun showCategoryDeleteAlertDialog(categoryId: String) {
        context?.let {
            val dialog = MaterialAlertDialogBuilder(it, app.meldazo.wanderlust.R.style.AppTheme_AlertDialog)
                .setMessage(app.meldazo.wanderlust.R.string.delete_category_message)
                .setPositiveButton(app.meldazo.wanderlust.R.string.delete) { dialog, _ ->
                    manageCategoriesViewModel.deleteCategory(categoryId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
            dialog.show()
        }
    }

    /**
     * The chosen target is not returned here. It arrives later through the
     * "selectCategoryToMergeDialog" fragment result listener.
     */
    private fun showSelectCategoryToMergeDialog(categoryId: String, categories: ArrayList<CategoryWithGroupName>) {
        SelectCategoryToMergeDialogFragment.newInstance(
            categoryId,
            categories
        ).show(parentFragmentManager, "SelectCategoryToMergeDialogFragment")

    }

    /**
     * Shown when categoryHasNoExpenses emits an id. Confirming calls deleteCategoryWithNoExpenses
     * rather than deleteCategory.
     */
    private fun showCategoryHasNoExpensesDialog(categoryId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.category_to_merge_has_no_expenses)
                .setPositiveButton(R.string.delete_category) { dialog, _ ->
                    manageCategoriesViewModel.deleteCategoryWithNoExpenses(categoryId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) {dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * The ids are passed to mergeCategories in the same order they were read from the fragment
     * result: the category the menu was opened on first, then the one selected in the dialog.
     */
    private fun showMergeCategoriesWarningDialog(categoryId: String, selectedCategoryId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.merge_categories_warning_message)
                .setPositiveButton(R.string.merge_categories) {dialog, _ ->
                    manageCategoriesViewModel.mergeCategories(categoryId, selectedCategoryId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Reached only from the Unmerge item, which is visible only for merged categories. The result
     * is reported through unmergeSuccess or unmergeError.
     */
    private fun showUnmergeCategoryWarningDialog(categoryId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.unmerge_category_warning)
                .setPositiveButton(R.string.unmerge_category) { dialog, _ ->
                    manageCategoriesViewModel.unmergeCategory(categoryId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

}

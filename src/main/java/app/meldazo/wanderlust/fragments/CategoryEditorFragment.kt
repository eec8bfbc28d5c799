/*
 * Lets the user add a new category or edit an existing one: its name, icon, colour and group, with
 * delete, merge and unmerge actions in the overflow menu. onViewCreated reads the optional
 * categoryId argument and builds the view model from it. It then wires the pickers and buttons to
 * view model setters and observes view model LiveData to redraw the screen. One-off outcomes such
 * as delete, merge and unmerge arrive as Boolean or nullable flags, which the fragment resets
 * after acting so they do not fire again. Dialog results come back through fragment result
 * listeners and are passed on to the view model. onCreateOptionsMenu reads the view model, so it
 * relies on onViewCreated having assigned it first.
 */
package app.meldazo.wanderlust.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.ColoursAdapter
import app.meldazo.wanderlust.adapters.IconsAdapter
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CategoryWithGroupName
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.databinding.FragmentCategoryEditorBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.GroupPickerDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.SelectCategoryToMergeDialogFragment
import app.meldazo.wanderlust.viewmodels.CategoryEditorViewModel
import app.meldazo.wanderlust.viewmodels.factories.CategoryEditorViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The fragment only forwards user actions and displays state. Saving, deleting, merging and
 * unmerging all happen in CategoryEditorViewModel, and results come back as LiveData values that
 * the observers below react to.
 */
class CategoryEditorFragment : Fragment() {
    /**
     * A null value means add mode and a non-null value means edit mode. It is set from the
     * navigation arguments in onViewCreated and later read to choose the page title, to show the
     * delete menu item and to pass to the delete dialog.
     */
    private var categoryId: String? = null
    /**
     * Assigned in onCreateView. Any access before then throws, because the property is lateinit.
     */
    private lateinit var binding: FragmentCategoryEditorBinding
    /**
     * Assigned in onViewCreated. onCreateOptionsMenu also reads it and would throw if the menu
     * were built before that assignment.
     */
    private lateinit var categoryEditorViewModel: CategoryEditorViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Data binding
        binding = FragmentCategoryEditorBinding.inflate(inflater, container, false)
        // Binding LiveData expressions to the view's lifecycle stops them updating a destroyed
        // view.
        binding.lifecycleOwner = viewLifecycleOwner
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws IllegalArgumentException if the fragment is not attached to an activity.
        val activity = requireNotNull(this.activity)
        val application = activity.application

        // Get categoryId from arguments
        categoryId = CategoryEditorFragmentArgs.fromBundle(requireArguments()).categoryId

        // Set page title
        if (categoryId == null) {
            (activity as AppCompatActivity).supportActionBar?.setTitle(
                getString(R.string.category_editor_page_title_add)
            )
        } else {
            (activity as AppCompatActivity).supportActionBar?.setTitle(
                getString(R.string.category_editor_page_title_edit)
            )
        }

        // Get viewModel instance and bind to layout
        val viewModelFactory = CategoryEditorViewModelFactory(categoryId, application)
        // The provider is scoped to this fragment, so the same view model survives configuration
        // changes. The factory, and with it categoryId, is only used when the view model is first
        // created.
        categoryEditorViewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[CategoryEditorViewModel::class.java]
        // Lets layout binding expressions read and observe the view model's fields directly.
        binding.categoryEditorViewModel = categoryEditorViewModel

        // Hide keyboard when an action is taken outside
        val inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // Group
        // Show group picker dialog
        binding.group.setOnClickListener {
            // The chosen group is not returned here. It arrives later through the
            // "groupPickerDialog" result listener further down.
            showGroupPickerDialog()
            binding.categoryName.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }

        // Update group name when ViewModel is updated
        categoryEditorViewModel.categoryGroup.observe(viewLifecycleOwner) {
            // The group's toString() is shown as the field text, and a null group clears the
            // field.
            if (it != null) {
                binding.group.setText(it.toString())
            } else {
                binding.group.setText(null)
            }
        }

        // Icon
        val iconPickerRecyclerView = binding.iconPickerRecyclerView
        // The adapter callback supplies the tapped icon name and its item view. That view's window
        // token is used to close the keyboard before the view model is updated.
        val iconsAdapter = IconsAdapter { icon, iconItemView ->
            binding.categoryName.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(iconItemView.windowToken, 0)
            categoryEditorViewModel.setCategoryIcon(icon)
        }
        // Create a drawable list
        val iconsList: List<String> = resources.getStringArray(R.array.category_icons).toList()
        // Entries are drawable resource names, and the categoryIcon observer below resolves them
        // to ids by name. Each name in category_icons must therefore match a drawable.
        iconsAdapter.submitList(iconsList)
        // Create a layout manager to manage the RecyclerView
        val iconLayoutManager = GridLayoutManager(activity, 5)
        // With 5 spans and every item taking 1, the grid has five items per row. For example, 12
        // icons lay out as rows of 5, 5 and 2.
        iconLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        iconPickerRecyclerView.layoutManager = iconLayoutManager
        iconPickerRecyclerView.adapter = iconsAdapter

        // Color
        val colourPickerRecyclerView = binding.colourPickerRecyclerView
        val coloursAdapter = ColoursAdapter { colour, colourItemView ->
            binding.categoryName.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(colourItemView.windowToken, 0)
            categoryEditorViewModel.setCategoryColour(colour)
        }
        // Create colour list
        val colourList: List<String> = resources.getStringArray(R.array.category_colours).toList()
        // Entries are colour strings that the categoryColour observer passes to Color.parseColor.
        coloursAdapter.submitList(colourList)
        // Create layout manager
        val colourLayoutManager = GridLayoutManager(activity, 5)
        // Same five-per-row layout as the icon grid.
        colourLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        colourPickerRecyclerView.layoutManager = colourLayoutManager
        colourPickerRecyclerView.adapter = coloursAdapter

        // Observe selected icon in viewModel and display it
        categoryEditorViewModel.categoryIcon.observe(viewLifecycleOwner) { selectedIcon ->
            if (!selectedIcon.isNullOrBlank()) {
                // Looks up the drawable id at runtime from the stored icon name. A blank name
                // skips this step, so the previously shown image stays in place.
                val icon = requireContext().resources.getIdentifier(
                    selectedIcon,
                    "drawable",
                    requireContext().packageName
                )
                binding.chosenIcon.setImageResource(icon)
            }
        }

        // Observe selected color in viewModel and display it
        categoryEditorViewModel.categoryColour.observe(viewLifecycleOwner) { selectedColour ->
            if (!selectedColour.isNullOrBlank()) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException on a string it cannot parse.
                val parsedColour = Color.parseColor(selectedColour)
                // The colour is applied as a tint on the same image view that shows the icon, so
                // icon and colour are previewed together.
                binding.chosenIcon.setColorFilter(parsedColour)
            }
        }

        // Expand and collapse lists
        binding.colourExpandCollapseButton.setOnClickListener {
            binding.categoryName.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

            // Check visibility of recycler view and show the opposite
            if (colourPickerRecyclerView.visibility == View.VISIBLE) {
                // Hides the grid and switches the button to the expand icon, so the button shows
                // what the next tap will do.
                colourPickerRecyclerView.visibility = View.GONE
                val expandIcon = requireContext().resources.getIdentifier(
                    "ic_expand_accent_24",
                    "drawable",
                    requireContext().packageName
                )
                binding.colourExpandCollapseButton.setImageResource(expandIcon)
            } else {
                // Shows the grid and switches the button to the collapse icon.
                colourPickerRecyclerView.visibility = View.VISIBLE
                // Update button icon
                val collapseIcon = requireContext().resources.getIdentifier(
                    "ic_collapse_accent_24",
                    "drawable",
                    requireContext().packageName
                )
                binding.colourExpandCollapseButton.setImageResource(collapseIcon)
            }
        }
        binding.iconExpandCollapseButton.setOnClickListener {
            binding.categoryName.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

            // Check visibility of recycler view and show the opposite
            if (iconPickerRecyclerView.visibility == View.VISIBLE) {
                // Same toggle as the colour grid, applied to the icon grid.
                iconPickerRecyclerView.visibility = View.GONE
                val expandIcon = requireContext().resources.getIdentifier(
                    "ic_expand_accent_24",
                    "drawable",
                    requireContext().packageName
                )
                binding.iconExpandCollapseButton.setImageResource(expandIcon)
            } else {
                iconPickerRecyclerView.visibility = View.VISIBLE
                // Update button icon
                val collapseIcon = requireContext().resources.getIdentifier(
                    "ic_collapse_accent_24",
                    "drawable",
                    requireContext().packageName
                )
                binding.iconExpandCollapseButton.setImageResource(collapseIcon)
            }
        }

        // Save fab
        binding.saveCategoryFab.setOnClickListener {
            binding.categoryName.clearFocus()
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

            // If viewModel fields are empty show alert dialog
            if (categoryEditorViewModel.categoryName.value.isNullOrBlank()) {
                val dialog = OKAlertDialogFragment.newInstance(R.string.category_name_missing_alert)
                dialog.show(parentFragmentManager, "AlertDialog")
            } else if (categoryEditorViewModel.categoryIcon.value.isNullOrBlank()) {
                val dialog = OKAlertDialogFragment.newInstance(R.string.icon_missing_alert)
                dialog.show(parentFragmentManager, "AlertDialog")
            } else if (categoryEditorViewModel.categoryColour.value.isNullOrBlank()) {
                val dialog = OKAlertDialogFragment.newInstance(R.string.colour_missing_alert)
                dialog.show(parentFragmentManager, "AlertDialog")
            } else if (categoryEditorViewModel.categoryGroup.value == null) {
                val dialog = OKAlertDialogFragment.newInstance(R.string.group_missing_alert)
                dialog.show(parentFragmentManager, "AlertDialog")
            } else {
                // Save success is not returned here. It is signalled by the categoryId LiveData
                // observed below.
                categoryEditorViewModel.saveCategory()
            }
        }

        // Navigate up when categoryId is not null (category successfully saved)
        categoryEditorViewModel.categoryId.observe(viewLifecycleOwner) {
            // Any non-null id emitted by the view model navigates back to the previous screen.
            if (it != null) findNavController().navigateUp()
        }

        // Show alert dialog when category has expenses
        categoryEditorViewModel.categoryHasExpenses.observe(viewLifecycleOwner) {
            if (it == true) {
                val dialog = OKAlertDialogFragment.newInstance(R.string.category_delete_alert)
                dialog.show(parentFragmentManager, "Dialog")
                // Resetting to false matters because LiveData redelivers its last value to new
                // observers. Without the reset, the alert would reappear whenever the view is
                // recreated.
                categoryEditorViewModel.categoryHasExpenses.value = false
            }
        }

        // Show dialog when category to merge does not have expenses
        categoryEditorViewModel.categoryHasNoExpenses.observe(viewLifecycleOwner) {
            if (it != null) {
                // The emitted value is the id of the category that has no expenses, and the dialog
                // offers to delete it.
                showCategoryHasNoExpensesDialog(it)
                // postValue clears the flag asynchronously on the main thread rather than
                // immediately, unlike the setValue calls used for the other flags.
                categoryEditorViewModel.categoryHasNoExpenses.postValue(null)
            }
        }

        // Display merge category success "toast" in fragment context
        categoryEditorViewModel.mergeSuccess.observe(viewLifecycleOwner) {
            if (it == true) {
                Toast.makeText(context, R.string.merge_successful, Toast.LENGTH_SHORT).show()
                // The flag is cleared before navigating, so returning to this screen does not
                // repeat the toast.
                categoryEditorViewModel.mergeSuccess.value = false
                // Navigate up after merging successfully
                findNavController().navigateUp()
            }
        }

        // Display any merge category error in fragment context
        categoryEditorViewModel.mergeError.observe(viewLifecycleOwner) {
            if (it == true) {
                Toast.makeText(context, R.string.merge_error, Toast.LENGTH_SHORT).show()
                // Only the toast is shown on error, and the user stays on this screen.
                categoryEditorViewModel.mergeError.value = false
            }
        }

        // Display category deleted success "toast" in fragment context when a category is deleted
        // with no expenses
        categoryEditorViewModel.categoryDeleted.observe(viewLifecycleOwner) {
            if (it == true) {
                Toast.makeText(context, R.string.category_deleted, Toast.LENGTH_SHORT).show()
                // Deleting a category that has no expenses also leaves the editor.
                categoryEditorViewModel.categoryDeleted.value = false
                findNavController().navigateUp()
            }
        }

        // Display any unmerge category success in fragment context
        categoryEditorViewModel.unmergeSuccess.observe(viewLifecycleOwner) {
            if (it == true) {
                Toast.makeText(context, R.string.unmerge_category_successful, Toast.LENGTH_SHORT)
                    .show()
                // Cleared before navigating up for the same redelivery reason as the other flags.
                categoryEditorViewModel.unmergeSuccess.value = false
                // Navigate up after unmerging successfully
                findNavController().navigateUp()
            }
        }

        // Display any unmerge category error in fragment context
        categoryEditorViewModel.unmergeError.observe(viewLifecycleOwner) {
            if (it == true) {
                Toast.makeText(context, R.string.unmerge_category_error, Toast.LENGTH_SHORT).show()
                categoryEditorViewModel.unmergeError.value = false
            }
        }

        // The fragment-ktx helper registers on parentFragmentManager, the same manager the dialogs
        // below are shown with, so a result set under this key reaches this listener.
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            // Delete the category when the dialog returns a category id
            val deleteCategoryId = bundle.getString("objectId")
            // The returned id only signals confirmation. deleteCategory acts on the view model's
            // own category and does not take this id.
            if (!deleteCategoryId.isNullOrBlank()) {
                categoryEditorViewModel.deleteCategory()
            }
        }

        // Get selected group from GroupPickerDalogFragment listener
        // Set selected group to viewModel
        setFragmentResultListener("groupPickerDialog") { _, bundle ->
            val selectedGroup = bundle.getParcelable<Group>("group")
            if (selectedGroup != null) {
                categoryEditorViewModel.setGroup(selectedGroup)
            }
        }

        // Get selected category to merge from SelectCategoryToMergeDialogFragment listener
        // Send both category ids to viewModel
        setFragmentResultListener("selectCategoryToMergeDialog") { _, bundle ->
            val categoryToMergeId = bundle.getString("categoryId")
            val selectedCategoryId = bundle.getString("selectedCategoryId")
            // Both ids are needed. The merge still waits for the warning dialog's positive button
            // before the view model is called.
            if (categoryToMergeId != null && selectedCategoryId != null) {
                // Show merge categories warning dialog then proceed to merge
                showMergeCategoriesWarningDialog(categoryToMergeId, selectedCategoryId)
            } else {
                // A generic error toast appears if the dialog result lacks either id.
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The menu is inflated from XML, and items are then hidden according to the editor's mode
        // and data.
        inflater.inflate(R.menu.category_editor_overflow_menu, menu)

        // Only show delete menu item when editing a category
        val deleteMenuItem = menu.findItem(R.id.deleteCategory)
        // Delete is shown only in edit mode, that is, when categoryId is non-null.
        deleteMenuItem.isVisible = categoryId != null

        val mergeCategoryMenuItem = menu.findItem(R.id.mergeCategory)
        val unmergeCategoryMenuItem = menu.findItem(R.id.unmergeCategory)
        // Only show merge category item when there are categories
        categoryEditorViewModel.categories.observe(viewLifecycleOwner) {
            // Visibility follows the categories LiveData, so the item appears or disappears as the
            // list changes. A null or empty list hides it.
            mergeCategoryMenuItem.isVisible = !it.isNullOrEmpty()
        }
        // Only show unmerge category item when there are merged categories
        categoryEditorViewModel.mergedCategories.observe(viewLifecycleOwner) {
            // Unmerge is offered only when the mergedCategories list is non-empty.
            unmergeCategoryMenuItem.isVisible = !it.isNullOrEmpty()
        }
    }

    /**
     * Every handled item returns true to consume the selection. Unknown ids fall through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.deleteCategory -> {
                showDeleteAlertDialog()
                true
            }
            R.id.mergeCategory -> {
                // Get categoryId this category will get merged into
                // Filter and remove categoryId category
                // Show select category to merge dialog
                val mergeCategoryId = categoryEditorViewModel.defaultCategoryId
                if (mergeCategoryId != null) {
                    val currentCategories = categoryEditorViewModel.categories.value
                    val categoriesToMergeInto = arrayListOf<CategoryWithGroupName>()
                    if (!currentCategories.isNullOrEmpty()) {
                        for (category in currentCategories) {
                            // Leaves the current category out so it cannot be merged into itself.
                            // For example, with categories A, B and C and B being edited, the
                            // dialog lists A and C.
                            if (category.categoryId != mergeCategoryId) {
                                // Add all categories when category is not current
                                categoriesToMergeInto.add(category)
                            }
                        }
                    }
                    // An empty result also covers a null categories value. In that case an alert
                    // is shown instead of the picker.
                    if (categoriesToMergeInto.isEmpty()) {
                        val alertDialog =
                            OKAlertDialogFragment.newInstance(R.string.no_categories_to_merge_found)
                        alertDialog.show(parentFragmentManager, "dialog")
                    } else {
                        showSelectCategoryToMergeDialog(mergeCategoryId, categoriesToMergeInto)
                    }
                }
                true
            }
            R.id.unmergeCategory -> {
                // Get categoryId this category will get unmerged from
                val categoryToUnmergeId = categoryEditorViewModel.defaultCategoryId
                if (categoryToUnmergeId != null) {
                    // orEmpty turns a null value into an empty list. Copying to a mutable list
                    // lets the current category be removed without changing the LiveData's value.
                    val mergedCategories =
                        categoryEditorViewModel.mergedCategories.value.orEmpty().toMutableList()
                    // Remove the current categoryId from the list
                    mergedCategories.removeAll { it.categoryId == categoryToUnmergeId }
                    // If only the current category was in the merged list, nothing is left to
                    // unmerge and an error is shown. For example, [current] becomes [] and shows
                    // the error, while [current, X] opens the warning.
                    if (mergedCategories.isEmpty()) {
                        val alertDialog =
                            OKAlertDialogFragment.newInstance(R.string.unmerge_category_error)
                        alertDialog.show(parentFragmentManager, "dialog")
                    } else {
                        showUnmergeCategoryWarningDialog(categoryToUnmergeId)
                    }
                } else {
                    // A missing defaultCategoryId is reported with the same error message.
                    val alertDialog =
                        OKAlertDialogFragment.newInstance(R.string.unmerge_category_error)
                    alertDialog.show(parentFragmentManager, "dialog")
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Show delete category alert dialog
    private fun showDeleteAlertDialog() {
        // Passes categoryId, which is non-null in practice because the delete item is hidden in
        // add mode. Confirmation comes back through the "deleteAlertDialog" result listener.
        val dialog = DeleteAlertDialogFragment.newInstance(
            R.string.delete_category_message,
            categoryId
        )
        dialog.show(parentFragmentManager, "DeleteAlertDialogFragment")
    }

    // Show group picker dialog
    private fun showGroupPickerDialog() {
        // The picker returns its selection under the "groupPickerDialog" result key.
        val dialog = GroupPickerDialogFragment()
        dialog.show(parentFragmentManager, "GroupPickerDialog")
    }

    // Show select category to merge dialog
    private fun showSelectCategoryToMergeDialog(
        mergeCategoryId: String,
        categories: ArrayList<CategoryWithGroupName>
    ) {
        // The candidate list already excludes the current category. The choice returns under the
        // "selectCategoryToMergeDialog" key.
        val alertDialog = SelectCategoryToMergeDialogFragment.newInstance(mergeCategoryId, categories)
        alertDialog.show(parentFragmentManager, "SelectCategoryToMergeDialogFragment")
    }

    // Show category to merge has no expenses dialog
    private fun showCategoryHasNoExpensesDialog(categoryId: String) {
        // context is null once the fragment is detached, and in that case no dialog is shown.
        val dialogContext = context
        if (dialogContext != null) {
            // Built as a plain AlertDialog rather than a DialogFragment, so it is not recreated
            // after a configuration change. The positive button deletes the category whose id was
            // emitted by categoryHasNoExpenses.
            MaterialAlertDialogBuilder(dialogContext, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.category_to_merge_has_no_expenses)
                .setPositiveButton(R.string.delete_category) { dialog, _ ->
                    // Call viewModel delete category function
                    categoryEditorViewModel.deleteCategoryWithNoExpenses(categoryId)
                    // Dismiss dialog
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    // Dismiss dialog
                    dialog.dismiss()
                }
                .show()
        }
    }

    // Show merge categories warning dialog
    private fun showMergeCategoriesWarningDialog(
        mergeCategoryId: String,
        selectedCategoryId: String
    ) {
        val dialogContext = context
        if (dialogContext != null) {
            // Confirming calls mergeCategories with both ids. The result arrives through the
            // mergeSuccess or mergeError observers.
            MaterialAlertDialogBuilder(dialogContext, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.merge_categories_warning_message)
                .setPositiveButton(R.string.merge_categories) { dialog, _ ->
                    // Call viewModel merge categories function with both categoryId
                    categoryEditorViewModel.mergeCategories(mergeCategoryId, selectedCategoryId)
                    // Dismiss dialog
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    // Dismiss dialog
                    dialog.dismiss()
                }
                .show()
        }
    }

    // Show unmerge category warning dialog
    private fun showUnmergeCategoryWarningDialog(unmergeCategoryId: String) {
        val dialogContext = context
        if (dialogContext != null) {
            // Confirming calls unmergeCategory. The result is reported by the unmergeSuccess or
            // unmergeError observers, and success also navigates up.
            MaterialAlertDialogBuilder(dialogContext, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.unmerge_category_warning)
                .setPositiveButton(R.string.unmerge_category) { dialog, _ ->
                    // Call viewModel unmerge category function with the categoryId
                    categoryEditorViewModel.unmergeCategory(unmergeCategoryId)
                    // Dismiss dialog
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    // Dismiss dialog
                    dialog.dismiss()
                }
                .show()
        }
    }
}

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
import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.ColoursAdapter
import app.meldazo.wanderlust.adapters.IconsAdapter
import app.meldazo.wanderlust.databinding.FragmentGroupEditorBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.viewmodels.GroupEditorViewModel
import app.meldazo.wanderlust.viewmodels.factories.GroupEditorViewModelFactory

/**
 * Fragment to display group info and allow user to edit the name, icon or colour
 * of a group of categories.
 */
class GroupEditorFragment : Fragment() {

    private lateinit var binding: FragmentGroupEditorBinding
    private lateinit var groupEditorViewModel: GroupEditorViewModel
    private var groupId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGroupEditorBinding.inflate(inflater, container, false)
        // Binding the layout to the view lifecycle lets LiveData expressions in the layout stop
        // updating once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        // Without this, onCreateOptionsMenu is never called and the delete option never appears.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireNotNull(activity)
        val application = activity.application

        // A null groupId means a new group is being added. It decides both the title and whether
        // delete is offered.
        groupId = GroupEditorFragmentArgs.fromBundle(requireArguments()).groupId

        // set title depending on whether editing existing group or adding new one
        if (groupId == null) {
            (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.group_editor_page_title_add)
        } else {
            (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.group_editor_page_title_edit)
        }

        // set up view model factory with group id and application
        val viewModelFactory = GroupEditorViewModelFactory(groupId, application)
        // The view model is scoped to this fragment, so it outlives configuration changes. The
        // factory supplies the groupId it was built for.
        groupEditorViewModel =
                ViewModelProvider(this, viewModelFactory)
                        .get(GroupEditorViewModel::class.java)

        binding.groupEditorViewModel = groupEditorViewModel

        val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        val iconRecyclerView: RecyclerView = binding.iconPickerRecyclerView

        // Set up adapter for icon list
        val iconPickerAdapter = IconsAdapter(
                {selectedIcon: String, view ->
                    // clear focus to hide
                    binding.categoryName.clearFocus()

                    // hide the keyboard
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                    groupEditorViewModel.setGroupIcon(selectedIcon)
                }
        )

        // The string array is copied into a List, which submitList takes.
        val allIcons = resources.getStringArray(R.array.category_icons).asIterable().toList()
        iconPickerAdapter.submitList(allIcons)

        // icons have span of 1
        val layoutManager =  GridLayoutManager(activity, 5)
        // Every cell takes 1 of the 5 spans, so each row holds 5 items. For example, 12 icons fill
        // 3 rows, with 2 in the last.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        iconRecyclerView.layoutManager = layoutManager
        iconRecyclerView.adapter = iconPickerAdapter

        val colourRecyclerView: RecyclerView = binding.colourPickerRecyclerView

        // Set up adapter for colour list
        val colourPickerAdapter = ColoursAdapter(
                {selectedColour: String, view ->
                    // clear focus to hide
                    binding.categoryName.clearFocus()

                    // hide keyboard
                    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
                    groupEditorViewModel.setGroupColour(selectedColour)
                }
        )

        val allColours = resources.getStringArray(R.array.category_colours).asIterable().toList()
        colourPickerAdapter.submitList(allColours)

        val colourLayoutManager =  GridLayoutManager(activity, 5)
        // Same layout as the icon grid: 5 colours per row.
        colourLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        colourRecyclerView.layoutManager = colourLayoutManager
        colourRecyclerView.adapter = colourPickerAdapter

        // observe group icon name from view model and if there is a value set it to the
        // resource matching the string, otherwise do nothing
        groupEditorViewModel.groupIcon.observe(viewLifecycleOwner, { iconName ->
            if (iconName.isNullOrBlank().not()) {
                // Icon names from R.array.category_icons must match drawable file names.
                // getIdentifier returns 0 when no drawable matches, so the chosen icon shows
                // nothing.
                binding.chosenIcon.setImageResource(resources.getIdentifier(iconName, "drawable", requireContext().packageName))
            }
        })

        // observe colour of group and if there is one set the tint of the chosen icon,
        // otherwise do nothing
        groupEditorViewModel.groupColour.observe(viewLifecycleOwner, { colourString ->
            if (colourString.isNullOrBlank().not()) {
                // Color.parseColor throws IllegalArgumentException on an unrecognised string.
                // Every entry in R.array.category_colours must be a form it accepts, such as
                // "#RRGGBB".
                binding.chosenIcon.setColorFilter(Color.parseColor(colourString))
            }
        })

        // handle user interation with colour expand button. Recyclerview is expanded or collapsed
        // and then colour expand button icon is changed as appropriate
        binding.colourExpandCollapseButton.setOnClickListener {
            // clear focus to hide icon description keyboard
            binding.categoryName.clearFocus()

            // hide keyboard
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

            // The current visibility is the only toggle state. When the grid is hidden the button
            // shows the expand icon, and when shown the collapse icon.
            if (colourRecyclerView.visibility == View.VISIBLE) {
                colourRecyclerView.visibility = View.GONE
                binding.colourExpandCollapseButton.setImageResource(
                        resources.getIdentifier("ic_expand_accent_24", "drawable",
                                requireContext().packageName)
                )
            } else {
                colourRecyclerView.visibility = View.VISIBLE
                binding.colourExpandCollapseButton.setImageResource(
                        resources.getIdentifier("ic_collapse_accent_24", "drawable",
                                requireContext().packageName)
                )
            }
        }

        // handle user interaction with icon expand button. Recyclerview is expanded or collapsed
        // and then icon expand button icon is changed as appropriate
        binding.iconExpandCollapseButton.setOnClickListener {
            // clear focus to hide icon description keyboard
            binding.categoryName.clearFocus()

            // hide keyboard
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

            if (iconRecyclerView.visibility == View.VISIBLE) {
                iconRecyclerView.visibility = View.GONE
                binding.iconExpandCollapseButton.setImageResource(
                        resources.getIdentifier("ic_expand_accent_24", "drawable",
                                requireContext().packageName)
                )
            } else {
                iconRecyclerView.visibility = View.VISIBLE
                binding.iconExpandCollapseButton.setImageResource(
                        resources.getIdentifier("ic_collapse_accent_24", "drawable",
                                requireContext().packageName)
                )
            }
        }

        // When save group fab is selected, check that there is a group name, icon and colour set.
        // If not, show an alert dialog to user. If all fields are populated, save the group
        binding.saveGroupFab.setOnClickListener {
            // clear focus to hide keyboard
            binding.categoryName.clearFocus()

            // The keyboard is hidden before any alert dialog is shown over it.
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)

            // Fields are checked in the order name, icon, colour. Only the first missing one is
            // reported, and saveGroup runs only when all three are non-blank.
            if (groupEditorViewModel.groupName.value.isNullOrBlank()) {
                OKAlertDialogFragment.newInstance(
                        R.string.group_name_missing_alert
                ).show(parentFragmentManager, "AlertDialog")
            } else if (groupEditorViewModel.groupIcon.value.isNullOrBlank()) {
                OKAlertDialogFragment.newInstance(
                        R.string.icon_missing_alert
                ).show(parentFragmentManager, "AlertDialog")
            } else if (groupEditorViewModel.groupColour.value.isNullOrBlank()) {
                OKAlertDialogFragment.newInstance(
                        R.string.colour_missing_alert
                ).show(parentFragmentManager, "AlertDialog")
            } else {
                groupEditorViewModel.saveGroup()
            }
        }

        // if the groupId changes (i.e. when a new group is added) navigate to previous screen
        groupEditorViewModel.groupId.observe(viewLifecycleOwner, { groupId ->
            if (groupId != null) {
                // Any non-null value triggers navigation, not only a change. The screen is left as
                // soon as this LiveData holds an id.
                findNavController().navigateUp()
            }
        })

        // if the group has categories, show an alert dialog to user stating group cannot be deleted
        groupEditorViewModel.groupHasCategories.observe(viewLifecycleOwner, { groupHasCategories ->
            if (groupHasCategories == true) {
                // The reset to false below means this observer fires again only when the view
                // model sets true once more.
                OKAlertDialogFragment.newInstance(
                        R.string.group_delete_alert
                ).show(parentFragmentManager, "Dialog")

                // reset to false so that dialog can be shown again if needed
                groupEditorViewModel.groupHasCategories.value = false
            }
        })

        // listen for results from the delete dialog
        setFragmentResultListener("deleteAlertDialog") {_, bundle ->
            // the group being deleted is contained in the objectId
            val groupIdToDelete = bundle.getString("objectId")

            // Only a non-blank objectId counts as a confirmed delete. The id itself is not passed
            // on; deleteGroup acts on whatever group the view model was built with.
            if (groupIdToDelete.isNullOrBlank().not()) {
                groupEditorViewModel.deleteGroup()
            }
        }

        // Leave the editor once the group is deleted
        groupEditorViewModel.groupDeleted.observe(viewLifecycleOwner, { groupDeleted ->
            if (groupDeleted == true) {
                Toast.makeText(context, R.string.group_deleted, Toast.LENGTH_SHORT).show()
                groupEditorViewModel.groupDeleted.value = false
                findNavController().navigateUp()
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.group_editor_overflow_menu, menu)

        // delete option only visible if editing an existing group
        menu.findItem(R.id.deleteGroup).isVisible = (groupId != null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the delete item as handled, so it is not passed on to other
        // handlers.
        return if (item.itemId == R.id.deleteGroup) {
            showDeleteAlertDialog()
            true
        }
        else {
            // Otherwise, do nothing and use the core event handling
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Displays a confirmation dialog to the user. Users selection is passed back in the
     * listen for result handler.
     */
    private fun showDeleteAlertDialog() {
        // groupId is handed to the dialog as its objectId. The listener for "deleteAlertDialog"
        // reads it back under the key "objectId" and ignores a blank or missing one.
        DeleteAlertDialogFragment.newInstance(
                R.string.delete_group_message,
                groupId
        ).show(parentFragmentManager, "DeleteAlertDialogFragment")
    }
}

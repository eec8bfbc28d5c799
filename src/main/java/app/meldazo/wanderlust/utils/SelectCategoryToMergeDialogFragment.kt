/*
 * A dialog that lets the user pick one category from a grid as the merge partner for a given
 * category. newInstance puts the category id and the candidate list in the arguments.
 * onCreateDialog reads them back and fills a three-column RecyclerView through
 * CategoriesToMergeAdapter. A tap sends both ids under the result key
 * "selectCategoryToMergeDialog" and closes the dialog.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.GridLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.CategoriesToMergeAdapter
import app.meldazo.wanderlust.database.CategoryWithGroupName
import app.meldazo.wanderlust.databinding.FragmentSelectCategoryToMergeDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SelectCategoryToMergeDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateDialog, so it is not usable before the dialog is built.
     */
    lateinit var binding: FragmentSelectCategoryToMergeDialogBinding

    companion object {
        fun newInstance(
            categoryId: String,
            categories: ArrayList<CategoryWithGroupName>,
        ): SelectCategoryToMergeDialogFragment {
            val selectCategoryToMergeDialogFragment = SelectCategoryToMergeDialogFragment()
            val args = Bundle()
            args.putString("categoryId", categoryId)
            args.putParcelableArrayList("categories", categories)
            selectCategoryToMergeDialogFragment.arguments = args
            return selectCategoryToMergeDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Both values come back from the arguments bundle; either one is null if newInstance was
        // bypassed.
        val categoryId = requireArguments().getString("categoryId")
        val categoriesToMergeWith =
            requireArguments().getParcelableArrayList<CategoryWithGroupName>("categories")

        return context?.let {
            val builder = MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialog)

            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_select_category_to_merge_dialog,
                null,
                false,
            )
            builder.setView(binding.root)

            val recyclerView = binding.selectCategoryRecyclerView

            // The click handler echoes back the original categoryId next to the tapped category's
            // id, so the listener knows both sides of the merge.
            val adapter = CategoriesToMergeAdapter { selectedCategory ->
                setFragmentResult(
                    "selectCategoryToMergeDialog",
                    bundleOf("categoryId" to categoryId,
                        "selectedCategoryId" to selectedCategory.categoryId)
                )
                // The dialog property is only set after onCreateDialog returns; clicks arrive
                // later, so it is non-null by then.
                dialog!!.dismiss()
            }
            val manager = GridLayoutManager(context, 3)
            // Every position spans one of the three columns, so each category takes exactly one
            // grid cell.
            manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            recyclerView.layoutManager = manager
            recyclerView.adapter = adapter

            // The list is handed over only after the layout manager and adapter are in place on
            // the RecyclerView.
            adapter.submitList(categoriesToMergeWith)
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}

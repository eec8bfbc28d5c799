/*
 * Shows a dialog listing groups from a view model and returns the tapped group to the caller as a
 * fragment result. The result uses the request key "groupPickerDialog" and stores the group under
 * "group". The view model's LiveData feeds the adapter, so the list fills in or changes while the
 * dialog is open.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.GroupPickerAdapter
import app.meldazo.wanderlust.databinding.FragmentGroupPickerDialogBinding
import app.meldazo.wanderlust.viewmodels.GroupPickerViewModel
import app.meldazo.wanderlust.viewmodels.factories.GroupPickerViewModelFactory

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class GroupPickerDialogFragment : DialogFragment() {
    
    internal lateinit var binding: FragmentGroupPickerDialogBinding
    
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return activity?.let {
            
            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
            // The layout is inflated with no parent because the builder attaches its root as the
            // dialog's content view.
            binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.fragment_group_picker_dialog,
                null,
                false
            )
            builder.setView(binding.root)
            
            val app = requireNotNull(activity).application
            val groupPickerViewModelFactory = GroupPickerViewModelFactory(app)
            val groupPickerViewModel =
                ViewModelProvider(this, groupPickerViewModelFactory).get(GroupPickerViewModel::class.java)
            
            val recyclerView = binding.groupPickerRecyclerView
            val adapter = GroupPickerAdapter { group ->
                setFragmentResult("groupPickerDialog", bundleOf("group" to group))
                // Dismissing right after posting closes the picker on the first tap, so each
                // opening returns at most one group.
                dialog!!.dismiss()
            }
            
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))
            recyclerView.adapter = adapter
            
            // The fragment is the lifecycle owner, so updates stop with it; each emitted list is
            // handed to the adapter whole.
            groupPickerViewModel.groups.observe(this, {
                adapter.submitList(it)
            })
            
            builder.create()
            
        } ?: throw IllegalStateException("Activity cannot be null")
        
    }
}

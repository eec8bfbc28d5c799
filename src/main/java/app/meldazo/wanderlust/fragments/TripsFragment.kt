/*
 * Shows the user's trips as a list and lets them open, edit, delete or create one. onCreateView
 * only inflates the binding, and onViewCreated does the rest: it builds the TripsViewModel through
 * its factory and connects the adapter's callbacks to navigation and a popup menu. It also
 * observes the view model's trips and tripDeleted LiveData. Deleting runs through several steps in
 * turn: the popup menu opens DeleteAlertDialogFragment, the "deleteAlertDialog" fragment result
 * listener calls deleteTrip, and the tripDeleted flag then shows a toast before being reset.
 */
package app.meldazo.wanderlust.fragments

import android.app.Application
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.TripsAdapter
import app.meldazo.wanderlust.database.TripWithTotalSpent
import app.meldazo.wanderlust.databinding.FragmentTripsBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.TYPE_TRIP
import app.meldazo.wanderlust.viewmodels.TripsViewModel
import app.meldazo.wanderlust.viewmodels.factories.TripsViewModelFactory

class TripsFragment : Fragment() {

    lateinit var binding: FragmentTripsBinding
    lateinit var tripsRecyclerView: RecyclerView
    private lateinit var tripsViewModel: TripsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // initializes the binding
        binding = FragmentTripsBinding.inflate(inflater, container, false)
        // Lets LiveData expressions in the layout refresh as this fragment's lifecycle advances.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The factory needs the Application, so the fragment must be attached to an activity by
        // this point.
        val application: Application = requireNotNull(this.activity).application!!
        val tripsViewModelFactory = TripsViewModelFactory(application)

        // Gets a reference to the ViewModel associated with this fragment.
        tripsViewModel = ViewModelProvider(this, tripsViewModelFactory).get(TripsViewModel::class.java)

        tripsRecyclerView = binding.tripsRecyclerView

        // Creates a new TripsAdapter.
        val tripsAdapter = TripsAdapter(
                {trip: TripWithTotalSpent ->
                    tripsViewModel.insertCurrentTrip(trip.tripId)
                    findNavController().navigate(TripsFragmentDirections.actionTripsFragmentToMainFragment())
                },
                {trip: TripWithTotalSpent, view: View ->
                    showTripPopupMenu(trip.tripId, view)
                },
                {trip: TripWithTotalSpent, view: View ->
                    showTripPopupMenu(trip.tripId, view)
                })

        // The default LinearLayoutManager gives a vertical, single-column list.
        tripsRecyclerView.layoutManager = LinearLayoutManager(activity)
        tripsRecyclerView.adapter = tripsAdapter

        binding.newTripFab.setOnClickListener {
            // Called with no tripId, so the editor receives a null "tripId" argument; the edit
            // menu passes a real id instead.
            findNavController().navigate(TripsFragmentDirections.actionTripsFragmentToTripEditorFragment())

        }

        binding.emptyViewButton.setOnClickListener{
            findNavController().navigate(TripsFragmentDirections.actionTripsFragmentToTripEditorFragment())
        }


        /**
         * Observer for the header and trips list when the database changes.
         */
        tripsViewModel.trips.observe(viewLifecycleOwner, Observer {
            // A null list becomes empty. Each trip is wrapped as an item of type TYPE_TRIP before
            // headers are added.
            tripsAdapter.addHeadersAndSubmitList(it?.map {
                TripsAdapter.AdapterItem(it, TYPE_TRIP)
            } ?: emptyList())
            // Swaps the list and the FAB for the empty view, whose own button also opens the
            // editor. Neither path leaves the user without a way to add a trip.
            if (it.isEmpty()){
                tripsRecyclerView.visibility = View.GONE
                binding.newTripFab.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
            } else {
                tripsRecyclerView.visibility = View.VISIBLE
                binding.newTripFab.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
            }
        })

        /**
         * Observer for the "trip deleted" flag
         */
        tripsViewModel.tripDeleted.observe(viewLifecycleOwner, Observer {
            if (it) {
                Toast.makeText(context, R.string.trip_deleted, Toast.LENGTH_SHORT).show()
                // LiveData hands its latest value to each new observer, for example after the view
                // is recreated. Resetting the flag means each deletion shows the toast only once.
                tripsViewModel.tripDeleted.value = false
            }
        })

        // Registered on the parent FragmentManager, the same one the dialog is shown on. The
        // request key and the "objectId" entry must match what the dialog sends. A null or blank
        // id deletes nothing.
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val tripId = bundle.getString("objectId")
            if (!tripId.isNullOrBlank()) {
                tripsViewModel.deleteTrip(tripId)
            }
        }
    }

    private fun showTripPopupMenu(tripId: String, view: View) {
        val popupMenu = PopupMenu(context, view)
        // Returning true marks the click as handled; items not in this menu return false.
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.editTrip -> {
                    findNavController().navigate(TripsFragmentDirections.actionTripsFragmentToTripEditorFragment(tripId))
                    true
                }
                R.id.deleteTrip -> {
                    showDeleteAlertDialog(tripId)
                    true
                }

                else -> false
            }
        }
        popupMenu.inflate(R.menu.trip_popup_menu)
        popupMenu.show()
    }

    private fun showDeleteAlertDialog(tripId: String) {
        val deleteDialogFragment = DeleteAlertDialogFragment.newInstance(R.string.delete_trip_message, tripId)
        // Uses parentFragmentManager so the dialog's result reaches the listener set up in
        // onViewCreated.
        deleteDialogFragment.show(parentFragmentManager, "DeleteAlertDialogFragment")
    }
}

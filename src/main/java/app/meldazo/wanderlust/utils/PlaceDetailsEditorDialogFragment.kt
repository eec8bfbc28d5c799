/*
 * A dialog for editing the name and address of a purchase location. newInstance stores the
 * location in the fragment arguments, and onCreateDialog reads it back to fill the fields. When
 * the location has no stored address, onCreateDialog looks one up from the coordinates. The host
 * activity is bound as the listener in onAttach, which runs before onCreateDialog, so the Save
 * handler can always reach it. Save sends a rebuilt location back to the host activity.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.databinding.FragmentPlaceDetailsEditorDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Locale

class PlaceDetailsEditorDialogFragment : DialogFragment() {
    /**
     * Assigned in onAttach from the host activity, so reading it before the fragment is attached
     * throws an uninitialized-property exception.
     */
    internal lateinit var listener: PlaceDetailsEditorDialogListener
    /**
     * Assigned in onCreateDialog; the Save handler reads the edited text from it.
     */
    internal lateinit var binding: FragmentPlaceDetailsEditorDialogBinding

    companion object {
        /**
         * The location travels in the arguments bundle, so it is still there when the system
         * recreates the fragment.
         */
        fun newInstance(location: PurchaseLocation): PlaceDetailsEditorDialogFragment {
            val placeDetailsEditorDialogFragment = PlaceDetailsEditorDialogFragment()
            val args = Bundle()
            args.putParcelable("location", location)
            placeDetailsEditorDialogFragment.arguments = args
            return placeDetailsEditorDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This is null if the arguments lack a location; then no field is prefilled and Save
        // reports null.
        val location = requireArguments().getParcelable<PurchaseLocation>("location")

        return context?.let {
            val builder = MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialog)
            // The parent is null and attach is false because the dialog itself hosts the root
            // through setView.
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_place_details_editor_dialog,
                null,
                false
            )
            builder.setView(binding.root)

            location?.let { thisLocation ->
                binding.name.setText(thisLocation.name)
                // A stored address is shown as-is, and no lookup is made; the geocoder runs only
                // when the address is null.
                thisLocation.address?.let { address ->
                    binding.address.setText(address)
                } ?: run {
                    // The lookup runs off the main thread. Any geocoder failure leaves the address
                    // field empty for the user to fill. An empty result list makes it[0] throw, and
                    // that is caught here too.
                    val geocoderContext = requireContext()
                    // The field is captured on the main thread so the worker thread never goes
                    // through the binding property.
                    val addressField = binding.address
                    Thread {
                        try {
                            val geocoder = Geocoder(geocoderContext, Locale.getDefault())
                            // Only one result is requested, so only the closest match is
                            // considered.
                            val addresses: MutableList<Address>? =
                                geocoder.getFromLocation(
                                    thisLocation.latitude,
                                    thisLocation.longitude,
                                    1
                                )
                            addresses?.let {
                                // Only the first address line is used. post hands setText to the
                                // view's UI thread, because views must not be changed from this
                                // worker thread.
                                it[0].let { address ->
                                    address.getAddressLine(0)?.let { addressLine ->
                                        addressField.post { addressField.setText(addressLine) }
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            // Do nothing
                        }
                    }.start()
                }
            }

            builder.setPositiveButton(R.string.save) { dialog, id ->
                // Send the positive button event back to the host activity
                location?.let {
                    // Blank text becomes null and other text is trimmed, so "  Cafe " is saved as
                    // "Cafe" and "   " as null; latitude and longitude are copied unchanged.
                    listener.onSaveClick(
                        this,
                        PurchaseLocation(
                            name = if (binding.name.text.toString().isBlank()) null else binding.name.text.toString()
                                .trim(),
                            latitude = location.latitude,
                            longitude = location.longitude,
                            address = if (binding.address.text.toString().isBlank()) null else binding.address.text.toString()
                                .trim()
                        )
                    )
                } ?: run {
                    // The host still gets a callback when there was no location, with null as the
                    // value.
                    listener.onSaveClick(this, null)
                }

                dialog.dismiss()
            }


                .setNegativeButton(R.string.cancel) { dialog, id ->
                    dialog.dismiss()
                }
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast is made on the hosting activity, so the dialog has to be shown from an activity
        // that implements the listener, or attaching fails with a ClassCastException.
        try {
            // Instantiate the PlaceDetailsEditorDialogListener so we can send events to the host
            listener = activity as PlaceDetailsEditorDialogListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException(
                (context.toString() +
                        " must implement PlaceDetailsEditorDialogListener")
            )
        }
    }

    /**
     * Implemented by the host activity; it receives this dialog and either the edited location or
     * null.
     */
    interface PlaceDetailsEditorDialogListener {
        fun onSaveClick(dialog: DialogFragment, location: PurchaseLocation?)
    }
}

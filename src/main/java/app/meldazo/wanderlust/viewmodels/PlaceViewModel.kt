package app.meldazo.wanderlust.viewmodels

import android.app.Application
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.meldazo.wanderlust.database.PurchaseLocation
import com.google.android.gms.maps.model.Marker
import java.util.Locale
import timber.log.Timber

/**
 * Holds the map screen's place selection and view flags. selectedLocation and error are the values
 * the screen observes.
 */
class PlaceViewModel(application: Application): AndroidViewModel(application) {

    private val context = getApplication<Application>().applicationContext

    // Flags
    var placeDetailsShown = false
    var overlaysHidden = false
    var ignoreMapClick = false

    // Data
    val selectedLocation = MutableLiveData<PurchaseLocation>()
    var selectedLocationMarker: Marker? = null
    var userLocation: Location? = null // User's current location
    var originalLocation: PurchaseLocation? = null
    var zoomBeforeClose: Float? = null

    // Exceptions
    val error = MutableLiveData<Boolean>()

    /**
     * Passing null clears the selection. A location with no address is first completed by reverse
     * geocoding, then published.
     */
    fun updateSelectedLocation(location: PurchaseLocation? = null) {

        if (location == null) {
            selectedLocation.value = null
        } else {
            // Without a device Geocoder, the location is published with a null address.
            if (location.address == null && Geocoder.isPresent()) {
                // RETRIEVE ADDRESS IF IT IS NULL AND THE BUILT-IN GEOCODER IS PRESENT
                reverseGeocode(location)
            } else {
                // OTHERWISE USE THE ADDRESS AT THE GIVEN LOCATION. IT IS ALREADY RETRIEVED
                this.selectedLocation.value = location
            }
        }

    }

    // Wrapper method that uses the Android Geocoder API
    private fun reverseGeocode(location: PurchaseLocation) {

        // Any failure still publishes the original location, without an address, so the screen has
        // something to show. It also raises error.
        try {

            Timber.i("Reverse geocoding using the built-in geocoder.")

            // Get the address of the location
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude,
                location.longitude, 1)

            // At most one address is requested, and only its first line is kept.
            val addr = addresses?.firstOrNull()

            if (addr != null) {
                // If the address was successfully found, create a new location object with the address
                val selectedLoc = PurchaseLocation(
                    location.name,
                    location.latitude,
                    location.longitude,
                    addr.getAddressLine(0)
                )

                selectedLocation.value = selectedLoc
            } else {
                // Otherwise, just use the provided location
                selectedLocation.value = location
            }
        } catch (e: Exception) {
            selectedLocation.value = location
            error.value = true
        }
    }

}

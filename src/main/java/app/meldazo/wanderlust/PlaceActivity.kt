/*
 * Lets the user pick a purchase location on a Google map and hands it back to the calling activity
 * as its result. onCreate binds the views and observers, and onMapReady later pads the map,
 * installs its click listeners, checks fine-location permission and centres the camera. The
 * selected location, its marker, overlay and details visibility and the last zoom are kept in
 * PlaceViewModel, so they outlive recreation, and the activity only mirrors them. initLocation can
 * run twice: from onMapReady and again when the device's last location arrives. It prefers an
 * existing selection, then the location passed in, then the user's position.
 */
package app.meldazo.wanderlust

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.databinding.ActivityPlaceBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
import app.meldazo.wanderlust.utils.PlaceDetailsEditorDialogFragment
import app.meldazo.wanderlust.utils.isInternetEnabled
import app.meldazo.wanderlust.viewmodels.PlaceViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import timber.log.Timber

class PlaceActivity : AppCompatActivity(), OnMapReadyCallback,
    PlaceDetailsEditorDialogFragment.PlaceDetailsEditorDialogListener {

    private lateinit var binding: ActivityPlaceBinding
    private lateinit var placeViewModel: PlaceViewModel
    private lateinit var imm: InputMethodManager
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Null until onMapReady runs; every use goes through ?. so calls made before then simply do
     * nothing.
     */
    private var map: GoogleMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaceBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.title = getString(R.string.place_activity_page_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map is delivered asynchronously to onMapReady, after onCreate has returned.
        mapFragment.getMapAsync(this)

        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        placeViewModel = ViewModelProvider(this).get(PlaceViewModel::class.java)
        // Absent when the caller passes no starting place, leaving originalLocation null so
        // initLocation falls through to the user's position.
        val originalLocation = intent.getParcelableExtra<PurchaseLocation>("originalLocation")
        placeViewModel.originalLocation = originalLocation
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        // The info dialog appears only while the flag is unset or true; showPlacePickerInfo sets
        // it to false.
        if (sharedPreferences.getBoolean("placePickerFirstRun", true)) showPlacePickerInfo()
        // Restores overlay visibility after recreation. imm and placeViewModel must already be
        // assigned, because both branches call clearFocus, which reads them.
        if (placeViewModel.overlaysHidden) {
            hideOverlays()
        } else {
            showOverlays()
        }

        // Updates the location details views for three states: no location,
        // a location without name and address, and a location with details.
        placeViewModel.selectedLocation.observe(this, { location ->
            Timber.v("Location is: $location")
            when {
                // Only clears the text and leaves visibility as it was.
                location == null -> {
                    binding.locationName.setText(null)
                    binding.locationAddress.setText(null)
                }
                // A coordinates-only location, such as one from a long press, hides the empty
                // fields and shows the edit prompt instead.
                location.name == null && location.address == null -> {
                    binding.locationName.setText(null)
                    binding.locationAddress.setText(null)
                    binding.locationName.visibility = View.GONE
                    binding.locationAddress.visibility = View.GONE
                    binding.editLocationDetails.visibility = View.VISIBLE
                }
                else -> {
                    binding.locationName.setText(location.name)
                    binding.locationAddress.setText(location.address)
                    binding.locationName.visibility = View.VISIBLE
                    binding.locationAddress.visibility = View.VISIBLE
                    binding.editLocationDetails.visibility = View.GONE
                }
            }
        })
        binding.locationDetailsCard.setOnClickListener { showPlaceDetailsEditor() }
        binding.saveLocationFab.setOnClickListener {
            clearFocus()
            val loc = placeViewModel.selectedLocation.value
            if (loc != null) {
                val returnIntent = Intent()
                returnIntent.putExtra("purchaseLocation", loc)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
            } else {
                // With no selection the caller gets RESULT_CANCELED and no extra.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        // Only a true value shows a toast; false is ignored.
        placeViewModel.error.observe(this, { isError ->
            if (isError) showErrorMessage()
        })
    }

    private fun showErrorMessage() {
        Timber.v("Show error message called")
        // Connectivity is checked when the error is shown, so an offline device gets the
        // no-internet message and any other failure gets the generic one.
        val message = if (!isInternetEnabled(application)) {
            getString(R.string.error_no_internet)
        } else {
            getString(R.string.location_error_unknown)
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * When granted, the my-location layer is enabled and the last location fetched at once;
     * otherwise the answer arrives in onRequestPermissionsResult.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                applicationContext,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            map?.isMyLocationEnabled = true
            getDeviceLocation()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // An empty array means the request was interrupted. A denial leaves the map without
            // the my-location layer and no user-position fallback.
            if (grantResults.isNotEmpty() &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                map?.isMyLocationEnabled = true
                getDeviceLocation()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun getDeviceLocation() {
        Timber.v("Getting device location")
        // lastLocation can succeed with null when no recent fix exists, in which case nothing
        // changes.
        val locationResult = fusedLocationClient.lastLocation
        locationResult.addOnSuccessListener { location ->
            if (location != null) {
                placeViewModel.userLocation = location
                // Second pass, now able to reach the user-location branch if nothing else is
                // selected.
                initLocation()
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Timber.v("Map ready")
        map = googleMap
        setUpMap()
        checkLocationPermission()
        // Runs immediately so a selected or original location shows without waiting for permission
        // or a location fix.
        initLocation()
    }

    private fun setUpMap() {
        // Padding and listeners can only be set once the map is available.
        if (map != null) {
            // For example, a 300 px card and a 168 px FAB give 300 + 84 = 384, so the bottom
            // padding becomes 474.
            val cardAndFabHeight: Int = binding.locationDetailsCard.height +
                (binding.saveLocationFab.height / 2)

            // Pad the map 90 pixels above the card and fab so the location
            // button stays clear of them.
            map?.setPadding(0, 0, 0, cardAndFabHeight + 90)

            // Returning false keeps the map's default behaviour of moving the camera to the user.
            map?.setOnMyLocationButtonClickListener {
                clearFocus()
                false
            }
            // A plain tap toggles the card and FAB.
            map?.setOnMapClickListener {
                if (placeViewModel.overlaysHidden) {
                    showOverlays()
                } else {
                    hideOverlays()
                }
            }
            // Only reveals hidden overlays; returning false lets the map's default marker handling
            // run.
            map?.setOnMarkerClickListener {
                if (placeViewModel.overlaysHidden) showOverlays()
                false
            }
            // Replaces the previous marker with one at the pressed point. The new location has no
            // name or address, so the observer shows the edit prompt.
            map?.setOnMapLongClickListener { latLng ->
                clearFocus()
                placeViewModel.selectedLocationMarker?.remove()
                placeViewModel.updateSelectedLocation(
                    PurchaseLocation(
                        latitude = latLng.latitude,
                        longitude = latLng.longitude
                    )
                )
                val marker = map?.addMarker(MarkerOptions().position(latLng))
                placeViewModel.selectedLocationMarker = marker
                showLocationDetails()
            }
        }
    }

    private fun initLocation() {
        Timber.v("init location called")
        val originalLocation = placeViewModel.originalLocation
        val userLocation = placeViewModel.userLocation
        val selectedLocation = placeViewModel.selectedLocation.value

        // A selection already exists, for example after recreation. The marker is re-added and the
        // zoom saved in onDestroy is reused, defaulting to 20.
        if (selectedLocation != null) {
            placeViewModel.selectedLocationMarker?.remove()
            val latLng = LatLng(selectedLocation.latitude, selectedLocation.longitude)
            val marker = map?.addMarker(MarkerOptions().position(latLng))
            val initialZoom = placeViewModel.zoomBeforeClose ?: 20f
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, initialZoom))
            placeViewModel.selectedLocationMarker = marker
        } else if (map != null && originalLocation != null) {
            placeViewModel.selectedLocationMarker?.remove()
            placeViewModel.updateSelectedLocation(originalLocation)
            val latLng = LatLng(originalLocation.latitude, originalLocation.longitude)
            val marker = map?.addMarker(MarkerOptions().position(latLng))
            placeViewModel.selectedLocationMarker = marker
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 20f))
            showLocationDetails()
        } else if (map != null && userLocation != null) {
            placeViewModel.selectedLocationMarker?.remove()
            val userLatLng = LatLng(userLocation.latitude, userLocation.longitude)
            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(userLatLng, 14f))
        }
    }

    private fun clearFocus() {
        placeViewModel.ignoreMapClick = false
        // When nothing has focus, a new view stands in so there is still a view to take a window
        // token from.
        val view = currentFocus ?: View(this)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Does nothing when no location is selected.
     */
    private fun showPlaceDetailsEditor() {
        val overridingLocation = placeViewModel.selectedLocation.value
        if (overridingLocation != null) {
            val dialog = PlaceDetailsEditorDialogFragment.newInstance(overridingLocation)
            dialog.show(supportFragmentManager, "PlaceDetailsEditorDialogFragment")
        }
    }

    /**
     * Setting the value re-runs the selectedLocation observer, which refreshes the card. A null
     * result keeps the old selection and shows a toast.
     */
    override fun onSaveClick(dialog: DialogFragment, location: PurchaseLocation?) {
        if (location != null) {
            placeViewModel.selectedLocation.value = location
        } else {
            Toast.makeText(this, getString(R.string.place_details_dialog_error), Toast.LENGTH_SHORT).show()
        }
    }

    private fun hideOverlays() {
        clearFocus()
        // INVISIBLE keeps the views' layout space, so the map padding worked out from their
        // heights stays in place.
        binding.locationDetailsCard.visibility = View.INVISIBLE
        binding.saveLocationFab.visibility = View.INVISIBLE
        placeViewModel.overlaysHidden = true
    }

    private fun showOverlays() {
        clearFocus()
        // Card and FAB come back only once a location has been shown; before that, a tap only
        // flips the flag.
        if (placeViewModel.placeDetailsShown) {
            binding.locationDetailsCard.visibility = View.VISIBLE
            binding.saveLocationFab.visibility = View.VISIBLE
        }
        placeViewModel.overlaysHidden = false
    }

    private fun showLocationDetails() {
        placeViewModel.placeDetailsShown = true
        binding.locationDetailsCard.visibility = View.VISIBLE
        binding.saveLocationFab.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null if the map never became ready. initLocation reads the saved value the next time a
        // selection is restored.
        val zoom = map?.cameraPosition?.zoom
        placeViewModel.zoomBeforeClose = zoom
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.place_activity_overflow_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.placePickerInfo -> {
                showPlacePickerInfo()
                true
            }
            // Finishing without setResult returns RESULT_CANCELED to the caller, the same as
            // having no selection.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showPlacePickerInfo() {
        val dialogFragment = OKAlertDialogFragment.newInstance(R.string.place_activity_info_message)
        dialogFragment.show(supportFragmentManager, "dialog")
        // Cleared on every showing, including from the menu, so the first-run dialog never comes
        // back.
        sharedPreferences.edit().putBoolean("placePickerFirstRun", false).apply()
    }
}

/*
 * Lets the user pick a place on a Mapbox map, by long-pressing the map or by choosing a text
 * search result, and hands it back to the calling activity as a PurchaseLocation. State that must
 * outlive a rotation lives in PremiumPlaceViewModel: the selection, its pin, the overlay flag, the
 * search results and the last zoom. The activity observes the view model's LiveData and switches
 * its overlay views on and off to match. At startup it checks the location permission, reads the
 * last known device location, and then initLocation() picks where the camera starts. The save
 * button ends the activity with RESULT_OK and the "purchaseLocation" extra, or with
 * RESULT_CANCELED when nothing is selected.
 */
package app.meldazo.wanderlust

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.meldazo.wanderlust.adapters.SearchResultsAdapter
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.databinding.ActivityPremiumPlaceBinding
import app.meldazo.wanderlust.utils.PlaceDetailsEditorDialogFragment
import app.meldazo.wanderlust.utils.isInternetEnabled
import app.meldazo.wanderlust.viewmodels.PremiumPlaceViewModel

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.mapbox.android.core.permissions.PermissionsListener
import com.mapbox.android.core.permissions.PermissionsManager
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.flyTo
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapLongClickListener

import timber.log.Timber

class PremiumPlaceActivity : AppCompatActivity(), PermissionsListener,
    PlaceDetailsEditorDialogFragment.PlaceDetailsEditorDialogListener {

    private lateinit var binding: ActivityPremiumPlaceBinding
    /**
     * Drives the search results sheet; its STATE_EXPANDED value also decides whether back closes
     * the sheet or leaves the activity.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var imm: InputMethodManager
    private lateinit var map: MapboxMap
    private lateinit var searchResultsAdapter: SearchResultsAdapter
    /**
     * The one annotation manager that holds the place pins; the pin that counts as the selection
     * is tracked in placeViewModel.selectedLocationSymbol.
     */
    private lateinit var symbolManager: PointAnnotationManager
    private lateinit var placeViewModel: PremiumPlaceViewModel
    /**
     * Created only when location permissions still have to be requested; otherwise it stays null
     * and permission results are not forwarded anywhere.
     */
    private var permissionsManager: PermissionsManager? = null

    /**
     * Inflates the layout and wires every map, search, sheet and button listener and every
     * LiveData observer in one pass inside binding.map.let.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPremiumPlaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)

        // initialize map
        binding.map.let { mapView ->
            val mapboxMap = mapView.getMapboxMap()
            Timber.v("Map ready (I think)")
            initLocationComponent()
            // annotation plugin
            symbolManager = mapView.annotations.createPointAnnotationManager()
            // Lets pins draw even where they collide with other map symbols, so a selected pin is
            // never dropped from view.
            symbolManager.iconAllowOverlap = true
            // Set up the OnMapClickListener
            mapboxMap.addOnMapClickListener {
                Timber.v("Map click registered")
                if (placeViewModel.overlaysHidden) {
                    Timber.v("overlaysHidden is true. Showing overlays")
                    showOverlays()
                } else {
                    if (placeViewModel.ignoreMapClick) {
                        Timber.v("ignoreMapClick is true")
                        clearFocus()
                    } else {
                        Timber.v("hiding overlays")
                        hideOverlays()
                    }
                }
                true
            } // Set up the OnMapLongClickListener
            // A long-press replaces every pin, not just the tracked one. The new selection carries
            // only coordinates, so its name and address are null and the selection observer shows
            // the edit-details prompt.
            mapboxMap.addOnMapLongClickListener {
                Timber.v("Map long click registered")
                symbolManager.deleteAll()
                placeViewModel.selectedLocationSymbol = null
                clearFocus()
                addSymbol(it)
                // This goes through the view model, so the selectedLocation observer refreshes the
                // details card.
                placeViewModel.updateSelectedLocation(
                    PurchaseLocation(
                        latitude = it.latitude(),
                        longitude = it.longitude()
                    )
                )
                showLocationDetails()
                true
            }
            map = mapboxMap
            imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            placeViewModel = ViewModelProvider(this).get(PremiumPlaceViewModel::class.java)
            // The caller may pass an existing place to edit. It is null when none is given, and
            // initLocation() then falls back to the device location.
            placeViewModel.originalLocation = intent.getParcelableExtra("originalLocation")
            // set up overlays
            if (placeViewModel.overlaysHidden) {
                hideOverlays()
            } else {
                showOverlays()
            }
            // Set up the search results adapter
            val searchResults = binding.searchResults
            // Runs when a search result is tapped. It makes that place the selection, swaps the
            // pin, flies the camera there at zoom 17 and closes the results sheet.
            searchResultsAdapter = SearchResultsAdapter { place ->
                Timber.v("place returned by searchResultsAdapter")
                clearFocus()
                // Update the selected location
                placeViewModel.updateSelectedLocation(
                    PurchaseLocation(
                        place.name, place.latitude, place.longitude,
                        place.address
                    )
                )
                showLocationDetails()
                // Only the pin tracked as the current selection is removed; addSymbol() then
                // records the new one.
                placeViewModel.selectedLocationSymbol?.let {
                    symbolManager.delete(it)
                }
                // now drop a symbol on the selected location
                val point = Point.fromLngLat(place.longitude, place.latitude)
                addSymbol(point)
                // finally, move the camera to the location
                map.flyTo(
                    CameraOptions.Builder()
                        .zoom(17.0)
                        .center(point)
                        .build()
                )
                // Hiding the sheet also triggers onStateChanged with STATE_HIDDEN, which sets the
                // list button and bar for the new selection.
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                // Update background drawable of search box's parent layout
                binding.searchBoxView.background =
                    ContextCompat.getDrawable(
                        this,
                        android.R.color.transparent
                    )
            }
            searchResults.adapter = searchResultsAdapter
            searchResults.layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.VERTICAL, false
                )
            searchResults.addItemDecoration(
                DividerItemDecoration(
                    searchResults.context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // Set up an observer on the selected location
            placeViewModel.selectedLocation.observe(this) { location ->
                Timber.v("Selected Location updated and updated received in activity. Location is: $location")
                // The null branch clears the text but leaves visibility alone. A long-press
                // selection (no name, no address) hides the text rows and shows the edit prompt.
                // Any named or addressed place shows its text and hides the prompt.
                when {
                    location == null -> {
                        Timber.v("Selected location is null")
                        binding.locationName.text = null
                        binding.locationAddress.text = null
                    }
                    location.name == null && location.address == null -> {
                        Timber.v("Both selected location name and address are null")
                        binding.locationName.text = null
                        binding.locationAddress.text = null
                        binding.locationName.visibility = View.GONE
                        binding.locationAddress.visibility = View.GONE
                        binding.editLocationDetails.visibility = View.VISIBLE
                    }
                    else -> {
                        Timber.v("Location name and/or address is not null")
                        binding.locationName.text = location.name
                        binding.locationAddress.text = location.address
                        binding.locationName.visibility = View.VISIBLE
                        binding.locationAddress.visibility = View.VISIBLE
                        binding.editLocationDetails.visibility = View.GONE
                    }
                }
            }
            // set up OnClickListeners for the buttons
            binding.locationDetailsCard.setOnClickListener {
                showPlaceDetailsEditor()
            }
            // Returns the current selection, including any edits made in the details dialog, as a
            // Parcelable extra; with no selection the caller sees a cancel.
            binding.saveLocationFab.setOnClickListener {
                clearFocus()
                placeViewModel.selectedLocation.value?.let {
                    val resultIntent = Intent()
                    resultIntent.putExtra("purchaseLocation", it)
                    setResult(RESULT_OK, resultIntent)
                    finish()
                } ?: run {
                    setResult(RESULT_CANCELED)
                    finish()
                }
            }
            // While the search box has focus, the details card and save button are hidden, and
            // ignoreMapClick makes the next map tap only clear focus instead of hiding the
            // overlays.
            binding.searchBox.onFocusChangeListener =
                View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        searchInFocus()
                        placeViewModel.ignoreMapClick = true
                    } else {
                        searchLostFocus()
                    }
                }
            // Add a TextWatcher to the search box
            binding.searchBox.addTextChangedListener(
                object : TextWatcher {
                    // The clear button appears only for non-blank text; for example, typing only
                    // spaces keeps it hidden.
                    override fun afterTextChanged(
                        s: Editable?
                    ) {
                        if (s.isNullOrBlank()) {
                            binding.clearSearchButton.visibility = View.GONE
                        } else {
                            binding.clearSearchButton.visibility = View.VISIBLE
                        }
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int, count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?, start: Int, before: Int,
                        count: Int
                    ) {
                    }
                }
            )
            // Set up the search button
            binding.searchButton.setOnClickListener {
                performSearch()
            }
            // Set up the search box
            binding.searchBox.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch()
                    true
                } else {
                    false
                }
            }
            binding.clearSearchButton.setOnClickListener {
                clearFocus()
                clearSearchResults()
            }
            // Set up the bottom sheet
            bottomSheetBehavior =
                BottomSheetBehavior.from(binding.searchResultsView)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            bottomSheetBehavior.addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    Timber.v("New state is: $newState")
                    when (newState) {
                        // When the sheet closes: with overlays hidden or no results, neither list
                        // control is shown; with a selection, the card, the save button and the
                        // compact list button are shown; with results but no selection, the
                        // full-width show-list bar is shown instead.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            if (placeViewModel.overlaysHidden
                                || placeViewModel.searchResults.value.isNullOrEmpty()) {
                                binding.viewListButton.visibility = View.GONE
                                binding.showListBar.visibility = View.GONE
                            } else if (placeViewModel.selectedLocation.value != null) {
                                binding.locationDetailsCard.visibility = View.VISIBLE
                                binding.saveLocationFab.visibility = View.VISIBLE
                                binding.viewListButton.visibility = View.VISIBLE
                                binding.showListBar.visibility = View.GONE
                            } else {
                                binding.viewListButton.visibility = View.GONE
                                binding.showListBar.visibility = View.VISIBLE
                            }
                            clearFocus()
                            binding.searchBoxView.background =
                                ContextCompat.getDrawable(
                                    this@PremiumPlaceActivity,
                                    android.R.color.transparent
                                )
                        }
                        else -> {
                            binding.viewListButton.visibility = View.GONE
                            binding.showListBar.visibility = View.GONE
                        }
                    }
                }

                // Slide progress is not used.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
            // Set up the "Show List" bar
            binding.showListBar.setOnClickListener {
                clearFocus()
                showSearchResults()
            }
            // Set up the "View List" button
            binding.viewListButton.setOnClickListener {
                clearFocus()
                showSearchResults()
            }
            // Handle back button presses
            binding.backButton.setOnClickListener {
                backButtonPressed()
            }
            // LiveData re-delivers the last list to a new observer after recreation. The
            // configurationChange flag, set in onDestroy(), keeps the sheet closed in that case
            // instead of popping it open again. The flag is cleared after the first delivery, so
            // later searches open the sheet normally.
            placeViewModel.searchResults.observe(this) { results ->
                binding.progressBar.visibility = View.GONE
                // The spinner started in performSearch() stops here, whatever the result.
                searchResultsAdapter.submitList(results)
                if (!results.isNullOrEmpty()) {
                    if (placeViewModel.configurationChange) {
                        hideSearchResults()
                    } else {
                        showSearchResults()
                    }
                } else {
                    hideSearchResults()
                }
                placeViewModel.configurationChange = false
            }
            // Works as a one-shot event: it is reset to false after the toast, so a re-delivery
            // after rotation does not repeat the message. The false value that reset delivers is
            // ignored.
            placeViewModel.noResults.observe(this) { noResults ->
                if (noResults == true) {
                    Toast.makeText(
                        this, R.string.search_results_null,
                        Toast.LENGTH_SHORT
                    ).show()
                    placeViewModel.noResults.value = false
                }
            }
            // Unlike noResults, the error flag is not reset here, so any later re-delivery of true
            // shows the message again.
            placeViewModel.error.observe(this) { error ->
                if (error) {
                    showErrorMessage()
                }
            }
            binding.centreOnUserLocationButton.setOnClickListener {
                centreViewOnUserLocation()
            }
        }
    }

    /**
     * Stops the spinner and picks the message by connectivity: the no-internet text when
     * isInternetEnabled reports false, otherwise the generic location error.
     */
    private fun showErrorMessage() {
        Timber.v("showErrorMessage() called")
        binding.progressBar.visibility = View.GONE
        val msg: String = if (!isInternetEnabled(application)) {
            getString(R.string.error_no_internet)
        } else {
            getString(R.string.location_error_unknown)
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * With permission already granted, it goes straight to the device location; otherwise the
     * answer arrives later through onPermissionResult().
     */
    private fun initLocationComponent() {
        Timber.v("initLocationComponent() called")
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            getDeviceLocation()
        } else {
            permissionsManager = PermissionsManager(this)
            permissionsManager?.requestLocationPermissions(this)
        }
    }

    /**
     * Passes the system result on to the Mapbox permissions helper, which then calls
     * onExplanationNeeded() or onPermissionResult() on this activity.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onExplanationNeeded(permissionsToExplain: List<String>) {
        Toast.makeText(
            this,
            R.string.user_location_permission_explanation,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Refusing location permission closes the picker outright after the toast; granting it
     * continues exactly as if it had been granted from the start.
     */
    override fun onPermissionResult(granted: Boolean) {
        Timber.v("onPermissionResult() called")
        if (granted) {
            getDeviceLocation()
        } else {
            Toast.makeText(
                this,
                R.string.user_location_permission_not_granted,
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }

    private fun getDeviceLocation() {
        Timber.v("Getting device location")
        // lastLocation can deliver null when the device has no cached fix. The centre-on-user
        // button is then hidden, and initLocation() still runs without a user position.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    placeViewModel.userLocation = it
                    binding.centreOnUserLocationButton.visibility = View.VISIBLE
                    initLocation()
                } ?: run {
                    Timber.v("Device location not found")
                    binding.centreOnUserLocationButton.visibility = View.GONE
                    initLocation()
                }
            }
    }

    /**
     * Picks the camera start in priority order: an existing selection (after rotation), then the
     * original location from the intent, then the device location. If none exists, the camera is
     * left untouched.
     */
    private fun initLocation() {
        Timber.v("init location called")
        val originalLocation =
            placeViewModel.originalLocation
        val userLocation = placeViewModel.userLocation
        if (placeViewModel.selectedLocation.value != null) {
            Timber.v("Setting camera on the selected location")
            // delete the existing symbol if it exists
            placeViewModel.selectedLocationSymbol?.let {
                symbolManager.delete(it)
                placeViewModel.selectedLocationSymbol = null
            }
            // drop a symbol on the selected location and move the camera
            val point =
                Point.fromLngLat(
                    placeViewModel.selectedLocation.value!!.longitude,
                    placeViewModel.selectedLocation.value!!.latitude
                )
            addSymbol(point)
            // zoomBeforeClose is saved in onDestroy(), so a rotated screen keeps the user's zoom;
            // 17.0 is used only when nothing was saved. setCamera jumps without animation.
            val zoom = placeViewModel.zoomBeforeClose ?: 17.0
            val cameraOptions = CameraOptions.Builder()
                .zoom(zoom)
                .center(point)
                .build()
            map.setCamera(cameraOptions)
            // Respects overlays the user hid before the recreation.
            if (!placeViewModel.overlaysHidden) {
                showLocationDetails()
            }
        } else if (originalLocation != null) {
            Timber.v("Setting camera on the original location")
            // make the original location the selected one
            placeViewModel.updateSelectedLocation(originalLocation)
            // drop a symbol on the original location
            val point =
                Point.fromLngLat(
                    originalLocation.longitude,
                    originalLocation.latitude
                )
            addSymbol(point)
            // move the camera to the original location
            map.flyTo(
                CameraOptions.Builder()
                    .zoom(17.0)
                    .center(point)
                    .build()
            )
            showLocationDetails()
        } else if (userLocation != null) {
            Timber.v("Setting camera on the user's location")
            // point the map at the user's location
            val point =
                Point.fromLngLat(
                    userLocation.longitude,
                    userLocation.latitude
                )
            val cameraOptions = CameraOptions.Builder()
                .zoom(14.0)
                .center(point)
                .build()
            map.setCamera(cameraOptions)
        }
    }

    /**
     * Builds the pin bitmap from a drawable, then draws it at double size, shifted up by 8 icon
     * units from the point. It records the pin as the selection's symbol so later calls can delete
     * it. A null point or a missing bitmap only logs an error.
     */
    private fun addSymbol(latLng: Point? = null) {
        Timber.v("addSymbol() called")
        val drawable = ContextCompat.getDrawable(
            this,
            R.drawable.ic_map_pin_24
        )
        val icon = drawable?.toBitmap()
        if (latLng != null && icon != null) {
            // add a symbol at the specified latlng
            Timber.v("Adding symbol")
            val symbol = symbolManager.create(
                PointAnnotationOptions()
                .withPoint(latLng)
                .withIconImage(icon)
                .withIconSize(2.0)
                .withIconOffset(listOf(0.0, -8.0))
            )
            placeViewModel.selectedLocationSymbol = symbol
        } else {
            Timber.e("Either latlng or symbol bitmap is null")
        }
    }

    /**
     * Zoom is saved on every destroy, but configurationChange is set only for rotation-style
     * recreation, which is what the searchResults observer checks.
     */
    override fun onDestroy() {
        Timber.v("onDestroy() called")
        super.onDestroy()
        placeViewModel.zoomBeforeClose = map.cameraState.zoom
        if (isChangingConfigurations) {
            placeViewModel.configurationChange = true
        }
    }

    /**
     * The query is trimmed first, so for example "  cafe " is searched as "cafe", and a query of
     * only spaces shows the empty-search toast. The results observer or showErrorMessage() later
     * hides the spinner.
     */
    private fun performSearch() {
        Timber.v("performSearch() called")
        clearFocus()
        val query = binding.searchBox.text.toString().trim()
        if (query.isNotBlank() && query.isNotEmpty()) {
            // Show a loading spinner while the search is running
            binding.progressBar.visibility = View.VISIBLE
            // Hides the card so the results have room; with previous results present, the
            // show-list bar appears instead.
            hideLocationDetails()
            placeViewModel.searchForPlace(query)
        } else {
            Toast.makeText(
                this,
                getString(R.string.search_box_empty),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Also resets ignoreMapClick, so after focus is cleared the next map tap toggles the overlays
     * again. When nothing has focus, a throwaway View stands in so the keyboard call always gets a
     * view.
     */
    private fun clearFocus() {
        Timber.v("clearFocus() called")
        placeViewModel.ignoreMapClick = false
        val view = currentFocus ?: View(this)
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        binding.searchBox.clearFocus()
    }

    private fun searchInFocus() {
        Timber.v("searchInFocus() called")
        binding.locationDetailsCard.visibility = View.GONE
        binding.saveLocationFab.visibility = View.GONE
    }

    /**
     * The card and save button come back only when there is a selection to show or save.
     */
    private fun searchLostFocus() {
        Timber.v("searchLostFocus() called")
        if (placeViewModel.selectedLocation.value != null) {
            binding.locationDetailsCard.visibility = View.VISIBLE
            binding.saveLocationFab.visibility = View.VISIBLE
        }
    }

    /**
     * Opens the editor only for an existing selection; the edited place comes back through
     * onSaveClick().
     */
    private fun showPlaceDetailsEditor() {
        Timber.v("showPlaceDetailsEditor() called")
        placeViewModel.selectedLocation.value?.let {
            PlaceDetailsEditorDialogFragment.newInstance(it)
                .show(
                    supportFragmentManager,
                    "PlaceDetailsEditorDialogFragment"
                )
        }
    }

    /**
     * Setting the value directly fires the selectedLocation observer, so the card shows the edited
     * name and address at once.
     */
    override fun onSaveClick(dialog: DialogFragment, location: PurchaseLocation?) {
        if (location != null) {
            placeViewModel.selectedLocation.value = location
        } else {
            Toast.makeText(
                this, getString(R.string.place_details_dialog_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * INVISIBLE keeps the search box and card laid out, while the list controls are GONE. The flag
     * is stored so the map click listener and the sheet callback know the current mode.
     */
    private fun hideOverlays() {
        Timber.v("hideOverlays() called")
        clearFocus()
        binding.searchBoxView.visibility = View.INVISIBLE
        binding.locationDetailsCard.visibility = View.INVISIBLE
        binding.saveLocationFab.visibility = View.INVISIBLE
        binding.viewListButton.visibility = View.GONE
        binding.showListBar.visibility = View.GONE
        placeViewModel.overlaysHidden = true
    }

    /**
     * Restores the overlays to match the data. With both a selection and results, it shows the
     * card, the save button and the compact list button. With only a selection, it shows the card
     * and save button. With only results, it shows the show-list bar. With neither, it shows just
     * the search box.
     */
    private fun showOverlays() {
        Timber.v("showOverlays() called")
        clearFocus()
        binding.searchBoxView.visibility = View.VISIBLE
        if (!placeViewModel.searchResults.value.isNullOrEmpty()
            && placeViewModel.selectedLocation.value != null) {
            Timber.v("Both search results and selected location are not null")
            binding.locationDetailsCard.visibility = View.VISIBLE
            binding.saveLocationFab.visibility = View.VISIBLE
            binding.showListBar.visibility = View.GONE
            binding.viewListButton.visibility = View.VISIBLE
        } else if (placeViewModel.selectedLocation.value != null) {
            Timber.v("Selected location is not null")
            binding.locationDetailsCard.visibility = View.VISIBLE
            binding.saveLocationFab.visibility = View.VISIBLE
        } else if (!placeViewModel.searchResults.value.isNullOrEmpty()) {
            Timber.v("Search results are not null")
            binding.viewListButton.visibility = View.GONE
            binding.showListBar.visibility = View.VISIBLE
        } else {
            Timber.v("Both search results and selected location are null")
        }
        placeViewModel.overlaysHidden = false
    }

    /**
     * When results exist and overlays are visible, the full-width bar replaces the card so the
     * list can still be reopened.
     */
    private fun hideLocationDetails() {
        Timber.v("hideLocationDetails() called")
        placeViewModel.placeDetailsShown = false
        binding.locationDetailsCard.visibility = View.GONE
        binding.saveLocationFab.visibility = View.GONE
        if (!placeViewModel.searchResults.value.isNullOrEmpty() &&
            !placeViewModel.overlaysHidden) {
            binding.viewListButton.visibility = View.GONE
            binding.showListBar.visibility = View.VISIBLE
        }
    }

    /**
     * Also clears overlaysHidden, since showing the card brings the search box back too.
     */
    private fun showLocationDetails() {
        Timber.v("showLocationDetails() called")
        binding.searchBoxView.visibility = View.VISIBLE
        placeViewModel.overlaysHidden = false
        placeViewModel.placeDetailsShown = true
        binding.locationDetailsCard.visibility = View.VISIBLE
        binding.saveLocationFab.visibility = View.VISIBLE
        if (!placeViewModel.searchResults.value.isNullOrEmpty()) {
            binding.showListBar.visibility = View.GONE
            binding.viewListButton.visibility = View.VISIBLE
        }
    }

    /**
     * With overlays hidden, the sheet is forced shut rather than opened; otherwise it expands and
     * the search box gets a solid background so it reads against the list.
     */
    private fun showSearchResults() {
        Timber.v("showSearchResults() called)")
        binding.locationDetailsCard.visibility = View.GONE
        binding.saveLocationFab.visibility = View.GONE
        binding.searchResultsView.visibility = View.VISIBLE
        if (placeViewModel.overlaysHidden) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            binding.searchBoxView.background =
                ContextCompat.getDrawable(
                    this,
                    android.R.color.transparent
                )
        } else {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            binding.searchBoxView.background =
                ContextCompat.getDrawable(
                    this, R.color.colorItemBackground
                )
        }
    }

    private fun hideSearchResults() {
        Timber.v("hideSearchResults() called")
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        binding.searchBoxView.background =
            ContextCompat.getDrawable(
                this,
                android.R.color.transparent
            )
    }

    /**
     * Setting the results to null fires the searchResults observer, which hides the sheet through
     * its empty branch.
     */
    private fun clearSearchResults() {
        Timber.v("clearSearchResults() called")
        binding.searchBox.text = null
        binding.clearSearchButton.visibility = View.GONE
        binding.searchBoxView.background =
            ContextCompat.getDrawable(
                this,
                android.R.color.transparent
            )
        placeViewModel.searchResults.value = null
        binding.searchResultsView.visibility = View.GONE
        binding.showListBar.visibility = View.GONE
        binding.viewListButton.visibility = View.GONE
        // After clearing, any existing selection gets its card and save button back.
        if (placeViewModel.selectedLocation.value != null) {
            showLocationDetails()
        }
    }

    /**
     * The on-screen back button closes an open results sheet first; otherwise it finishes without
     * a result, which the caller sees as a cancel.
     */
    private fun backButtonPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            clearFocus()
            hideSearchResults()
        } else {
            finish()
        }
    }

    /**
     * The system back key follows the same rule, but defers to the default handling when the sheet
     * is not expanded.
     */
    override fun onBackPressed() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            clearFocus()
            hideSearchResults()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Uses the location cached by getDeviceLocation(); it is not refreshed. The button is visible
     * only when that lookup found a location.
     */
    private fun centreViewOnUserLocation() {
        val userLocation = placeViewModel.userLocation
        if (userLocation != null) {
            Timber.v("Setting camera on the user's location")
            // point the map at the user's location
            val point =
                Point.fromLngLat(
                    userLocation.longitude,
                    userLocation.latitude
                )
            map.flyTo(
                CameraOptions.Builder()
                    .zoom(17.0)
                    .center(point)
                    .build()
            )
        }
    }
}

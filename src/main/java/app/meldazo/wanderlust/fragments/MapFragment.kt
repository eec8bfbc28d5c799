package app.meldazo.wanderlust.fragments

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.adapters.CustomInfoWindowAdapter
import app.meldazo.wanderlust.database.ExpenseMarkerInfoWindowData
import app.meldazo.wanderlust.database.ExpenseMarkerItem
import app.meldazo.wanderlust.database.MapMarker
import app.meldazo.wanderlust.databinding.FragmentMapBinding
import app.meldazo.wanderlust.utils.ExpenseMarkerClusterRenderer
import app.meldazo.wanderlust.utils.MAP_VIEW_BUNDLE_KEY
import app.meldazo.wanderlust.viewmodels.MapViewModel
import app.meldazo.wanderlust.viewmodels.factories.MapViewModelFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import timber.log.Timber

/**
 * Map fragment showing the expenses as clustered markers
 */
class MapFragment:
    Fragment(),
    OnMapReadyCallback,
    MainActivity.LocationPermissionListener {

    // Placeholder for the base map view
    private lateinit var mapView: MapView

    // Placeholder for the base map view binding
    private lateinit var binding: FragmentMapBinding

    // Placeholder for the view model
    private lateinit var mapViewModel: MapViewModel

    /**
     * How to access the user's location
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    /**
     * Reference to the application to be used by child functions
     */
    private lateinit var application: Application

    /**
     * Used to hold the currently loaded markers, keyed by expense ID
     */
    private val markers = mutableMapOf<String, ExpenseMarkerItem>()

    /**
     * The object that represents the Google Map itself
     */
    private var map: GoogleMap? = null

    /**
     * Placeholder for a clustering manager to easily handle markers
     */
    private lateinit var clusterManager: ClusterManager<ExpenseMarkerItem>

    /**
     * Placeholder to store the latest from the view model
     */
    private var latestMarkerDetails: List<MapMarker>? = null

    /**
     * Placeholder to keep track of the zoom level on the marker that last had its info
     * window opened, for when we return to the map
     */
    private var openedMarker: Pair<Marker, Float?>? = null

    /**
     * Creates the view binding
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Instantiate base menu view binding with inflate
        binding = FragmentMapBinding.inflate(inflater, container, false)
        // Add the data binding lifecycle owner (the view lifecycle owner)
        binding.lifecycleOwner = viewLifecycleOwner
        // Grab the map view
        if (::mapView.isInitialized) {
            mapView.onDestroy()
        }
        mapView = binding.map

        return binding.root
    }

    /**
     * Following view creation, sets up the view model, the adverts and the map
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the permission listener
        var mainActivity = activity as MainActivity
        // This registers the fragment to receive the permission outcome from MainActivity.
        mainActivity.setLocationPermissionListener(this)

        // Set the location and application member variables
        val temp = activity ?: throw IllegalArgumentException(
            "Required value was null."
        )
        // The application context is used for resources, the location client and the view model
        // factory.
        application = temp.application
        // Set up the user location
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)

        // Create view model factory
        val factory = MapViewModelFactory(
            application
        )
        // Create view model instance
        mapViewModel = ViewModelProvider(
            this,
            factory
        ).get(MapViewModel::class.java)

        // Set up an observer on the premium purchase state so that we can load or not load the
        // adverts as required
        mapViewModel.hasPremium.observe(viewLifecycleOwner, { hasPremium ->
            if (hasPremium == true) {
                // Set adview to gone to hide the adverts
                binding.adView.visibility = View.GONE
            } else {
                // Create an ad banner
                val adRequest = AdRequest.Builder().build()
                // Any value other than true, including null before the state is known, shows the
                // ads.
                binding.adView.loadAd(adRequest)
                binding.adView.visibility = View.VISIBLE
            }
        })

        // Clear the map data
        map = null
        // Both are reset because the fragment can outlive its view. Until onMapReady runs for the
        // new view, a null map makes updateMap a no-op. With the cache emptied, every expense is
        // treated as new and added to the new cluster manager. Otherwise items from the old view
        // would be treated as existing and never added.
        markers.clear()

        // Initialise the mapView
        initGoogleMap(savedInstanceState)

        // Observe the marker details
        mapViewModel.mapMarkers.observe(viewLifecycleOwner, Observer {
            // Update latestMarkerDetails
            latestMarkerDetails = it

            // Update the map
            updateMap()
        })

    }

    /**
     * Passed a bundle with saved settings for the map to pass onto the map initialiser
     */
    private fun initGoogleMap(savedInstanceState: Bundle?) {
        Timber.v("Init google map called")
        var mapViewBundle: Bundle? = null
        if (savedInstanceState != null) {
            // This key must match the one used in onSaveInstanceState, or saved map state is
            // ignored.
            mapViewBundle = savedInstanceState.getBundle(MAP_VIEW_BUNDLE_KEY)
        }
        // MapView needs onCreate before its other lifecycle calls. onMapReady runs later, once the
        // map is available.
        mapView.onCreate(mapViewBundle)
        mapView.getMapAsync(this)
    }

    /**
     * Called when the fragment is ready
     */
    override fun onMapReady(googleMap: GoogleMap) {
        // The map is stored before the other steps because they all read it. The cluster manager
        // is built before updateMap because updateMap uses it whenever the map is non-null.
        Timber.v("Map ready")
        // Set the member variable reference for the map
        map = googleMap
        // Check for location permission and enable location display if granted
        getUserLocation()
        // Set up the cluster manager
        setUpClusterManager()
        // Update all the map markers
        updateMap()
    }

    /**
     * Updates the map
     */
    private fun updateMap() {
        // Try to update the display if the map is ready
        if (map != null) {
            // A NullPointerException stops this pass part way and is only logged. Markers
            // processed before it keep their changes, and the camera is still moved below.
            try {
                // Create a list to store the IDs of the current markers
                val currentExpenseIds: MutableList<String> = mutableListOf()
                // If latestMarkerData exists
                latestMarkerDetails.let { listOfMarkers ->
                    // Process each marker
                    listOfMarkers?.forEach {
                        // Get the resource id of the icon
                        val resourceId: Int = application.resources.getIdentifier(
                            it.categoryIcon, "drawable",
                            application.packageName
                        )

                        // Initialise an ExpenseMarkerInfoWindowData instance for this expense
                        val markerData = ExpenseMarkerInfoWindowData(
                            it.expenseId,
                            it.purchaseDescription ?: it.categoryName,
                            it.purchaseDateTime,
                            it.purchaseLocation,
                            it.expenseTotal,
                            it.homeCurrency,
                            it.purchaseAmount,
                            it.refund,
                            it.purchaseCurrency,
                            resourceId,
                            it.categoryColour
                        )

                        // Add the ID of the current marker to the list of existing markers
                        currentExpenseIds.add(it.expenseId)

                        // Markers are matched by expense ID. A known ID has its item taken out of
                        // the cluster manager, updated and added back; an unseen ID gets a new item.
                        // This keeps one cluster item per expense across repeated emissions.
                        val existingMarker = markers[it.expenseId]
                        // If markers already contains this marker
                        if (existingMarker != null) {
                            // Update the existing marker
                            // Update the lat/lng
                            clusterManager.removeItem(existingMarker)
                            existingMarker.run {
                                markerPosition = LatLng(
                                    it.purchaseLocation.latitude,
                                    it.purchaseLocation.longitude
                                )
                                // If there's a purchase description use that as the title
                                markerTitle = it.purchaseDescription?: it.categoryName
                                // If there's a purchase description it is the title and the category
                                // name is the snippet.  Otherwise the category name is the title and
                                // no snippet is required
                                markerSnippet = if (it.purchaseDescription == null) {
                                    // Without a description the category name is already the
                                    // title, so repeating it as the snippet is avoided.
                                    null
                                } else {
                                    it.categoryName
                                }
                                markerIcon = resourceId
                                markerColour = it.categoryColour
                                markerTag = markerData
                            }
                            clusterManager.addItem(existingMarker)
                            // Update the marker state
                            markers[it.expenseId] = existingMarker
                        } else {
                            // Create a new marker for this expense
                            val marker = ExpenseMarkerItem(
                                it.expenseId,
                                LatLng(
                                    it.purchaseLocation.latitude,
                                    it.purchaseLocation.longitude
                                ),
                                // If there's a purchase description use that as the title
                                it.purchaseDescription?: it.categoryName,
                                // If there's a purchase description it is the title and the category
                                // name is the snippet.  Otherwise the category name is the title and
                                // no snippet is required
                                if (it.purchaseDescription == null) {
                                    // This matches the snippet rule used when updating an existing
                                    // marker.
                                    null
                                } else {
                                    it.categoryName
                                },
                                resourceId,
                                it.categoryColour,
                                markerData
                            )

                            // Add the new marker to the cluster manager and markerData
                            clusterManager.addItem(marker)
                            // Recording the marker makes the next update treat this expense as
                            // existing.
                            markers[it.expenseId] = marker
                        }
                    }
                }

                // Run through the existing markers and remove any which did not appear in latestMarkerData
                val iterator = markers.entries.iterator()
                // Removal goes through the entries iterator so the map can shrink while it is
                // being walked. Each stale expense is dropped from both the cluster manager and
                // the cache so the two stay in step.
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    if (!currentExpenseIds.contains(entry.key)) {
                        clusterManager.removeItem(entry.value)
                        iterator.remove()
                    }
                }

                // Cluster the markers
                clusterManager.cluster()

            } catch (e: NullPointerException) {
                Timber.v("Null pointer exception: $e")
            }

            // Move the map camera to the marker whose info window was last opened (if there
            // is one), or the user location
            moveCamera()
        }
    }

    /**
     * Moves the camera
     */
    private fun moveCamera() {
        Timber.v("moving camera")
        val oldMarkerInfo = openedMarker
        val oldUserLocation = mapViewModel.userLocation
        Timber.v("old marker is: $oldMarkerInfo, user location is: $oldUserLocation")

        // An opened marker takes precedence over the user location. Once set, it keeps deciding
        // where the camera goes on later updates and location fixes.
        if (oldMarkerInfo != null) {
            Timber.v("Restoring map view to opened marker")
            // The zoom saved at click time is restored. If no zoom was captured, 0 gives the
            // whole-world view.
            map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    oldMarkerInfo.first.position,
                    oldMarkerInfo.second?: 0F
                )
            )
        } else if (oldUserLocation != null) {
            Timber.v("Moving camera to user location")
            // Zoom 12 is used for the user location, which sits between the world view at 0 and
            // street level near 20.
            map?.moveCamera(
                CameraUpdateFactory.newLatLngZoom(oldUserLocation, 12F)
            )
        }
    }

    /**
     * Sets up the clustering manager
     */
    private fun setUpClusterManager() {
        Timber.v("Setting up cluster manager")
        // Use a temporary local variable to avoid smart casting issues
        val tempMap = map

        // If map is not null
        if (tempMap != null) {
            // Create the cluster manager
            clusterManager = ClusterManager(application, tempMap)
            // Initialise the cluster algorithm (with max distance to change)
            val tempAlgorithm: NonHierarchicalDistanceBasedAlgorithm<ExpenseMarkerItem> =
                NonHierarchicalDistanceBasedAlgorithm()
            // Items closer together on screen than this distance are grouped into one cluster. A
            // larger value merges more expenses.
            tempAlgorithm.setMaxDistanceBetweenClusteredItems(50)
            // Set the algorithm type for the cluster manager
            clusterManager.algorithm = tempAlgorithm
            // Set the renderer for the cluster manager
            clusterManager.renderer = ExpenseMarkerClusterRenderer(application,
                tempMap, clusterManager)
            // Set this cluster manager to manage the map camera idle position
            tempMap.setOnCameraIdleListener(clusterManager)
            // Set this cluster manager to manage the map marker clicks
            tempMap.setOnMarkerClickListener(clusterManager)
            // Set the map info window adapter
            tempMap.setInfoWindowAdapter(clusterManager.markerManager)
            // Set the info window adapter
            clusterManager.markerCollection.setInfoWindowAdapter(
                CustomInfoWindowAdapter(application)
            )
            // Set the window click listener to open the expense editor for the expense that
            // created the marker
            clusterManager.markerCollection.setOnInfoWindowClickListener { marker ->
                try {
                    // A tag of another type throws ClassCastException, and a null tag throws
                    // NullPointerException. Both are caught below, so the click then does nothing.
                    val data = marker.tag as ExpenseMarkerInfoWindowData

                    // Store the current position
                    openedMarker = Pair(marker, map?.cameraPosition?.zoom)

                    // Navigate to show the expense editor for the expense that created this
                    // marker
                    findNavController().navigate(
                        MapFragmentDirections
                            .actionMapFragmentToExpenseEditorFragment(data.expenseId)
                    )
                } catch (e: Exception) {
                    Timber.v("Could not cast marker tag as MarkerInfoWindowData")
                }
            }
        }
    }

    /**
     * Called when the user grants location permission to the app
     */
    override fun locationPermissionGranted() {
        // Enable the user location display
        getUserLocation()
    }

    /**
     * Called when the user refuses location permission
     */
    override fun locationPermissionDenied() {
        // Do nothing
    }

    /**
     * Gets the user location if permission granted, and gets permission if not
     */
    private fun getUserLocation() {
        // If neither fine nor coarse permission granted
        if (ActivityCompat.checkSelfPermission(
                application,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
                &&
            ActivityCompat.checkSelfPermission(
                application,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // If neither granted then disable the google map my location display
            map?.isMyLocationEnabled = false
            // Then try to get the permission using MainActivity's function
            val mainActivity = activity as MainActivity
            // The permission result comes back through locationPermissionGranted or
            // locationPermissionDenied, via the listener registered in onViewCreated.
            mainActivity.getLocationPermission()
        } else {
            // Otherwise enable my location display
            map?.isMyLocationEnabled = true
            // And grab the user's location
            val locationResult = fusedLocationClient.lastLocation
            // Once retrieved
            locationResult.addOnSuccessListener { location: Location? ->
                // If location is not null
                Timber.v("Location is: $location")
                // lastLocation can be null when the device has no recent fix. In that case the
                // stored location and the camera are left unchanged.
                if (location != null) {
                    // Store location
                    mapViewModel.userLocation = LatLng(
                        location.latitude,
                        location.longitude
                    )
                    // Move the camera
                    moveCamera()
                }
            }
        }
    }

    // All of the superclass overrides required for the map view to function correctly.

    /**
     * Saves the map state when leaving the fragment
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map's own state goes in a nested bundle under the key read back in initGoogleMap.
        var mapViewBundle = outState.getBundle(MAP_VIEW_BUNDLE_KEY)
        if (mapViewBundle == null) {
            mapViewBundle = Bundle()
            outState.putBundle(MAP_VIEW_BUNDLE_KEY, mapViewBundle)
        }
        mapView.onSaveInstanceState(mapViewBundle)
    }

    /**
     * Passes onResume to the Google map view
     */
    override fun onResume() {
        Timber.v("On Resume called")
        super.onResume()
        // MapView only renders correctly when each fragment lifecycle event is forwarded to it.
        mapView.onResume()
    }

    /**
     * Passes onStart to the Google map view
     */
    override fun onStart() {
        Timber.v("On Start called")
        super.onStart()
        mapView.onStart()
    }

    /**
     * Passes onStop to the Google map view
     */
    override fun onStop() {
        Timber.v("On Stop called")
        super.onStop()
        mapView.onStop()
    }

    /**
     * Passes onPause to the Google map view
     */
    override fun onPause() {
        Timber.v("On Pause called")
        super.onPause()
        mapView.onPause()
    }

    /**
     * Passes onDestroy to the Google map view
     */
    override fun onDestroy() {
        Timber.v("On Destroy called")
        super.onDestroy()
        // onDestroy follows the fragment rather than its view, so only the current map view is
        // torn down here; earlier ones are destroyed when the view is recreated.
        mapView.onDestroy()
    }

    /**
     * Passes onLowMemory to the Google map view
     */
    override fun onLowMemory() {
        Timber.v("On Low Memory called")
        super.onLowMemory()
        // Forwarding low-memory events lets the map view release cached data.
        mapView.onLowMemory()
    }
}

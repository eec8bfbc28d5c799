/*
 * Holds the map screen's state for the Mapbox build: the selected location, search results and UI
 * flags that the screen keeps across recreation. A text search goes from searchForPlace to the
 * search engine, then to searchSelectionCallback, which passes all suggestions to
 * searchMultipleSelectionCallback; that callback turns them into Place objects and publishes
 * searchResults. Selecting a point goes through updateSelectedLocation, which fills in a missing
 * address with the Android Geocoder if present, or else with Mapbox reverse geocoding. Every
 * failure path falls back to the caller's own location and sets error, so observers always get a
 * selectedLocation value.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import android.location.Geocoder
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Place
import app.meldazo.wanderlust.database.PurchaseLocation
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.search.ApiType
import com.mapbox.search.ResponseInfo
import com.mapbox.search.ReverseGeoOptions
import com.mapbox.search.ReverseMode
import com.mapbox.search.SearchCallback
import com.mapbox.search.SearchEngine
import com.mapbox.search.SearchEngineSettings
import com.mapbox.search.SearchMultipleSelectionCallback
import com.mapbox.search.SearchOptions
import com.mapbox.search.SearchSelectionCallback
import com.mapbox.search.result.SearchResult
import com.mapbox.search.result.SearchSuggestion
import java.util.Locale
import timber.log.Timber

class PremiumPlaceViewModel(application: Application): AndroidViewModel(application) {

    private val context = getApplication<Application>().applicationContext

    // Flags
    var configurationChange = false
    /**
     * These flags are only stored here for callers; nothing in this class reads them.
     */
    var placeDetailsShown = false
    var overlaysHidden = false
    var ignoreMapClick = false

    // Data
    val selectedLocation = MutableLiveData<PurchaseLocation>()
    var selectedLocationSymbol: PointAnnotation? = null
    /**
     * Read when search results arrive to compute distances; if still null then, each Place gets a
     * null distance.
     */
    var userLocation: Location? = null // User's current location
    var originalLocation: PurchaseLocation? = null
    /**
     * Replaced as a whole on every completed search; an empty list is published when nothing
     * usable was found.
     */
    val searchResults = MutableLiveData<List<Place>>()
    /**
     * Not read in this class; it only keeps the value for the map screen.
     */
    var zoomBeforeClose: Double? = null // Zoom level before the user pressed back on the map

    // Exceptions
    val noResults = MutableLiveData<Boolean>()
    val error = MutableLiveData<Boolean>()

    // Mapbox Search
    private val searchEngine: SearchEngine = SearchEngine.createSearchEngine(
        ApiType.GEOCODING,
        SearchEngineSettings(accessToken = context.getString(R.string.mapbox_access_token)))

    /**
     * Handles the first stage of a text search: a non-empty suggestion list is resolved in one
     * batch through select, so results reach searchMultipleSelectionCallback rather than the
     * single-result methods below.
     */
    private val searchSelectionCallback = object : SearchSelectionCallback {
        override fun onSuggestions(suggestions: List<SearchSuggestion>, responseInfo: ResponseInfo) {
            if (suggestions.isEmpty()) {
                Timber.v("No suggestions found")
                noResults.value = true
                searchResults.value = listOf()
            } else {
                Timber.v("Successfully retrieved place suggestions from Mapbox: $suggestions")
                searchEngine.select(suggestions, searchMultipleSelectionCallback)
            }
        }
        // These two overrides only log; no state changes when they fire.
        override fun onResult(suggestion: SearchSuggestion, result: SearchResult, responseInfo: ResponseInfo) {
            Timber.v("onResult triggered (single result)")
        }
        override fun onResults(suggestion: SearchSuggestion, results: List<SearchResult>, responseInfo: ResponseInfo) {
            Timber.v("onCategoryResult triggered (single result)")
        }
        override fun onError(e: Exception) {
            Timber.e("Error performing search: $e.")
            error.value = true
        }
    }

    /**
     * Converts resolved search results into Place objects, measuring the distance from the user
     * when a user location is known.
     */
    private val searchMultipleSelectionCallback = object : SearchMultipleSelectionCallback {
        override fun onResult(
            suggestions: List<SearchSuggestion>,
            results: List<SearchResult>,
            responseInfo: ResponseInfo
        ) {
            Timber.v("Successfully selected multiple place suggestions from Mapbox: $results")

            val places = mutableListOf<Place>()
            for (result in results) {

                // Set the result coordinate
                val coordinate = result.coordinate

                // Set the address
                val address = result.fullAddress

                // Results without a full address are dropped, so ten results with no addresses
                // still end in an empty list and noResults.
                if (address != null) {

                    // Set the distance from the user to the result (null if the user's location is null)
                    val distance = if (userLocation != null) {
                        // The result coordinate is wrapped in a Location so that distanceTo can
                        // give the straight-line distance in metres.
                        val point = Location("")
                        point.latitude = coordinate.latitude()
                        point.longitude = coordinate.longitude()
                        userLocation!!.distanceTo(point)
                    } else {
                        null
                    }

                    // Create a new place object and add it to the mutable list
                    val place = Place(
                        result.id,
                        result.name,
                        coordinate.latitude(),
                        coordinate.longitude(),
                        distance,
                        address,
                        result.categories
                    )

                    places.add(place)

                }
            }
            // The list is published before noResults so an observer reacting to noResults already
            // sees the emptied results.
            searchResults.value = places
            if (places.isEmpty()) {
                noResults.value = true
            }
        }

        override fun onError(e: Exception) {
            Timber.e("Error selecting suggestions: $e.")
            error.value = true
        }
    }


    fun searchForPlace(searchString: String) {

        Timber.v("Performing place search using Mapbox")

        // A new search clears the flag, so later UI handling treats the results as fresh rather
        // than restored.
        configurationChange = false

        // At most ten suggestions are requested, which caps the size of searchResults at ten.
        val options = SearchOptions.Builder().limit(10).build()

        searchEngine.search(searchString, options, searchSelectionCallback)

    }

    /**
     * With no argument or null, the selection is cleared. For example, a location with address "1
     * Main St" is published unchanged, while one with a null address is first reverse geocoded.
     */
    fun updateSelectedLocation(location: PurchaseLocation? = null) {

        Timber.v("updateSelectedLocation(location) called")

        if (location == null) {
            Timber.v("location is null")
            selectedLocation.value = null
        } else {
            // Geocoder.isPresent reports whether the device has a geocoding backend; without one,
            // the Mapbox engine is the only source of an address.
            if (location.address == null && Geocoder.isPresent()) {
                // Retrieve the address using the built-in Android Geocoder if
                // it is null and the built-in geocoder is present
                Timber.v("Geocoder is present and location address is null")
                reverseGeocode(location)
            } else if (location.address == null) {
                // Use the Mapbox Search Engine to retrieve the address if
                // the built-in Android Geocoder is not present
                Timber.v("Geocoder is not present and location address is null")
                reverseGeocodeUsingMapbox(location)
            } else {
                // Location has a non-null address. Use the address at the
                // given location as it is already retrieved
                Timber.v("Location address is not null. Updating selected location value")
                selectedLocation.value = location
            }
        }

    }

    // Wrapper method that uses the Android Geocoder API
    private fun reverseGeocode(location: PurchaseLocation) {

        // The Geocoder lookup runs synchronously on the calling thread, and its result is stored
        // with value, which LiveData accepts only on the main thread.
        try {

            Timber.v("Reverse geocoding using the built-in geocoder.")

            // Get the address of the location
            val addresses = Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude,
                location.longitude, 1)

            // Only one address is asked for; firstOrNull covers both a null list and an empty
            // list.
            val addr = addresses?.firstOrNull()

            // The new object keeps the original name and coordinates and only adds the first
            // address line.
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
            // On any exception the original location is still selected, so the screen can show the
            // point without an address.
            selectedLocation.value = location
            error.value = true
        }
    }


    /**
     * Asynchronous: the address arrives later through the callback, not when this method returns.
     */
    private fun reverseGeocodeUsingMapbox(location: PurchaseLocation?) {

        try {
            Timber.v("reverse geocoding using Mapbox")

            // Point.fromLngLat takes longitude before latitude; the nearest single match by
            // distance is requested.
            val options = ReverseGeoOptions(
                center = Point.fromLngLat(location!!.longitude, location.latitude),
                limit = 1,
                reverseMode = ReverseMode.DISTANCE
            )

            val callback = object : SearchCallback {

                override fun onError(e: Exception) {
                    Timber.e("Error getting address from API: $e.")
                    selectedLocation.value = location
                    error.value = true
                }

                override fun onResults(results: List<SearchResult>, responseInfo: ResponseInfo) {
                    // An empty result list counts as an error, but the original location is still
                    // selected.
                    if (results.isEmpty()) {
                        Timber.i("No reverse geocoding results.")
                        selectedLocation.value = location
                        error.value = true
                    } else {
                        Timber.i("Successfully retrieved address from Mapbox: $results")

                        // Get the coordinate and address of the first result (and only result)
                        val coordinate = results[0].coordinate
                        // The address object is turned into one formatted string, which the name
                        // logic below then splits.
                        val address = results[0].address?.toString()

                        var locName: String? = null

                        // The name of the location is the first part of the address
                        if (address != null) {
                            Timber.v("Formatted string it: $address")
                            // The text before the first comma is taken as the name, e.g. "Cafe
                            // Rosa, 12 Main St" gives "Cafe Rosa". Without a comma, locName stays
                            // null.
                            if (address.indexOf(",") != -1) {
                                val name = address.substring(0, address.indexOf(",")).trim()
                                locName = name
                            }
                        }

                        // Use the result name unless the address already starts with it
                        locName = if (locName == null || locName != results[0].name) {
                            // Example: the result name "Cafe Rosa" with the prefix "Cafe Rosa"
                            // gives null, so the name is not shown twice; the result name "Park"
                            // with the prefix "12 Main St" keeps "Park".
                            results[0].name
                        } else {
                            null
                        }

                        if (address != null) {
                            // postValue hands the update to the main thread, since this callback
                            // is not assumed to run there; the stored coordinate is the result's,
                            // not the tapped point.
                            selectedLocation.postValue(PurchaseLocation(locName, coordinate.latitude(),
                                coordinate.longitude(), address))
                        } else {
                            Timber.i("Search result from Mapbox had null address or lat/lng.")
                            // A missing address falls back to the tapped location, as on the other
                            // failure paths.
                            selectedLocation.value = location
                            error.value = true
                        }
                    }
                }
            }

            // Returns at once; one of the callback's methods later sets selectedLocation.
            searchEngine.search(options, callback)
        } catch (e: Exception) {
            // A null location makes the !! above throw, which ends here and selects null with the
            // error flag set.
            selectedLocation.value = location
            error.value = true
        }

    }

}

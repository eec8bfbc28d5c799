/*
 * Hosts the navigation drawer and fragments, and owns three picker overlays (categories,
 * countries, currencies) that fragments open through the public show methods and answer through
 * listener interfaces they register first. Sign-in runs through FirebaseUI via an activity result
 * launcher, and outcomes go to MainActivityViewModel, whose LiveData flags drive snackbars,
 * toasts, the progress bar and drawer visibility. Trip-invite deep links carry a tripId and
 * accessToken: for a signed-out or anonymous user they are stored and sent after login, otherwise
 * they are prechecked at once. Non-premium users see an interstitial ad on every tenth counted
 * drawer tap, and billing purchase updates are registered with the subscription view model.
 */
package app.meldazo.wanderlust

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.adapters.CategoriesAdapter
import app.meldazo.wanderlust.adapters.CountriesAdapter
import app.meldazo.wanderlust.adapters.CurrenciesAdapter
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.databinding.ActivityMainBinding
import app.meldazo.wanderlust.utils.ERROR_SHARED_USER_NOT_FOUND
import app.meldazo.wanderlust.utils.ERROR_TOKEN_CLAIMED
import app.meldazo.wanderlust.utils.ERROR_TOKEN_NOT_FOUND
import app.meldazo.wanderlust.utils.ERROR_TRIP_NOT_FOUND
import app.meldazo.wanderlust.utils.ERROR_USER_IS_OWNER
import app.meldazo.wanderlust.utils.PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION
import app.meldazo.wanderlust.viewmodels.BillingViewModel
import app.meldazo.wanderlust.viewmodels.MainActivityViewModel
import app.meldazo.wanderlust.viewmodels.SubscriptionViewModel
import app.meldazo.wanderlust.viewmodels.factories.MainActivityViewModelFactory
import com.android.billingclient.api.Purchase
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import timber.log.Timber

/**
 * Fragments must call the matching set...Listener method before a picker item can be tapped, since
 * the listener fields are lateinit and a tap before that would throw.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Internal so other classes in the module can reach the activity's views.
     */
    internal lateinit var binding: ActivityMainBinding
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var mainViewModel: MainActivityViewModel
    /**
     * Registered in onCreate, because registerForActivityResult must be called before the activity
     * is started; createSignInIntent launches it.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Set by fragments through setCategoryListener; a later call replaces the earlier listener, so
     * the fragment that registered last gets the picker results.
     */
    private lateinit var mCategoryListener: CategoryListener
    private lateinit var mCountryListener: CountryListener
    private lateinit var mCurrencyListener: CurrencyListener
    /**
     * Internal so its showExchangeRate flag can be read and toggled from outside;
     * showExchangeRates and hideExchangeRates write it here.
     */
    internal lateinit var currenciesAdapter: CurrenciesAdapter
    /**
     * Must be set through setLocationPermissionListener before getLocationPermission or a
     * permission result arrives, or the lateinit access throws.
     */
    private lateinit var mLocationPermissionListener: LocationPermissionListener
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    /**
     * A dialog set aside while the currency picker is open; onBackPressed shows it again when it
     * closes that picker.
     */
    private var openedDialog: Dialog? = null
    private lateinit var imm: InputMethodManager
    /**
     * Null until a load succeeds, and set back to null after the ad is dismissed or fails to show,
     * so showInterstitialAd can tell whether one is ready.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Attached to each ad as it loads, so dismissal and failure handling reach the current ad.
     */
    private var fullScreenCallback: FullScreenContentCallback? = null
    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired.
     */
    private lateinit var networkCallback: ConnectivityManager.NetworkCallback

    /**
     * The category picker calls selectCategory on a tap and addNewCategory on a long click, and
     * closes after either.
     */
    interface CategoryListener {
        fun selectCategory(category: Category)
        fun addNewCategory()
    }

    interface CountryListener {
        fun selectCountry(country: Country)
    }

    interface CurrencyListener {
        fun selectCurrency(currency: Currency)
    }

    /**
     * Receives the outcome of getLocationPermission, either at once or from
     * onRequestPermissionsResult.
     */
    interface LocationPermissionListener {
        fun locationPermissionGranted()
        fun locationPermissionDenied()
    }

    /**
     * Sets up views, navigation, view models, the network callback, the sign-in launcher, drawer
     * handlers, observers and the three pickers. It checks for a deep link on the launch intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Dismissal clears the used ad and loads the next one. A show failure only clears it, so
        // no new ad is requested on that path.
        fullScreenCallback = object: FullScreenContentCallback() {
            override fun onAdClicked() {
                Timber.d( "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                Timber.d( "Ad dismissed fullscreen content.")
                interstitialAd = null
                loadAd() //Reload the next ad
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
                Timber.e( "Ad failed to show fullscreen content.")
                interstitialAd = null
            }

            override fun onAdImpression() {
                Timber.d( "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                Timber.d( "Ad showed fullscreen content.")
            }
        }

        // Holds the shared "adPageLoads" counter that the drawer handlers below use.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        val navController = this.findNavController(R.id.nav_host_fragment)
        setSupportActionBar(binding.toolbar)
        drawerLayout = binding.drawerLayout
        // Passing the drawer layout makes the toolbar show the drawer icon at top-level
        // destinations instead of an up arrow.
        setupActionBarWithNavController(navController, drawerLayout)
        binding.navView.setupWithNavController(navController)
        // A null tint list lets the drawer menu icons keep their own colours.
        binding.navView.itemIconTintList = null
        imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        val mainViewModelFactory = MainActivityViewModelFactory(application)
        mainViewModel = ViewModelProvider(this, mainViewModelFactory).get(MainActivityViewModel::class.java)

        // Ensure the ViewModels used are scoped to the activity, not the fragment
        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        subscriptionViewModel = ViewModelProvider(this).get(SubscriptionViewModel::class.java)

        // The boolean result is not used; the call only shows a resolution dialog, with request
        // code 2404, when the error is one the user can resolve.
        isGooglePlayServicesAvailable(this)

        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager

        // onAvailable asks the view model to run outstanding tasks only when the network reports
        // the INTERNET capability; onLost only logs.
        networkCallback = object: ConnectivityManager.NetworkCallback(){
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Timber.v( "Network available")

                val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                if (networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true) {
                    Timber.v( "Internet active")
                    mainViewModel.checkOutstandingTasksWhenInternetEnabled()
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                Timber.v( "Network lost")
            }
        }

        connectivityManager.registerDefaultNetworkCallback(networkCallback)

        // RESULT_OK refreshes the current user. An anonymous-upgrade merge conflict passes the
        // existing account's credential to the view model. Other errors show a snackbar, and a
        // result with no response or no error shows nothing.
        startForResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            val response = IdpResponse.fromResultIntent(result.data)
            if (result.resultCode == RESULT_OK) {
                Timber.v("Sign-in successful")

                mainViewModel.updateCurrentUser()
            } else {
                // Occurs because sign-in runs with anonymous auto-upgrade and the chosen
                // credential already belongs to another account.
                if (response?.error?.errorCode == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT) {
                    Timber.e("Sign-in failed: anonymous merge conflict")
                    val nonAnonymousCredential = response.credentialForLinking
                    if (nonAnonymousCredential != null) {
                        mainViewModel.handleAnonymousMergeConflict(nonAnonymousCredential)
                    } else {
                        Timber.e("Could not handle anonymous merge conflict: nonAnonymousCredential is null")
                        Snackbar.make(binding.root, getString(R.string.login_error), Snackbar.LENGTH_SHORT).show()
                    }
                } else if (response?.error != null) {
                    Timber.e("Sign-in failed: ${response.error}")
                    Snackbar.make(binding.root, getString(R.string.login_error), Snackbar.LENGTH_SHORT).show()
                }
            }
        }

        // Hold onto this item and hide it after login
        val navMenu = binding.navView.menu
        // The menu items are looked up once and captured by the handlers and observers below.
        val navLoginLink = navMenu.findItem(R.id.logIn)
        val navPremiumLink = navMenu.findItem(R.id.premiumFragment)
        val navSettingsLink = navMenu.findItem(R.id.settingsFragment)
        val navCategoriesLink = navMenu.findItem(R.id.manageCategoriesFragment)
        val navPaymentMethodsLink = navMenu.findItem(R.id.paymentMethodsFragment)
        val navSharedUsersLink = navMenu.findItem(R.id.sharedUsersFragment)

        // The flag is consumed right after the snackbar by resetSignInBooleans, so each sign-in
        // result is reported once.
        mainViewModel.signInFailed.observe(this, { signInFailed ->
            if (signInFailed) {
                Snackbar.make(binding.root, getString(R.string.login_error), Snackbar.LENGTH_SHORT).show()
                mainViewModel.resetSignInBooleans()
            }
        })

        mainViewModel.signInSuccessful.observe(this, { signInSuccessful ->
            if (signInSuccessful) {
                Snackbar.make(binding.root, getString(R.string.login_success), Snackbar.LENGTH_SHORT).show()
                mainViewModel.resetSignInBooleans()
            }
        })

        // The first header view opens the user profile and is also given to the current-user
        // observer below.
        val navHeader = binding.navView.getHeaderView(0)
        navHeader.setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            navController.navigate(R.id.userProfileFragment)
        }

        // The login link is shown for no user or an anonymous one. A full account hides it and
        // sends any trip invite stored while signed out.
        mainViewModel.firebaseUser.observe(this, { user: FirebaseUser? ->
            if (user == null || user.isAnonymous) {
                navLoginLink.isVisible = true
            } else {
                requestAccessAfterLogin()
                navLoginLink.isVisible = false
            }
        })

        // Get access to the currentUser object
        mainViewModel.currentUser.observe(this, NavHeaderUserObserver(navHeader, this))

        // Returning true consumes the tap, so the menu item only starts sign-in and NavigationUI
        // does not try to navigate.
        navLoginLink.setOnMenuItemClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            createSignInIntent()

            return@setOnMenuItemClickListener true
        }

        // For non-premium users (hasPremium false or not yet known), each tap on these five links
        // counts in one shared "adPageLoads" value. When the stored value is 9 the ad is shown and
        // it resets to 0, so from 0 the ad comes on the tenth tap. Returning false lets
        // NavigationUI still navigate.
        navCategoriesLink.setOnMenuItemClickListener {
            if (subscriptionViewModel.hasPremium.value != true) {
                val adPageLoads = sharedPreferences.getInt("adPageLoads", 0)
                if (adPageLoads == 9) {
                    showInterstitialAd()
                    sharedPreferences.edit().putInt("adPageLoads", 0).apply()
                } else {
                    sharedPreferences.edit().putInt("adPageLoads", adPageLoads + 1).apply()
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Uses the same shared counter and rule as the categories link.
        navPaymentMethodsLink.setOnMenuItemClickListener {
            if (subscriptionViewModel.hasPremium.value != true) {
                val adPageLoads = sharedPreferences.getInt("adPageLoads", 0)
                if (adPageLoads == 9) {
                    showInterstitialAd()
                    sharedPreferences.edit().putInt("adPageLoads", 0).apply()
                } else {
                    sharedPreferences.edit().putInt("adPageLoads", adPageLoads + 1).apply()
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Uses the same shared counter and rule as the categories link.
        navSharedUsersLink.setOnMenuItemClickListener {
            if (subscriptionViewModel.hasPremium.value != true) {
                val adPageLoads = sharedPreferences.getInt("adPageLoads", 0)
                if (adPageLoads == 9) {
                    showInterstitialAd()
                    sharedPreferences.edit().putInt("adPageLoads", 0).apply()
                } else {
                    sharedPreferences.edit().putInt("adPageLoads", adPageLoads + 1).apply()
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Uses the same shared counter and rule as the categories link.
        navSettingsLink.setOnMenuItemClickListener {
            if (subscriptionViewModel.hasPremium.value != true) {
                val adPageLoads = sharedPreferences.getInt("adPageLoads", 0)
                if (adPageLoads == 9) {
                    showInterstitialAd()
                    sharedPreferences.edit().putInt("adPageLoads", 0).apply()
                } else {
                    sharedPreferences.edit().putInt("adPageLoads", adPageLoads + 1).apply()
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Uses the same shared counter and rule as the categories link, even though this link
        // leads to the premium screen.
        navPremiumLink.setOnMenuItemClickListener {
            if (subscriptionViewModel.hasPremium.value != true) {
                val adPageLoads = sharedPreferences.getInt("adPageLoads", 0)
                if (adPageLoads == 9) {
                    showInterstitialAd()
                    sharedPreferences.edit().putInt("adPageLoads", 0).apply()
                } else {
                    sharedPreferences.edit().putInt("adPageLoads", adPageLoads + 1).apply()
                }
            }
            return@setOnMenuItemClickListener false
        }

        // Handles a deep link on the launch intent; onNewIntent repeats this for later intents.
        checkDynamicLinks()

        // The observer is given the premium menu item and the activity.
        subscriptionViewModel.hasPremium.observe(this, PremiumVisibilityCallback(navPremiumLink, this))

        // Observe purchase updates
        billingViewModel.purchaseUpdateEvent.observe(this, { purchasesUpdateList ->
            Timber.v("Purchase update event received by activity")
            // A null update list is ignored; otherwise every purchase in it is registered.
            purchasesUpdateList?.let { purchasesList ->
                registerPurchases(purchasesList)
            }
        })

        // Observe selected subscriptions on the Google Play Store
        billingViewModel.openPlayStoreSubscriptionsEvent.observe(this, { sku : String? ->
            Timber.i( "Viewing subscriptions on the Google Play Store")
            // The first %s receives the sku and the second the package name, in that order.
            val url = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s"
            val formattedUrl = String.format(url, sku, packageName)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(formattedUrl)
            startActivity(intent)
        })

        // Observe event when the user has changed
        mainViewModel.userChangeEvent.observe(this, Observer<Void?> {
            // After a user change, any purchase update already held in the LiveData is registered
            // again, so purchases made before login are attached to the new user.
            subscriptionViewModel.userChanged()
            // Check if there are any purchases made before the user logged in
            billingViewModel.purchaseUpdateEvent.value?.let { purchasesUpdateList ->
                registerPurchases(purchasesUpdateList)
            }
        })

        subscriptionViewModel.premiumStatusChangedEvent.observe(this, {
                newStatus ->
            Timber.i( "Premium status changed: $newStatus")
            // Only the status "premium_status_gained" triggers an action; any other status is only
            // logged.
            if (newStatus == "premium_status_gained") {
                mainViewModel.premiumSubscriptionPurchased()
            }
        })

        // Set clickListener for the shadow view which sits on top of the main fragment.
        // Used to "grey out" the view when menus are shown on top of the fragment.
        binding.categoriesShadowView.setOnClickListener{
            hideCategories()
        }

        val categoriesRecyclerView = binding.categoriesRecyclerView

        // Scrolling back to position 0 after the picker closes means it opens at the top next
        // time.
        val categoryPickerRecyclerViewClickListener = { category: Category ->
            mCategoryListener.selectCategory(category)
            hideCategories()
            categoriesRecyclerView.scrollToPosition(0)
        }

        // A long click adds a new category instead of selecting one, then closes the picker in the
        // same way.
        val categoryPickerRecyclerViewLongClickListener = { _: View ->
            mCategoryListener.addNewCategory()
            hideCategories()
            categoriesRecyclerView.scrollToPosition(0)
        }

        // Three columns. The span-size lookup built from the adapter decides how many columns each
        // item takes.
        val gridLayoutManager = GridLayoutManager(this, 3)

        val categoriesAdapter = CategoriesAdapter(categoryPickerRecyclerViewClickListener, categoryPickerRecyclerViewLongClickListener)

        gridLayoutManager.spanSizeLookup = CategoriesSpanSizeLookup(categoriesAdapter)

        categoriesRecyclerView.layoutManager = gridLayoutManager

        categoriesRecyclerView.adapter = categoriesAdapter

        mainViewModel.categoriesForPicker.observe(this, CategoriesPickerObserver(categoriesRecyclerView, this, categoriesAdapter))

        // Set clickListener for the shadow view which sits on top of the main fragment.
        // Used to "grey out" the view when menus are shown on top of the fragment.
        binding.countriesShadowView.setOnClickListener{
            hideCountries()
        }

        val countriesRecyclerView = binding.countriesRecyclerView

        // Hides the keyboard, delivers the country, closes the picker and clears the search bar.
        // The cleared text reaches afterTextChanged as an empty filter, and the list scrolls to
        // the top for the next opening.
        val countriesAdapter = CountriesAdapter{
            country: Country -> run{
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                mCountryListener.selectCountry(country)
                hideCountries()
                binding.countriesSearchBar.setText(null)
                countriesRecyclerView.scrollToPosition(0)
            }
        }

        countriesRecyclerView.layoutManager = LinearLayoutManager(this)

        countriesRecyclerView.adapter = countriesAdapter
        // Item animations are turned off, so each filtered list submitted while typing appears
        // without animation.
        countriesRecyclerView.itemAnimator = null
        countriesRecyclerView.addItemDecoration(DividerItemDecoration(countriesRecyclerView.context, DividerItemDecoration.VERTICAL))

        mainViewModel.countries.observe(this, CountriesListObserver(countriesRecyclerView, this, countriesAdapter))

        binding.countriesSearchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Always filters the full list held by the view model, not the list on screen, so
            // deleting characters widens the results again. Nothing is submitted while that list
            // is null or empty.
            override fun afterTextChanged(filterString: Editable?) {
                val countriesList = mainViewModel.countries.value
                if (countriesList != null && countriesList.isNotEmpty()) {
                    countriesAdapter.filterAndSubmitList(countriesList, filterString.toString())
                }
            }
        })

        // Set clickListener for the shadow view which sits on top of the main fragment.
        // Used to "grey out" the view when menus are shown on top of the fragment.
        binding.currenciesShadowView.setOnClickListener{
            hideCurrencies()
        }

        val currenciesRecyclerView = binding.currenciesRecyclerView

        // Same flow as the country picker, and it also turns exchange rates back on after a
        // choice.
        currenciesAdapter = CurrenciesAdapter(this) {
            currency: Currency -> run{
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                mCurrencyListener.selectCurrency(currency)
                hideCurrencies()
                showExchangeRates()
                binding.currenciesSearchBar.setText(null)
                currenciesRecyclerView.scrollToPosition(0)
            }

        }

        currenciesRecyclerView.layoutManager = LinearLayoutManager(this)

        currenciesRecyclerView.adapter = currenciesAdapter
        currenciesRecyclerView.itemAnimator = null
        currenciesRecyclerView.addItemDecoration(DividerItemDecoration(currenciesRecyclerView.context, DividerItemDecoration.VERTICAL))

        // Unlike the countries observer, this one is not given the adapter.
        mainViewModel.currencies.observe(this, CurrenciesListObserver(currenciesRecyclerView, this))

        binding.currenciesSearchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Filters the view model's full currency list, as the country search does.
            override fun afterTextChanged(filterString: Editable?) {
                val currenciesList = mainViewModel.currencies.value
                if (currenciesList != null && currenciesList.isNotEmpty()) {
                    currenciesAdapter.filterAndSubmitList(currenciesList, filterString.toString())
                }
            }
        })

        // A true value shows the progress bar and a toast, then is reset to false so the invite is
        // reported once.
        mainViewModel.tripInvite.observe(this, { tripInvite ->
            if (tripInvite) {
                binding.progressBar.visibility = View.VISIBLE
                Toast.makeText(this, R.string.trip_invite_received_message, Toast.LENGTH_LONG).show()
                mainViewModel.tripInvite.value = false
            }
        })

        // Acts only when both the trip id and the token are non-null. The value is cleared before
        // the dialog opens, so the same invite is not handled twice.
        mainViewModel.existingTripInvite.observe(this, { existingTripInvite ->
            existingTripInvite?.first?.let { tripId ->
                existingTripInvite.second?.let { accessToken ->
                    mainViewModel.existingTripInvite.value = null
                    showExistingTripInviteDialog(tripId, accessToken)
                }
            }
        })

        // Hides the progress bar shown when access was requested, then clears the value so the
        // toast appears once.
        mainViewModel.accessApproved.observe(this, { accessApproved ->
            if (accessApproved == true) {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(this, R.string.shared_trip_access_approved, Toast.LENGTH_SHORT).show()
                mainViewModel.accessApproved.value = null
            }
        })

        // Known codes map to their own messages and any other code to the generic error. The
        // progress bar is hidden and the value cleared so the error is reported once.
        mainViewModel.accessRequestError.observe(this, { resultCode ->
            if (resultCode != null) {
                binding.progressBar.visibility = View.GONE
                // Error codes returned by the cloud function
                val messageId = when (resultCode) {
                    ERROR_TOKEN_NOT_FOUND -> R.string.cloud_function_error_token_not_found
                    ERROR_TOKEN_CLAIMED -> R.string.cloud_function_error_token_claimed
                    ERROR_USER_IS_OWNER -> R.string.cloud_function_error_user_is_owner
                    ERROR_TRIP_NOT_FOUND -> R.string.cloud_function_error_trip_not_found
                    ERROR_SHARED_USER_NOT_FOUND -> R.string.cloud_function_error_shared_user_not_found
                    else -> R.string.error_message
                }

                Toast.makeText(
                    this, messageId, Toast.LENGTH_LONG).show()

                mainViewModel.accessRequestError.value = null
            }
        })
    }

    /**
     * For each purchase, sends its first product id and its purchase token to the subscription
     * view model. An empty list registers nothing.
     */
    fun registerPurchases(purchaseList: List<Purchase>) {
        for (purchase: Purchase in purchaseList) {
            val sku = purchase.products[0]
            val token = purchase.purchaseToken
            Timber.v("Register purchase with sku: " + sku)

            subscriptionViewModel.registerSubscription(sku, token)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        val navController = this.findNavController(R.id.nav_host_fragment)
        // With the drawer layout passed in, Up opens the drawer at top-level destinations and
        // navigates back elsewhere.
        return NavigationUI.navigateUp(navController, drawerLayout)
    }

    /**
     * Exchange rates are turned on first on every back press. Then only the first open layer
     * closes, in this order: drawer, categories, countries, currencies. The default back action
     * runs only when none is open.
     */
    override fun onBackPressed() {
        showExchangeRates()

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else if (binding.categoriesShadowView.visibility == View.VISIBLE) {
            binding.categoriesShadowView.visibility = View.GONE
            binding.categoriesRecyclerView.scrollToPosition(0)
        } else if (binding.countriesShadowView.visibility == View.VISIBLE) {
            binding.countriesShadowView.visibility = View.GONE
            binding.countriesSearchBar.setText(null)
            binding.countriesRecyclerView.scrollToPosition(0)
        } else if (binding.currenciesShadowView.visibility == View.VISIBLE) {
            binding.currenciesShadowView.visibility = View.GONE
            showExchangeRates()
            binding.currenciesSearchBar.setText(null)
            binding.currenciesRecyclerView.scrollToPosition(0)
            // Re-open the dialog (if there is one)
            openedDialog?.show()
            removeDialogReference()
        }
        else {
            super.onBackPressed()
        }
    }

    /**
     * The picker counts as open while its shadow view is visible; hideCategories and onBackPressed
     * read and write that same visibility.
     */
    fun showCategories(){
        binding.categoriesShadowView.visibility = View.VISIBLE
    }

    private fun hideCategories(){
        binding.categoriesShadowView.visibility = View.GONE
    }

    fun setCategoryListener(categoryListener: CategoryListener) {
        mCategoryListener = categoryListener
    }

    /**
     * Opens the country picker in the same way; the search bar is cleared when it closes through a
     * selection or back.
     */
    fun showCountries(){
        binding.countriesShadowView.visibility = View.VISIBLE
    }

    private fun hideCountries() {
        binding.countriesShadowView.visibility = View.GONE
    }

    fun setCountryListener(countryListener: CountryListener) {
        mCountryListener = countryListener
    }

    /**
     * Opens the currency picker; closing it through a selection or back turns exchange rates back
     * on.
     */
    fun showCurrencies() {
        binding.currenciesShadowView.visibility = View.VISIBLE
    }

    private fun hideCurrencies() {
        binding.currenciesShadowView.visibility = View.GONE
    }

    fun setCurrencyListener(currencyListener: CurrencyListener) {
        mCurrencyListener = currencyListener
    }

    fun setLocationPermissionListener(locationPermissionListener: LocationPermissionListener) {
        mLocationPermissionListener = locationPermissionListener
        Timber.v( "Location permission listener is: $mLocationPermissionListener")
    }

    /**
     * Already granted calls the listener at once. Otherwise the answer comes through
     * onRequestPermissionsResult under request code PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION.
     */
    fun getLocationPermission() {
        if (ContextCompat.checkSelfPermission( applicationContext,
            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Permission granted
            mLocationPermissionListener.locationPermissionGranted()

        } else {

            // Request permission
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION)

        }
    }

    /**
     * Only request code PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION goes to the location listener. A
     * cancelled request has empty results and counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                mLocationPermissionListener.locationPermissionGranted()
            } else {
                mLocationPermissionListener.locationPermissionDenied()
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Writes true into the adapter's showExchangeRate flag; it runs after a currency is chosen and
     * on every back press.
     */
    private fun showExchangeRates() {
        currenciesAdapter.showExchangeRate.value = true
    }

    /**
     * Public so a fragment can turn exchange rates off; they come back on the next currency choice
     * or back press.
     */
    fun hideExchangeRates() {
        currenciesAdapter.showExchangeRate.value = false
    }

    /**
     * Keeps one dialog at a time, and a new call replaces the old one; onBackPressed reopens it
     * when the currency picker closes.
     */
    fun addDialogReference(dialog: Dialog) {
        openedDialog = dialog
    }

    fun removeDialogReference(){
        openedDialog = null
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. Any other status returns false, after
     * showing the error dialog if the user can fix it.
     */
    private fun isGooglePlayServicesAvailable(activity: Activity): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val status = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(activity, status, 2404)?.show()
            }
            return false
        }
        return true
    }

    /**
     * Offers email, Google and Facebook sign-in with anonymous auto-upgrade and Smart Lock
     * disabled. The result comes back through startForResult.
     */
    private fun createSignInIntent() {
        Timber.v("Creating sign-in intent")

        // Choose authentication providers
        val providers = arrayListOf(
            AuthUI.IdpConfig.EmailBuilder().build(),
            AuthUI.IdpConfig.GoogleBuilder().build(),
            AuthUI.IdpConfig.FacebookBuilder().build())

        // Create and launch sign-in intent
        startForResult.launch(
                AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .enableAnonymousUsersAutoUpgrade()
                    .setIsSmartLockEnabled(false)
                    .build()
            )
    }

    /**
     * Reads the activity's current intent. Missing query parameters become empty strings, so both
     * tripId and accessToken must be non-blank. A signed-out or anonymous user gets the data
     * stored and a login prompt; a signed-in user gets a precheck. For example, a link with only
     * tripId set does nothing.
     */
    private fun checkDynamicLinks() {
        Timber.v("Checking dynamic links")
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData ->
                val deepLink = pendingDynamicLinkData?.link

                if (deepLink != null) {
                    Timber.v("Deep link received")
                    val accessToken = deepLink.getQueryParameter("accessToken").orEmpty()
                    val tripId = deepLink.getQueryParameter("tripId").orEmpty()

                    if (accessToken.isNotBlank() && tripId.isNotBlank()) {
                        if ((mainViewModel.firebaseUser.value == null) || (mainViewModel.firebaseUser.value!!.isAnonymous)) {
                            mainViewModel.recordLinkData(tripId, accessToken)
                            showLoginToShareDialog()
                        } else {
                            mainViewModel.tripInvitePreCheck(tripId, accessToken)
                        }
                    }
                } else {
                    Timber.v("No deep link received")
                }
            }
    }

    /**
     * Accept asks for access to the shared trip data; decline clears the stored link data so it is
     * not sent later.
     */
    private fun showExistingTripInviteDialog(tripId: String, accessToken: String) {
        MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)
            .setMessage(R.string.existing_trip_invite_received_message)
            .setPositiveButton(R.string.transfer_and_share_data) {
                dialog, _ -> run {
                    mainViewModel.requestAccessToSharedData(tripId, accessToken)
                    dialog.dismiss()
                }
            }
            .setNegativeButton(R.string.decline_invite) {
                dialog, _ -> run {
                    mainViewModel.linkData = null
                    dialog.dismiss()
                }
            }
            .show()
    }

    /**
     * Login leaves the stored link data in place, so requestAccessAfterLogin sends it once the
     * firebaseUser observer sees a full account. Decline clears it.
     */
    private fun showLoginToShareDialog() {
        MaterialAlertDialogBuilder(this, R.style.AppTheme_AlertDialog)
            .setMessage(R.string.login_to_share_trip_data)
            .setPositiveButton(R.string.login_button) {
                dialog, _ -> run {
                    createSignInIntent()
                    dialog.dismiss()
                }
            }
            .setNegativeButton(R.string.decline_invite) {
                dialog, _ -> run {
                    mainViewModel.linkData = null
                    dialog.dismiss()
                }
            }
            .show()
    }

    /**
     * Runs only when stored link data has a non-blank trip id and token. The data is cleared after
     * the request, so later firebaseUser emissions do not send it again.
     */
    private fun requestAccessAfterLogin() {
        val linkData = mainViewModel.linkData
        if (linkData != null && linkData.tripId.isNotBlank() && linkData.accessToken.isNotBlank()) {
            binding.progressBar.visibility = View.VISIBLE
            mainViewModel.requestAccessToSharedData(linkData.tripId, linkData.accessToken)
            mainViewModel.linkData = null
        }
    }

    /**
     * Uses the ad unit id from string resources. On success the shared full-screen callback is
     * attached before the ad is stored; on failure the field is set to null.
     */
    internal fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        val unitId = getString(R.string.interstitial_ad_id)

        InterstitialAd.load(this, unitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
            }

            override fun onAdLoaded(interstAd: InterstitialAd) {
                interstAd.fullScreenContentCallback = fullScreenCallback
                interstitialAd = interstAd
            }
        })
    }

    /**
     * When no ad is loaded this only logs. The calling handler has already reset the counter to 0,
     * so that turn of ten taps passes without an ad.
     */
    private fun showInterstitialAd() {
        Timber.i("showInterstitialAd()")
        if (interstitialAd != null) {
            interstitialAd?.show(this)
        } else {
            Timber.e("Interstitial ad not loaded")
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // getDynamicLink reads the activity's intent, so the new intent must be set before
        // checkDynamicLinks runs.
        setIntent(intent)
        checkDynamicLinks()
    }

    override fun onStop() {
        super.onStop()
        Timber.v("Main Activity onStop() called")
    }

    override fun onStart() {
        super.onStart()
        Timber.v("Main Activity onStart() called")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.v("Main Activity onDestroy() called")
        // Pairs with the registration in onCreate, so the callback does not outlive the activity.
        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}

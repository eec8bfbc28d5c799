/*
 * Lets the user create a trip or edit an existing one: name, dates, image, home currency, budget,
 * country budgets and trip companions. All values live in a TripEditorViewModel built from the
 * tripId in the navigation arguments. Click listeners and a TextWatcher write into the ViewModel,
 * and LiveData observers redraw the views from it. Saving passes the checks in saveTrip; the
 * tripSaved observer then picks where to navigate, using the toCountryBudgetEditor and
 * toTripCompanions flags. Back and Up first compare the entered values with the stored trip and
 * may ask through a dialog whose fragment result decides between saving and leaving. Inviting a
 * companion turns the ViewModel's inviteData into a short dynamic link that is shared through a
 * chooser.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupMenu
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.CountryBudgetsAdapter
import app.meldazo.wanderlust.adapters.TripCompanionsAdapter
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.TripCompanion
import app.meldazo.wanderlust.database.TripToCheckChanges
import app.meldazo.wanderlust.databinding.FragmentTripEditorBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.SaveChangesDialogFragment
import app.meldazo.wanderlust.utils.checkString
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import app.meldazo.wanderlust.utils.isInternetEnabled
import app.meldazo.wanderlust.viewmodels.TripEditorViewModel
import app.meldazo.wanderlust.viewmodels.factories.TripEditorViewModelFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.FormatStyle
import java.util.concurrent.TimeUnit

import timber.log.Timber

/**
 * Registers itself with MainActivity as CurrencyListener in onViewCreated, so a currency picked
 * from the activity's currency list comes back through selectCurrency.
 */
class TripEditorFragment : Fragment(), MainActivity.CurrencyListener {
    /**
     * Assigned in onViewCreated; clearFocus, backNavigation and the date field listeners use it to
     * hide the keyboard, so none of them may run before onViewCreated.
     */
    private lateinit var imm: InputMethodManager
    lateinit var binding: FragmentTripEditorBinding
    /**
     * Null means a new trip. It is read once from the navigation arguments and drives the page
     * title, the ViewModel factory and whether the delete menu item shows; code that needs the id
     * after a save reads tripEditorViewModel.tripId instead.
     */
    private var tripId: String? = null
    lateinit var tripEditorViewModel: TripEditorViewModel
    private lateinit var application: Application
    private lateinit var packageManager: PackageManager
    /**
     * Set just before saveTrip from the "add country budgets" prompt; the tripSaved observer reads
     * it to choose the destination and resets it to false.
     */
    private var toCountryBudgetEditor = false
    /**
     * Same role as toCountryBudgetEditor but for the trip companions screen; the tripSaved
     * observer checks toCountryBudgetEditor first, so if both were true only that one would be
     * followed.
     */
    private var toTripCompanions = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment container adds the returned root view
        // itself.
        binding = FragmentTripEditorBinding.inflate(inflater, container, false)
        // Lets the binding expressions observe the ViewModel's LiveData, which is bound in
        // onViewCreated.
        binding.lifecycleOwner = viewLifecycleOwner
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true)

        // Enabled from the start so every system Back goes through the unsaved-changes check; the
        // toolbar Up button runs the same check in onOptionsItemSelected.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (checkUnsavedChanges()) {
                    showSaveChangesDialog()
                } else {
                    backNavigation()
                }
            }
        }
        val onBackPressedDispatcher = requireActivity().onBackPressedDispatcher
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // does not pile up each time the view is recreated.
        onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).setCurrencyListener(this)

        //  Checking for tripId passed through arguments
        tripId = TripEditorFragmentArgs.fromBundle(requireArguments()).tripId

        // A new trip gets the "add" title and starts with the first placeholder drawable; an
        // existing trip gets the "edit" title and its image comes from the tripImage observer.
        if (tripId == null) {
            (activity as AppCompatActivity).supportActionBar?.title =
                getString(R.string.trip_editor_page_title_add)

            //  Setting placeholder for the new trip image
            Glide.with(requireContext())
                .load(R.drawable.placeholder1)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions().centerCrop())
                .into(binding.image)
        } else {
            (activity as AppCompatActivity).supportActionBar?.title =
                getString(R.string.trip_editor_page_title_edit)
        }

        //  Setting up workspace
        application = requireNotNull(activity).application
        // Kept in a field so the image picker can check whether any app can handle the pick
        // intent.
        packageManager = application.packageManager
        // The factory receives the possibly null tripId, so the same ViewModel class serves both
        // adding and editing.
        val tripEditorViewModelFactory = TripEditorViewModelFactory(tripId, application)

        // Scoped to this fragment, so the ViewModel and the values typed so far survive
        // configuration changes such as rotation.
        tripEditorViewModel =
            ViewModelProvider(this, tripEditorViewModelFactory).get(TripEditorViewModel::class.java)

        binding.tripEditorViewModel = tripEditorViewModel

        // The cast fails if the activity is null, so this relies on the fragment being attached.
        imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        //  Show date picker when trip start date editText is clicked
        binding.tripStart.setOnClickListener { clickedView ->

            //  Clearing end date value
            tripEditorViewModel.clearEndDate()

            //  Setting selected value if start date selected ore current date if not
            val selection = (tripEditorViewModel.startDate.value ?: LocalDate.now())
                .atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()

            // MaterialDatePicker works in UTC epoch milliseconds, so the preselected day is UTC
            // midnight of the current start date or of today; for 1 March 2024 that is
            // 1709251200000. Converting the picked value back with UTC yields the same calendar
            // day, whatever the device time zone.
            val startDatePicker =
                MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.AppTheme_DatePickerDialog)
                    .setSelection(selection)
                    .build()

            //  Observing for selected date
            startDatePicker.addOnPositiveButtonClickListener { selectedMillis ->
                tripEditorViewModel.startDate.value =
                    Instant.ofEpochMilli(selectedMillis).atZone(ZoneId.of("UTC")).toLocalDate()
            }

            // The tag is only a name for the dialog in the fragment manager; the picker result
            // arrives through the listener added above.
            startDatePicker.show(parentFragmentManager, binding.tripStart.toString())

            //  Clearing focus
            binding.tripStart.clearFocus()
            // The field only opens a picker, so focus and the keyboard are dropped straight away.
            imm.hideSoftInputFromWindow(clickedView.windowToken, 0)
        }

        //  Show date picker when trip end date editText is clicked
        binding.tripEnd.setOnClickListener { clickedView ->

            //  Showing alert if start date is not set
            if (tripEditorViewModel.startDate.value == null) {
                // An end date needs a start date both as the picker's default and as its lower
                // limit.
                OKAlertDialogFragment.newInstance(R.string.set_start_before_end_alert)
                    .show(parentFragmentManager, "dialog")
            } else {
                //  Setting selected value if end date selected or start date if not
                val startDate = tripEditorViewModel.startDate.value
                // startDate.value was just checked to be non-null, so the fallback always has a
                // value and the picker opens on the current end date or else on the start date.
                val selection = (tripEditorViewModel.endDate.value ?: startDate)!!
                    .atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()

                //  Build the date picker
                val endDatePicker =
                    MaterialDatePicker.Builder.datePicker()
                        .setTheme(R.style.AppTheme_DatePickerDialog)
                        .setSelection(selection)
                        .build()

                //  Observing for selected date, keeping it not before the start date
                endDatePicker.addOnPositiveButtonClickListener { selectedMillis ->
                    val selectedDate =
                        Instant.ofEpochMilli(selectedMillis).atZone(ZoneId.of("UTC")).toLocalDate()
                    // Clamps to the start date captured when the picker opened: picking 28
                    // February for a trip starting 1 March stores 1 March.
                    tripEditorViewModel.endDate.value =
                        if (selectedDate.isBefore(startDate)) startDate else selectedDate
                }

                // Shown only in the branch where a start date exists; the focus clearing below
                // runs in both branches.
                endDatePicker.show(parentFragmentManager, binding.tripEnd.toString())

            }

            // Runs whether the alert or the picker was shown, so the field never keeps focus.
            binding.tripEnd.clearFocus()
            imm.hideSoftInputFromWindow(clickedView.windowToken, 0)
        }

        //  Updating editText with start and trip end dates and changing the budget calculations
        tripEditorViewModel.startDate.observe(viewLifecycleOwner) {
            // A null start date empties the field and hides its clear button; a set date is shown
            // in the full localized format.
            if (it == null) {
                binding.tripStart.text = null
                binding.clearStartButton.visibility = View.GONE
            } else {
                binding.tripStart.setText(it.formatDate(application, FormatStyle.FULL))
                binding.clearStartButton.visibility = View.VISIBLE
            }

            // The daily figure depends on the dates, so every date change recomputes the budget
            // summary.
            updateBudget()
        }
        // Mirrors the start date observer for the end date, including the budget recomputation.
        tripEditorViewModel.endDate.observe(viewLifecycleOwner) {
            if (it == null) {
                binding.tripEnd.text = null
                binding.clearEndButton.visibility = View.GONE
            } else {
                binding.tripEnd.setText(it.formatDate(application, FormatStyle.FULL))
                binding.clearEndButton.visibility = View.VISIBLE
            }

            updateBudget()
        }

        //  Clearing start date and end date
        binding.clearStartButton.setOnClickListener {
            // Clearing the start also clears the end, because an end date is only allowed after a
            // start date exists.
            tripEditorViewModel.clearStartDate()
            tripEditorViewModel.clearEndDate()

            clearFocus()
        }

        //  Clearing end date
        binding.clearEndButton.setOnClickListener {
            // Only the end date is cleared here; the start date keeps its value.
            tripEditorViewModel.clearEndDate()

            clearFocus()
        }

        //  Setting listener for the image result
        val resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // There are no request codes
                val data: Intent? = result.data
                // The picked content URI, or null when the result carries no data; it is passed to
                // saveImage either way.
                val selectedImage = data?.data
                tripEditorViewModel.saveImage(selectedImage)
            }
        }

        //  Listening for user to pick an image
        binding.addImageButton.setOnClickListener {
            //  Clearing focus
            clearFocus()

            Timber.v("Selecting Image")
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"

            // When no app can handle the intent, nothing is launched and the tap has no visible
            // effect.
            if (intent.resolveActivity(packageManager) != null) {
                resultLauncher.launch(intent)
            }
        }

        //  Changing placeholder drawable if user changes trip image
        tripEditorViewModel.tripImage.observe(viewLifecycleOwner) {
            // Three cases: a null or blank value shows placeholder1; a value starting with
            // "placeholder" is a drawable name resolved by getImage; anything else is handed to
            // Glide as a location to load. Memory and disk caching are off so a new image at the
            // same location is not served from cache.
            if (it.isNullOrBlank()) {
                Glide.with(requireContext())
                    .load(R.drawable.placeholder1)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().centerCrop())
                    .into(binding.image)
            } else if (it.startsWith("placeholder")) {
                // getImage returns 0 if no drawable has that name.
                Glide.with(requireContext())
                    .load(getImage(it))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().centerCrop())
                    .into(binding.image)
            } else {
                // Any other value, such as a saved path or remote address, is loaded as given.
                Glide.with(requireContext())
                    .load(it)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().centerCrop())
                    .into(binding.image)
            }
        }

        //  Setting the next placeholder image for trip image
        binding.randomImageButton.setOnClickListener {
            // The temporary trip image is removed before switching to a placeholder.
            tripEditorViewModel.deleteTempTripImage()

            // A null value becomes the text "null", which does not start with "placeholder" and so
            // leads to placeholder2.
            val image = tripEditorViewModel.tripImage.value.toString()
            if (image.startsWith("placeholder")) {
                //  Rotating between placeholders
                when (Character.getNumericValue(image[image.length - 1])) {
                    8 -> tripEditorViewModel.tripImage.value = "placeholder1"
                    else -> tripEditorViewModel.tripImage.value =
                        "placeholder${Character.getNumericValue(image[image.length - 1]) + 1}"
                }
            } else {
                // Any real image or no image switches to placeholder2, since placeholder1 is the
                // default shown for an empty image.
                tripEditorViewModel.tripImage.value = "placeholder2"
            }

            //  Clearing focus
            clearFocus()
        }

        //  Navigating to countryBudgetEditor, tripCompanions or back to mainFragment after user saves trip
        tripEditorViewModel.tripSaved.observe(viewLifecycleOwner) {
            // tripSaved carries the saved trip's id; a non-null value is a one-shot signal to
            // leave this screen.
            if (it != null) {
                // The flags set by the "save first" prompts decide the destination; a plain save
                // returns to the main screen.
                when {
                    toCountryBudgetEditor -> {
                        toCountryBudgetEditor = false
                        this.findNavController().navigate(
                            TripEditorFragmentDirections
                                .actionTripEditorFragmentToCountryBudgetEditorFragment(it)
                        )
                    }
                    toTripCompanions -> {
                        toTripCompanions = false
                        this.findNavController().navigate(
                            TripEditorFragmentDirections
                                .actionTripEditorFragmentToTripCompanionsFragment(it)
                        )
                    }
                    else -> {
                        this.findNavController().navigate(
                            TripEditorFragmentDirections
                                .actionTripEditorFragmentToMainFragment()
                        )
                    }
                }

                // Reset to null so the same value is not handled again when a new observer
                // receives the last LiveData value, for example when the view is recreated.
                tripEditorViewModel.tripSaved.value = null
            }
        }

        // Picking a currency is done by the activity: exchange rates are hidden, the currency list
        // is shown and the choice returns through selectCurrency.
        binding.homeCurrency.setOnClickListener {
            clearFocus()
            //  Showing change currency warning alert
            val originalTrip = tripEditorViewModel.originalTrip
            // Only a trip whose stored version already has a home currency gets the warning; a new
            // trip, or one with no stored currency, opens the list at once.
            if (originalTrip?.homeCurrency != null) {
                showChangeCurrencyWarning()
            } else {
                (activity as MainActivity).hideExchangeRates()
                (activity as MainActivity).showCurrencies()
            }
        }

        // Switching currency changes how the summary amounts are formatted, so the summary is
        // redrawn.
        tripEditorViewModel.homeCurrency.observe(viewLifecycleOwner) {
            updateBudget()
        }

        //  Updating trip budget when user enters a new amount
        binding.budget.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                // Only a positive whole number counts: "0", "-5", "12.5", "abc" or blank all clear
                // the budget with setTripBudget(null).
                if (p0.toString().trim().isNotEmpty() && p0.toString().trim().toIntOrNull() != null && p0.toString().trim().toInt() > 0) {
                    // With the switch on, the typed number is a daily amount and the ViewModel
                    // derives the trip total from it; with it off, the number is the trip total
                    // itself.
                    if (binding.setBudgetSwitch.isChecked) {
                        tripEditorViewModel.setTripBudgetFromDailyBudget(p0.toString().trim().toInt())
                    } else {
                        tripEditorViewModel.setTripBudget(p0.toString().trim().toInt())
                    }
                } else {
                    tripEditorViewModel.setTripBudget(null)
                }
            }
        })

        //  Observing for updates to trip budget
        tripEditorViewModel.tripBudget.observe(viewLifecycleOwner) {
            // Every change to the stored budget, whether typed or derived, redraws the summary.
            updateBudget()
        }

        // The switch swaps what the field means: on, the field holds the daily budget and the
        // summary shows the trip total; off, the field holds the total and the summary shows the
        // daily amount. The listener runs after isChecked has changed, so each setText below
        // reaches the TextWatcher with the new meaning.
        binding.setBudgetSwitch.setOnCheckedChangeListener { _, isChecked ->
            //  Clearing focus
            clearFocus()

            // Values are read once at the start, so both branches work from the state before the
            // field is rewritten.
            val tripBudget = tripEditorViewModel.tripBudget.value
            val homeCurrency = tripEditorViewModel.homeCurrency.value
            val startDate = tripEditorViewModel.startDate.value
            val endDate = tripEditorViewModel.endDate.value

            // With both dates present the field gets the daily amount; without them the field and
            // summary keep their current text.
            if (isChecked) {
                binding.budgetLayout.hint = getString(R.string.daily_budget_label)

                if (tripBudget != null) {
                    if (startDate != null && endDate != null) {
                        // Whole days between the two dates; 1 March to 4 March gives 3, and
                        // because TimeUnit.convert truncates, only full days are counted.
                        val differenceInDays = TimeUnit.DAYS.convert(
                            endDate.atStartOfDay(ZoneId.of("UTC")).plusHours(2)
                                .toInstant().toEpochMilli()
                                    - startDate.atStartOfDay(ZoneId.of("UTC")).plusHours(2)
                                .toInstant().toEpochMilli(),
                            TimeUnit.MILLISECONDS
                        )

                        // A budget of 900 over 3 days gives 300; integer division drops the rest,
                        // so 1000 over 3 gives 333; a same-day or one-day trip keeps the full
                        // budget.
                        val dailyBudget = if (differenceInDays > 1) tripBudget / differenceInDays.toInt() else tripBudget

                        // The switch is already on, so the TextWatcher passes this daily value to
                        // setTripBudgetFromDailyBudget.
                        binding.budget.setText(dailyBudget.toString())

                        if (homeCurrency.isNullOrBlank()) {
                            binding.budgetSummary.text =
                                getString(R.string.trip_budget_text, tripBudget.toString())
                        } else {
                            binding.budgetSummary.text = getString(
                                R.string.trip_budget_text, tripBudget.formatCurrency(
                                    homeCurrency
                                )
                            )
                        }
                    }
                } else {
                    // An empty field makes the TextWatcher store a null budget, and the summary
                    // shows 0.
                    binding.budget.setText(null)

                    if (homeCurrency.isNullOrBlank()) {
                        binding.budgetSummary.text =
                            getString(R.string.trip_budget_text, "0")
                    } else {
                        binding.budgetSummary.text =
                            getString(R.string.trip_budget_text, 0.formatCurrency(homeCurrency))
                    }
                }
            } else {
                // Turning the switch off restores the total as the field's value.
                binding.budgetLayout.hint = getString(R.string.trip_budget_label)

                if (tripBudget != null) {
                    // The TextWatcher then hands this total to setTripBudget, since the switch is
                    // now off.
                    binding.budget.setText(tripBudget.toString())

                    // The daily amount can only be shown when both dates are known; otherwise the
                    // summary keeps its current text.
                    if (startDate != null && endDate != null) {
                        val differenceInDays = TimeUnit.DAYS.convert(
                            endDate.atStartOfDay(ZoneId.of("UTC")).plusHours(2)
                                .toInstant().toEpochMilli()
                                    - startDate.atStartOfDay(ZoneId.of("UTC")).plusHours(2)
                                .toInstant().toEpochMilli(),
                            TimeUnit.MILLISECONDS
                        )

                        // Same rule as above: divide only for more than one day, with integer
                        // division.
                        val dailyBudget = if (differenceInDays > 1) tripBudget / differenceInDays.toInt() else tripBudget

                        // Without a home currency the plain number is shown; with one,
                        // formatCurrency formats it for that currency.
                        if (homeCurrency.isNullOrBlank()) {
                            binding.budgetSummary.text =
                                getString(R.string.daily_budget_text, dailyBudget.toString())
                        } else {
                            binding.budgetSummary.text =
                                getString(R.string.daily_budget_text, dailyBudget.formatCurrency(homeCurrency))
                        }
                    }

                } else {
                    // No budget: the field is emptied and the daily summary shows 0.
                    binding.budget.setText(null)

                    if (homeCurrency.isNullOrBlank()) {
                        binding.budgetSummary.text = getString(R.string.daily_budget_text, "0")
                    } else {
                        binding.budgetSummary.text = getString(
                            R.string.daily_budget_text, 0.formatCurrency(homeCurrency)
                        )
                    }
                }
            }
        }

        //  Observing for country budgets and updating recyclerView
        val countryBudgetsAdapter = CountryBudgetsAdapter { countryBudget ->
            this.findNavController().navigate(
                TripEditorFragmentDirections.actionTripEditorFragmentToCountryBudgetEditorFragment(
                    countryBudget.tripId, countryBudget.countryBudgetId
                )
            )
        }

        // Tapping a country budget opens its editor for that trip and that country budget id; the
        // vertical dividers separate rows.
        binding.countryBudgetsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(
                    this.context,
                    DividerItemDecoration.VERTICAL
                )
            )
            adapter = countryBudgetsAdapter
        }

        val countryBudgetsRecyclerView = binding.countryBudgetsRecyclerView
        // An empty or null list hides the list and the "add" row and shows the single add button
        // instead.
        tripEditorViewModel.countryBudgets.observe(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) {
                countryBudgetsRecyclerView.visibility = View.GONE
                binding.addCountryBudgetRow.visibility = View.GONE
                binding.addCountryBudgetsButton.visibility = View.VISIBLE
            } else {
                // submitList runs only for a non-empty list; the list is then shown with the "add"
                // row and the button is hidden.
                countryBudgetsAdapter.submitList(list)
                countryBudgetsRecyclerView.visibility = View.VISIBLE
                binding.addCountryBudgetRow.visibility = View.VISIBLE
                binding.addCountryBudgetsButton.visibility = View.GONE
            }
        }

        //  Going to country budget editor
        binding.addCountryBudgetRow.setOnClickListener {
            // The id is read at tap time, so a trip saved since the screen opened is found here;
            // nothing happens while it is null.
            val tripId = tripEditorViewModel.tripId.value
            if (tripId != null) {
                this.findNavController().navigate(
                    TripEditorFragmentDirections.actionTripEditorFragmentToCountryBudgetEditorFragment(tripId)
                )
            }
        }

        // Country budgets belong to a saved trip, so an unsaved trip is offered a save first.
        binding.addCountryBudgetsButton.setOnClickListener {
            clearFocus()

            //  Saving the trip and going to countryBudgetEditor
            val tripId = tripEditorViewModel.tripId.value
            // A null id means the trip has not been saved yet.
            if (tripId == null) {
                // The dialog is built and shown only when the fragment still has a context.
                context.let {
                    it?.let { it1 ->
                        MaterialAlertDialogBuilder(it1, R.style.AppTheme_AlertDialog)
                            .setMessage(R.string.add_country_budgets_message)
                            .setPositiveButton(R.string.save) { dialog, _ ->
                                toCountryBudgetEditor = true
                                // The flag is set before saving so the tripSaved observer sends
                                // the user on to the country budget editor once the save
                                // completes.
                                saveTrip()
                                dialog.dismiss()
                            }
                            .setNegativeButton(R.string.dismiss) { dialog, _ ->
                                dialog.dismiss()
                            }
                    }
                }?.create()?.show()
            } else {
                // An already saved trip goes straight to the editor for a new country budget.
                this.findNavController().navigate(
                    TripEditorFragmentDirections.actionTripEditorFragmentToCountryBudgetEditorFragment(
                        tripId
                    )
                )
            }
        }

        //  Control buttons that add trip companions
        tripEditorViewModel.isTripOwner.observe(viewLifecycleOwner) {
            // Only the trip owner sees the companions card and the add controls; which add control
            // shows depends on whether companions exist yet.
            if (it != null && it) {
                binding.tripCompanionsCardView.visibility = View.VISIBLE
                val tripCompanions = tripEditorViewModel.tripCompanions.value
                // The button is for the first companion and the row for adding more, so exactly
                // one of them is visible for an owner.
                if (tripCompanions.isNullOrEmpty()) {
                    binding.addTravellerRow.visibility = View.GONE
                    binding.addTripCompanionsButton.visibility = View.VISIBLE
                } else {
                    binding.addTripCompanionsButton.visibility = View.GONE
                    binding.addTravellerRow.visibility = View.VISIBLE
                }
            } else {
                // A non-owner sees no add controls; whether the card shows is decided by the
                // companions observer.
                binding.addTravellerRow.visibility = View.GONE
                binding.addTripCompanionsButton.visibility = View.GONE
            }
        }

        // A tap on a companion opens the actions menu for owners only; anyone else gets an alert
        // instead.
        val adapter = TripCompanionsAdapter { tripCompanion, companionView ->
            //  Showing the pop-up menu
            if (tripEditorViewModel.isTripOwner.value == true) {
                showCompanionPopupMenu(tripCompanion, companionView)
            } else {
                OKAlertDialogFragment
                    .newInstance(R.string.not_trip_owner_alert)
                    .show(parentFragmentManager, "dialog")
            }

        }

        binding.tripCompanionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this.context)
            addItemDecoration(
                DividerItemDecoration(
                    this.context,
                    DividerItemDecoration.VERTICAL
                )
            )
            this.adapter = adapter
        }

        // Reads ownership as it is at that moment; because both this observer and the isTripOwner
        // observer set the same views, the one that runs last decides what shows.
        tripEditorViewModel.tripCompanions.observe(viewLifecycleOwner) { list ->
            val isOwner = tripEditorViewModel.isTripOwner.value ?: false
            // An empty list shows the empty message and add button to owners and hides the whole
            // card from others.
            when {
                list.isNullOrEmpty() -> {
                    if (isOwner) {
                        binding.tripCompanionsRecyclerView.visibility = View.GONE
                        binding.addTravellerRow.visibility = View.GONE
                        binding.emptyTripCompanionsTextView.visibility = View.VISIBLE
                        binding.addTripCompanionsButton.visibility = View.VISIBLE
                        binding.tripCompanionsCardView.visibility = View.VISIBLE
                    } else {
                        binding.tripCompanionsCardView.visibility = View.GONE
                    }
                }
                else -> {
                    // A non-empty list is shown to everyone, but only owners get the row for
                    // adding more companions.
                    adapter.submitList(list)
                    binding.emptyTripCompanionsTextView.visibility = View.GONE
                    binding.addTripCompanionsButton.visibility = View.GONE
                    binding.tripCompanionsRecyclerView.visibility = View.VISIBLE
                    binding.tripCompanionsCardView.visibility = View.VISIBLE

                    // For non-owners the row's visibility is left as the isTripOwner observer set
                    // it.
                    if (isOwner) {
                        binding.addTravellerRow.visibility = View.VISIBLE
                    }
                }
            }
        }

        //  Going to trip companions
        binding.addTravellerRow.setOnClickListener {
            // The row and the button share one path, which may first ask to save the trip.
            goToTripCompanions()
        }

        binding.addTripCompanionsButton.setOnClickListener {
            goToTripCompanions()
        }

        //  Save trip button
        binding.saveTripFab.setOnClickListener {
            //  Clearing focus before saving trip
            clearFocus()

            // Focus is cleared first so the keyboard is closed before any alert or navigation.
            saveTrip()
        }

        //  Showing alert if the trip companion to remove has expenses
        tripEditorViewModel.companionHasExpenses.observe(viewLifecycleOwner) {
            // A one-shot flag: after the alert is shown it is set back to false so the alert is
            // not shown again.
            if (it) {
                OKAlertDialogFragment
                    .newInstance(R.string.trip_companion_delete_alert)
                    .show(parentFragmentManager, "Dialog")
                // Writing false triggers this observer again, but the false case does nothing.
                tripEditorViewModel.companionHasExpenses.value = false
            }
        }

        // Same one-shot pattern as companionHasExpenses, for an error about the user's id.
        tripEditorViewModel.userError.observe(viewLifecycleOwner) {
            if (it) {
                OKAlertDialogFragment
                    .newInstance(R.string.user_id_error_message)
                    .show(parentFragmentManager, "Dialog")
                // Reset so a later observer does not show the alert a second time.
                tripEditorViewModel.userError.value = false
            }
        }

        //  Sharing trip through dynamic links
        tripEditorViewModel.inviteData.observe(viewLifecycleOwner) { invite ->
            if (invite != null) {
                //  Creating and sharing dynamic link
                createDynamicLink(invite.tripId, invite.accessToken)
                // Cleared once link creation has started, so the same invite is not shared twice.
                tripEditorViewModel.inviteData.value = null
            }
        }

        //  If accessToken could not be generated
        tripEditorViewModel.accessTokenError.observe(viewLifecycleOwner) {
            // Unlike the other error flags this one is not reset here.
            if (it) {
                showInviteErrorMessage()
            }
        }

        //  Deleting trip after positive confirmation from user
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val result = bundle.getString("objectId")

            //  If objectId is not blank, meaning that user has confirmed deletion
            if (result.isNullOrBlank().not()) {
                // DeleteAlertDialogFragment returns the trip id as objectId; only a non-blank id
                // counts as confirmation, and the trip is deleted and the screen left without any
                // unsaved-changes check.
                tripEditorViewModel.deleteTrip()
                Toast.makeText(context, R.string.trip_deleted, Toast.LENGTH_SHORT).show()

                // Leaves this screen once the trip has been deleted.
                this.findNavController().navigateUp()
            }
        }

        //  Saving or discarding changes after user answers the save changes dialog
        setFragmentResultListener("saveChangesDialog") { _, bundle ->
            val result = bundle.getBoolean("save")

            // true means "save": saveTrip validates and, if it succeeds, the tripSaved observer
            // navigates; false discards the changes and goes back.
            if (result) {
                saveTrip()
            } else {
                // Discarding goes through backNavigation, which removes the temporary image and
                // hides the keyboard before navigating up.
                backNavigation()
            }
        }
    }

    /**
     * Builds the per-companion menu anchored to the tapped row; each action passes the companion's
     * userId to the ViewModel.
     */
    private fun showCompanionPopupMenu(tripCompanion: TripCompanion, companionView: View?) {
        //  Choosing menu
        val popupMenu = PopupMenu(context, companionView)
        // Aligns the menu with the end edge of the tapped row.
        popupMenu.gravity = Gravity.END
        popupMenu.inflate(R.menu.trip_companion_popup_menu)

        // The items are looked up before the premium observer below toggles their visibility.
        val inviteButton = popupMenu.menu.findItem(R.id.invite)
        val revokeAccessButton = popupMenu.menu.findItem(R.id.revokeAccess)

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {

                R.id.removeTripCompanion -> {
                    // If the companion still has expenses, the ViewModel reports it through
                    // companionHasExpenses, which shows an alert.
                    tripEditorViewModel.removeUserFromTrip(tripCompanion.userId)
                }

                R.id.invite -> {
                    // The progress bar stays until the link is shared or showInviteErrorMessage
                    // hides it.
                    binding.progressBar.visibility = View.VISIBLE
                    tripEditorViewModel.inviteSharedUser(tripCompanion.userId)
                }

                R.id.revokeAccess -> {
                    // Revoking access is only done after the user confirms it in a dialog.
                    showRevokeAccessAlertDialog(tripCompanion.userId)
                }

                else -> return@setOnMenuItemClickListener false
            }

            // Returning true marks the handled items as consumed; unknown ids return false above.
            return@setOnMenuItemClickListener true
        }

        //  Showing premium-only menu items
        tripEditorViewModel.hasPremium.observe(viewLifecycleOwner) { hasPremium ->
            inviteButton.isVisible = hasPremium == true
            // The invite and revoke items are visible only while hasPremium is true; a null value
            // hides them.
            revokeAccessButton.isVisible = hasPremium == true
        }

        // Shown after the observer has been added, so the premium check applies to the items.
        popupMenu.show()
    }

    /**
     * Same save-first flow as the country budgets button, but for the companions screen.
     */
    private fun goToTripCompanions() {
        //  Clearing focus
        clearFocus()

        // A null id means the trip has not been saved yet, so the user is asked to save first.
        val tripId = tripEditorViewModel.tripId.value
        if (tripId == null) {
            context.let {
                it?.let { it1 ->
                    MaterialAlertDialogBuilder(it1, R.style.AppTheme_AlertDialog)
                        .setMessage(R.string.add_trip_companions_message)
                        .setPositiveButton(R.string.save) { dialog, _ ->
                            toTripCompanions = true
                            saveTrip()
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.dismiss) { dialog, _ ->
                            dialog.dismiss()
                        }
                }
            }?.create()?.show()
        } else {
            this.findNavController().navigate(
                TripEditorFragmentDirections.actionTripEditorFragmentToTripCompanionsFragment(
                    tripId
                )
            )
        }
    }

    /**
     * Hides the keyboard for whatever view has focus, then removes focus from the two text fields.
     */
    private fun clearFocus() {
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)
        binding.tripName.clearFocus()
        binding.budget.clearFocus()
    }

    //  Updating budget and budget message according to trip days, budget and switch
    private fun updateBudget() {
        // Redraws the summary from the current values; it is called by the date, currency and
        // budget observers.
        val tripBudget = tripEditorViewModel.tripBudget.value
        val startDate = tripEditorViewModel.startDate.value
        val endDate = tripEditorViewModel.endDate.value
        val homeCurrency = tripEditorViewModel.homeCurrency.value
        val switchState = binding.setBudgetSwitch.isChecked

        // With no budget set nothing is redrawn, so the summary keeps its last text.
        if (tripBudget != null) {
            // The daily amount is 0 when either date is missing, so with the switch off the
            // summary then shows 0.
            val dailyBudget =
                if (startDate != null && endDate != null) {
                    // Whole days from start to end, truncated; 1 to 4 March gives 3.
                    val differenceInDays = TimeUnit.DAYS.convert(
                        endDate.atStartOfDay(ZoneId.of("UTC")).plusHours(2)
                            .toInstant().toEpochMilli()
                                - startDate.atStartOfDay(ZoneId.of("UTC")).plusHours(2)
                            .toInstant().toEpochMilli(),
                        TimeUnit.MILLISECONDS
                    )

                    // Divide only for more than one day: 600 over 3 days gives 200, and a one-day
                    // trip keeps 600.
                    if (differenceInDays > 1) tripBudget / differenceInDays.toInt() else tripBudget
                } else 0

            // With the switch on the field holds the daily amount, so the summary shows the trip
            // total; with it off, the summary shows the daily amount.
            if (switchState) {
                if (homeCurrency.isNullOrBlank()) {
                    binding.budgetSummary.text =
                        getString(R.string.trip_budget_text, tripBudget.toString())
                } else {
                    binding.budgetSummary.text =
                        getString(
                            R.string.trip_budget_text,
                            tripBudget.formatCurrency(homeCurrency)
                        )
                }
            } else {
                if (homeCurrency.isNullOrBlank()) {
                    binding.budgetSummary.text =
                        getString(R.string.daily_budget_text, dailyBudget.toString())
                } else {
                    binding.budgetSummary.text =
                        getString(
                            R.string.daily_budget_text,
                            dailyBudget.formatCurrency(homeCurrency)
                        )
                }
            }

            // Fills an empty field with the stored budget, for example when an existing trip's
            // budget first arrives; with the switch off, the TextWatcher then passes the same
            // value back to setTripBudget.
            if (binding.budget.text.isNullOrBlank()) {
                binding.budget.setText(tripBudget.toString())
            }
        }
    }

    //  Getting drawable id using drawable name
    private fun getImage(imageName: String): Int {
        // Looks up a drawable id by its name, such as "placeholder3", in this app's package.
        return resources.getIdentifier(imageName, "drawable", application.packageName)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.trip_editor_overflow_menu, menu)
        // Only a trip opened with a tripId can be deleted; a new trip has nothing stored to
        // delete.
        menu.findItem(R.id.deleteTrip).isVisible = tripId != null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            //  Show delete alert dialog if delete action is pressed
            R.id.deleteTrip -> {
                showDeleteAlertDialog()
                true
            }

            //  Checking for unsaved changes before navigating up
            android.R.id.home -> {
                // The toolbar Up button runs the same unsaved-changes check as the system Back
                // callback.
                if (checkUnsavedChanges()) {
                    showSaveChangesDialog()
                } else {
                    backNavigation()
                }
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    //  Creating and sharing dynamic link to Trip Companion
    private fun createDynamicLink(tripId: String, accessToken: String) {
        // Builds a short dynamic link asynchronously; the long link embeds the trip id and access
        // token through the invite_link string.
        val dynamicLinksClient = Firebase.dynamicLinks
        val shortLinkTask = dynamicLinksClient.shortLinkAsync {
            // The long link carries the tripId and accessToken; domainUriPrefix comes from a
            // string resource.
            link = Uri.parse(getString(R.string.invite_link, tripId, accessToken))
            domainUriPrefix = getString(R.string.domain_uri_prefix)
        }

        // The callbacks run once the short link request finishes.
        shortLinkTask
            .addOnSuccessListener { result ->
                val shortLink = result.shortLink

                // A plain text ACTION_SEND with a subject and a message that contains the short
                // link.
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.invite_link_subject)
                )
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    getString(R.string.invite_link_text, shortLink.toString())
                )
                // text/plain lets any app that shares text offer itself in the chooser.
                shareIntent.type = "text/plain"

                // Verify that the device to share with can handle request
                val context = requireContext()
                // Taken from requireContext, which throws if the fragment is no longer attached.
                val sharePackageManager: PackageManager = context.packageManager

                // The progress bar shown when the invite was requested is hidden before either
                // outcome below.
                binding.progressBar.visibility = View.GONE

                // If no apps can support request, show error message
                if (shareIntent.resolveActivity(sharePackageManager) != null) {
                    // The chooser is started only if at least one app can handle the share;
                    // otherwise an alert is shown.
                    startActivity(Intent.createChooser(shareIntent, null))
                } else {
                    OKAlertDialogFragment
                        .newInstance(R.string.invite_link_no_application)
                        .show(parentFragmentManager, "dialog")
                }

            }
            .addOnFailureListener { e ->
                // Handle error
                Timber.e("Create short link failure listener called with error: $e")
                // A failed short link request goes to the same error path as a failed access
                // token.
                showInviteErrorMessage()
            }
    }

    /**
     * Hides the progress bar and shows a short toast; the message depends on whether the internet
     * is reachable.
     */
    private fun showInviteErrorMessage() {
        Timber.e("Invite error")

        //  Sending error message
        binding.progressBar.visibility = View.GONE

        // isInternetEnabled picks between the "no internet" message and the general error message.
        val message = if (!isInternetEnabled(application)) {
            getString(R.string.error_no_internet)
        } else {
            getString(R.string.error_message)
        }

        Toast.makeText(context, message,Toast.LENGTH_SHORT).show()
    }

    //  Checks if there are unsaved changes by comparing the trip to originalTrip
    private fun checkUnsavedChanges(): Boolean {
        // The full comparison with the stored trip is made only when both a trip id and a home
        // currency are present.
        val homeCurrency = checkString(tripEditorViewModel.homeCurrency.value)
        val tripId = tripEditorViewModel.tripId.value

        // An existing trip counts as changed when any compared field differs from originalTrip;
        // otherwise any entered value counts as a change.
        return if (tripId != null && homeCurrency != null) {
            // A null name becomes the text "null" here, because toString is called before trim.
            val tripName = tripEditorViewModel.tripName.value.toString().trim()
            val startDate = tripEditorViewModel.startDate.value
            val endDate = tripEditorViewModel.endDate.value
            val tripImage = checkString(tripEditorViewModel.tripImage.value)
            val firebaseTripImage = checkString(tripEditorViewModel.firebaseTripImage.value)
            val tripBudget = tripEditorViewModel.tripBudget.value
            // owner is part of the comparison too, turned into trimmed text the same way.
            val owner = tripEditorViewModel.owner.value.toString().trim()

            // Built from the current values and compared with originalTrip using equals; any field
            // that differs means unsaved changes.
            val tripCompare = TripToCheckChanges(
                tripId = tripId,
                tripName = tripName,
                tripStart = startDate,
                tripEnd = endDate,
                tripImage = tripImage,
                firebaseTripImage = firebaseTripImage,
                homeCurrency = homeCurrency,
                tripBudget = tripBudget,
                owner = owner
            )

            //  If any data has changed
            tripCompare != tripEditorViewModel.originalTrip
        } else {
            //  If any data is entered,
            tripEditorViewModel.tripName.value.isNullOrBlank().not() ||
                    tripEditorViewModel.tripImage.value.isNullOrBlank().not() ||
                    tripEditorViewModel.startDate.value != null ||
                    tripEditorViewModel.endDate.value != null ||
                    tripEditorViewModel.tripBudget.value != null
        }
    }

    //  Saving trip and navigating to main fragment
    private fun saveTrip() {
        //  Showing alert if trip name is not set
        if (tripEditorViewModel.tripName.value.isNullOrBlank()) {
            // Checks run in order (name, start date, home currency) and the first one missing
            // shows its alert and stops the save.
            OKAlertDialogFragment
                .newInstance(R.string.trip_name_alert)
                .show(parentFragmentManager, "dialog")
        } else {
            //  Showing alert if start date is not set
            if (tripEditorViewModel.startDate.value == null) {
                OKAlertDialogFragment
                    .newInstance(R.string.set_start_date_alert)
                    .show(parentFragmentManager, "dialog")
            } else {
                //  Showing alert if home currency is not set
                if (tripEditorViewModel.homeCurrency.value == null) {
                    OKAlertDialogFragment
                        .newInstance(R.string.set_home_currency_alert)
                        .show(parentFragmentManager, "dialog")
                } else {
                    // Only now is the trip saved; navigation follows later through the tripSaved
                    // observer.
                    tripEditorViewModel.saveTrip()

                    //  Clearing focus
                    clearFocus()
                }
            }
        }
    }

    //  Showing dialog alert if user made changes
    private fun showSaveChangesDialog() {
        // The user's answer arrives through the "saveChangesDialog" fragment result listener as
        // the boolean "save".
        SaveChangesDialogFragment().show(
            parentFragmentManager,
            "savedChangesDialog"
        )
    }

    //  Showing alert before deleting trip
    private fun showDeleteAlertDialog() {
        // The tripId from the arguments is passed in and comes back as objectId in the
        // "deleteAlertDialog" result once deletion is confirmed.
        DeleteAlertDialogFragment.newInstance(R.string.delete_trip_message, tripId)
            .show(parentFragmentManager, "DeleteAlertDialogFragment")
    }

    //  Deletes temporary image, hides the keyboard and navigates back
    private fun backNavigation() {
        //  Deleting temporary images stored
        tripEditorViewModel.deleteTempTripImage()

        // Runs after the temporary image is deleted, so the keyboard is closed before leaving the
        // screen.
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, 0)

        // Goes up one step in the navigation graph, discarding anything not saved.
        findNavController().navigateUp()
    }

    override fun selectCurrency(currency: Currency) {
        // Called by MainActivity once a currency is picked; the homeCurrency observer then redraws
        // the budget summary.
        tripEditorViewModel.setHomeCurrency(currency)
    }

    //  Showing Alert Dialog so that user confirms intention to revoke access
    private fun showRevokeAccessAlertDialog(userId: String) {
        //  Revoke access if user confirms
        context
            ?.let { context ->
                MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.revoke_access_alert_message)
                    .setPositiveButton(R.string.revoke_access) { dialog, _ ->
                        tripEditorViewModel.revokeAccess(userId)
                        // The ViewModel revokes access only after the user confirms; the dialog is
                        // built only when a context exists.
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
            }
            ?.show()
    }

    //  Showing Alert Dialog so that user confirms intention to change home currency
    private fun showChangeCurrencyWarning() {
        //  Change home currency if user confirms
        context
            ?.let { context ->
                MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialog)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.change_home_currency_warning)
                    .setPositiveButton(R.string.change_currency) { dialog, _ ->
                        (activity as MainActivity).hideExchangeRates()
                        (activity as MainActivity).showCurrencies()
                        // Opens the currency list only after the user accepts the warning;
                        // cancelling keeps the current currency.
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
            }
            ?.show()
    }
}

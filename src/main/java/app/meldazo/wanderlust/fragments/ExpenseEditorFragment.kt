/*
 * Drives the form for adding, editing or refunding an expense. It reads two navigation arguments,
 * builds an ExpenseEditorViewModel through its factory, and then wires each field in both
 * directions: listeners push input into the ViewModel, and LiveData observers write its values
 * back into the views. Category, country, currency and location permission are handled by
 * MainActivity, which answers through the listener interfaces implemented here. Dates, images,
 * locations, totals and sharing details come back from Material date pickers, launched activities
 * and dialog fragment results, and several one-shot LiveData flags are reset once handled. Saving
 * checks the form in a fixed order, asks the ViewModel to persist, and leaves the screen once
 * returnedExpenseId gets a value.
 */
package app.meldazo.wanderlust.fragments

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.text.buildSpannedString
import androidx.core.text.color
import androidx.core.text.italic
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.meldazo.wanderlust.ImageViewActivity
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.PlaceActivity
import app.meldazo.wanderlust.PremiumPlaceActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.SharedExpenseSummary
import app.meldazo.wanderlust.database.SharedUserAndExpense
import app.meldazo.wanderlust.databinding.FragmentExpenseEditorBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.ShareExpenseDialogFragment
import app.meldazo.wanderlust.utils.TotalExpenseEditorDialogFragment
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import app.meldazo.wanderlust.utils.formatExchangeRate
import app.meldazo.wanderlust.utils.isInternetEnabled
import app.meldazo.wanderlust.utils.isLocationEnabled
import app.meldazo.wanderlust.utils.parseNumber
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsAndShowIfNecessary
import app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel
import app.meldazo.wanderlust.viewmodels.updateSharedExpenseDetails
import app.meldazo.wanderlust.viewmodels.factories.ExpenseEditorViewModelFactory
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import timber.log.Timber
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.FormatStyle
import java.util.concurrent.TimeUnit

/**
 * Implements the four MainActivity listener interfaces so that pickers and the permission request
 * hosted by the activity can hand results back. The registrations happen in onViewCreated, each
 * time the view is created.
 */
class ExpenseEditorFragment : Fragment(), MainActivity.CategoryListener,
    MainActivity.CountryListener, MainActivity.LocationPermissionListener,
    MainActivity.CurrencyListener {

    /**
     * Taken from the host activity in onViewCreated. Used as the Context for toasts, colours,
     * permission checks and the internet and location checks, so these calls do not depend on the
     * fragment's view.
     */
    private lateinit var application: Application
    /**
     * Set by the paymentMethods observer: true once the ViewModel lists two or more payment
     * methods. While false, the payment popup can still open when the current method is a non-cash
     * one.
     */
    private var changeablePayment = false

    /**
     * Assigned in onCreateView. Every observer and listener in onViewCreated reaches the views
     * through it, so none of them may run before inflation.
     */
    lateinit var binding: FragmentExpenseEditorBinding
    /**
     * Null for a new expense and for a refund. When set, the screen edits that expense, the Delete
     * menu item is visible, and the delete dialog receives this ID.
     */
    private var expenseId: String? = null

    /**
     * Built in onViewCreated by the factory with both navigation IDs. The XML layout reads it
     * through data binding, and this class observes its LiveData.
     */
    lateinit var expenseEditorViewModel: ExpenseEditorViewModel
    /**
     * Hides the keyboard when pickers or dialogs open, and shows it again after a category pick
     * when the ViewModel asks for amount focus.
     */
    private lateinit var imm: InputMethodManager

    /**
     * Created from the application context. getCurrentLocation reads its last known location to
     * prefill the location of a new expense.
     */
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    /**
     * Used to check that some activity can handle the gallery intent before launching it.
     */
    private lateinit var packageManager: PackageManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout using the generated binding class
        binding = FragmentExpenseEditorBinding.inflate(inflater, container, false)
        // Lets the data-binding expressions in the layout observe LiveData and refresh
        // automatically while this fragment is active.
        binding.lifecycleOwner = this

        // Without this call onCreateOptionsMenu is never invoked, so the delete and refund menu
        // items would not appear.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Everything below depends on the binding inflated in onCreateView. The listener
        // registrations come first so MainActivity's callbacks reach this instance before any
        // picker or permission request starts.
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).setCategoryListener(this)
        (activity as MainActivity).setCountryListener(this)
        (activity as MainActivity).setCurrencyListener(this)
        (activity as MainActivity).setLocationPermissionListener(this)

        // requireNotNull throws if the fragment has no activity. At this lifecycle point an
        // activity is expected to be attached.
        application = requireNotNull(activity).application
        packageManager = application.packageManager

        // Get arguments
        expenseId = ExpenseEditorFragmentArgs.fromBundle(requireArguments()).expenseId
        // A non-null autoRefundExpenseId opens the screen in refund mode. Both IDs go to the
        // factory so the ViewModel can choose its starting values; the fragment itself keeps only
        // expenseId.
        val autoRefundExpenseId =
            ExpenseEditorFragmentArgs.fromBundle(requireArguments()).autoRefundExpenseId
        // The cast assumes an attached activity. A null activity here fails with a cast exception
        // rather than leaving imm null.
        imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // ViewModel
        val viewModelFactory =
            ExpenseEditorViewModelFactory(expenseId, autoRefundExpenseId, application)
        // Scoped to this fragment, so the form state survives configuration changes but is dropped
        // when the user leaves the screen.
        expenseEditorViewModel =
            ViewModelProvider(this, viewModelFactory).get(ExpenseEditorViewModel::class.java)
        // Gives the layout's binding expressions access to the same ViewModel instance the
        // observers below use.
        binding.expenseEditorViewModel = expenseEditorViewModel

        // Location components
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(application)

        // Main logic
        if (expenseId != null) {
            (activity as AppCompatActivity).supportActionBar?.title =
                getString(R.string.expense_editor_page_title_edit)

        } else if (autoRefundExpenseId != null) {
            (activity as AppCompatActivity).supportActionBar?.title =
                getString(R.string.expense_editor_page_title_refund)
        } else {
            (activity as AppCompatActivity).supportActionBar?.title =
                getString(R.string.expense_editor_page_title_add)

            // Only a brand-new expense tries to prefill its location; editing or refunding keeps
            // the stored values. The result returns through getCurrentLocation directly or through
            // the permission callbacks further down.
            checkLocationPermission()
        }

        // Observed as a Boolean flag: only an explicit true shows the toast, and null or false are
        // ignored.
        expenseEditorViewModel.expenseNotFoundError.observe(viewLifecycleOwner, Observer { error ->
            if (error == true) {
                // Uses the fragment's context, which can be null if the fragment has detached; in
                // that case the toast call receives a null Context.
                Toast.makeText(context, R.string.expense_not_found_error_message, Toast.LENGTH_SHORT).show()
            }
        })

        // Receives a category ID that the ViewModel exposes, for example after a category is
        // created, and asks the ViewModel to resolve it into the selected category. A null ID is
        // skipped.
        expenseEditorViewModel.newCategoryId.observe(viewLifecycleOwner, Observer { category ->
            Timber.v("new category ID triggered. Category is: " + category)
            category?.let { expenseEditorViewModel.setCategoryFromID(category) }
        })

        // showCategories works as a one-shot event. Setting it back to false right after opening
        // the picker keeps the picker from reopening when the observer is handed the last value
        // again, for example after rotation.
        expenseEditorViewModel.showCategories.observe(viewLifecycleOwner, Observer { show ->
            if (show == true) {
                (activity as MainActivity).showCategories()
                expenseEditorViewModel.showCategories.value = false
            }
        })

        // Repaints the category row on every change. Both branches tint the icon with the accent
        // colour, so only the drawable and the name differ.
        expenseEditorViewModel.category.observe(viewLifecycleOwner, Observer { category ->
            Timber.v("Category is: " + category?.categoryName)
            if (category == null) {
                // With no category chosen, the row falls back to a generic label icon and an empty
                // name, which the layout can show as a hint.
                val colorAccent = ContextCompat.getColor(requireContext(), R.color.colorAccent)

                // Looks the drawable up by name at runtime. getIdentifier returns 0 when no
                // drawable has that name.
                binding.categoryIcon.setImageResource(
                    resources.getIdentifier(
                        "ic_label_accent",
                        "drawable",
                        context?.packageName
                    )
                )
                binding.categoryIcon.setColorFilter(colorAccent)

                binding.categoryName.text = null

            } else {
                val colorAccent = ContextCompat.getColor(requireContext(), R.color.colorAccent)
                // The category stores its icon as a drawable resource name, not an ID, so the name
                // is resolved at runtime the same way as the fallback icon.
                binding.categoryIcon.setImageResource(
                    resources.getIdentifier(
                        category.categoryIcon,
                        "drawable",
                        context?.packageName
                    )
                )
                binding.categoryIcon.setColorFilter(colorAccent)

                binding.categoryName.text = category.categoryName

            }
        })

        // Opens a single-date picker preselected on the stored purchase date, or on today when no
        // date is set yet.
        binding.purchaseDate.setOnClickListener { view ->
            val date = expenseEditorViewModel.purchaseDateTime.value ?: OffsetDateTime.now()

            // MaterialDatePicker selections are UTC-midnight milliseconds. The local calendar date
            // is therefore converted at UTC start of day; using local midnight could move the
            // highlighted day by one in time zones ahead of UTC.
            val materialDatePicker = MaterialDatePicker.Builder.datePicker()
                .setTheme(R.style.AppTheme_DatePickerDialog)
                .setSelection(date.toLocalDate().atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli())
                .build()

            // The picked day arrives as UTC-midnight milliseconds, and setDate turns it into the
            // stored purchase date-time.
            materialDatePicker.addOnPositiveButtonClickListener { selectedDate ->
                expenseEditorViewModel.setDate(selectedDate)
            }

            // The fragment's toString() serves as the fragment-manager tag; the budget split
            // picker uses the same tag.
            materialDatePicker.show(parentFragmentManager, toString())

            // Clearing focus first lets the amount field's focus listener round its text before
            // the picker covers the form. Hiding the keyboard keeps it from staying over the
            // dialog.
            clearFocus()
            imm.hideSoftInputFromWindow(view.windowToken, 0)

        }

        // Shows the purchase date in the short style for the current locale. A null date clears
        // the field.
        expenseEditorViewModel.purchaseDateTime.observe(viewLifecycleOwner, Observer { datetime ->
            binding.purchaseDate.setText(datetime?.formatDate(application, FormatStyle.SHORT))
        })

        // The total is shown in the home currency, which is read at the time of the change. The
        // observer does not fire on its own when only the home currency changes.
        expenseEditorViewModel.expenseTotal.observe(viewLifecycleOwner, Observer { total ->
            val currency: String? = expenseEditorViewModel.homeCurrency.value?.currency
            if (total == null && currency != null) {
                // With a known home currency but no total yet, the field reads as zero in that
                // currency instead of being empty.
                binding.homeAmount.text = 0.0.formatCurrency(currency)
            } else {
                // With no home currency, the field is cleared, because a total cannot be formatted
                // without one.
                currency?.let { binding.homeAmount.text = total?.formatCurrency(it) }
                    ?: binding.homeAmount.setText(null)
            }
        })

        // The conversion fee line appears only when there is a real fee and a home currency to
        // format it in. NaN or null hides the row.
        expenseEditorViewModel.conversionFee.observe(viewLifecycleOwner, Observer { fee ->
            val currency: String? = expenseEditorViewModel.homeCurrency.value?.currency
            if (fee != null && !fee.isNaN() && currency != null) {
                // Fills the conversion_fee string resource with the fee formatted in the home
                // currency.
                val feeString = getString(R.string.conversion_fee, fee.formatCurrency(currency))
                binding.conversionFees.text = feeString
                binding.conversionFees.visibility = View.VISIBLE
            } else {
                binding.conversionFees.setText(null)
                binding.conversionFees.visibility = View.GONE
            }
        })

        // Keeps the amount field formatted while the user types and sends each parsed value to the
        // ViewModel. Whole numbers are reformatted with locale grouping. Either ',' or '.' typed
        // at the end is treated as the decimal key and replaced with the locale's separator. Text
        // that already contains a decimal separator is left untouched.
        binding.purchaseAmount.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // setText below would fire afterTextChanged again. Detaching the watcher first
                // stops that recursion, and it is reattached at the end of this method.
                binding.purchaseAmount.removeTextChangedListener(this)

                // original is the text that ends up written back into the field after the
                // separator and grouping rules below.
                var original = s.toString()

                if (original.isNotEmpty()) {
                    // The ViewModel gets the parsed value before any reformatting. A null or NaN
                    // result is also passed on; the ViewModel receives whatever parseNumber
                    // returned.
                    val amount = original.parseNumber()
                    expenseEditorViewModel.setExpense(amount)

                    // The default-locale NumberFormat, cast to DecimalFormat so its separator
                    // symbols can be read. It applies grouping, so in an English locale 1234
                    // formats as 1,234.
                    val formatter: DecimalFormat = NumberFormat.getInstance() as DecimalFormat
                    val lastCharacter = original.last()


                    // The decimal separator for the current locale, for example '.' in English or
                    // ',' in German.
                    val decimalSeparator = formatter.decimalFormatSymbols.decimalSeparator
                    // Either key counts as a decimal key, whatever the locale, so users can type
                    // whichever one their keyboard shows.
                    val decimalSeparatorKeys = arrayOf(',', '.')


                    // An unparseable amount is shown as a formatted zero, so the field never
                    // displays NaN.
                    val formattedNumber = if (amount == null || amount.isNaN()) {
                        formatter.format(0)

                    } else {
                        formatter.format(amount)
                    }

                    // If the user types a separator key as the first character,
                    // prefix it with zero and use the locale's decimal separator instead.
                    if (decimalSeparatorKeys.contains(lastCharacter) && original.length == 1) {
                        // A lone separator becomes a leading zero plus the locale separator. In a
                        // '.' locale, typing ',' first gives "0.".
                        original = "0${decimalSeparator}"

                        // A second decimal separator is dropped
                    } else if (decimalSeparatorKeys.contains(lastCharacter)
                        && original.substring(0, original.length - 1).contains(decimalSeparator)
                    ) {
                        // The text before the new key already has a separator, so the new key is
                        // dropped. In a '.' locale, "1.5," becomes "1.5".
                        original = original.substring(0, original.length-1)

                    } else if (decimalSeparatorKeys.contains(lastCharacter)) {
                        // The first decimal key after a whole number regroups the number and
                        // appends the locale separator. In a '.' locale, "1234," becomes "1,234."
                        // if parseNumber reads 1234.
                        original = "$formattedNumber$decimalSeparator"

                    } else if (!original.contains(decimalSeparator)) {
                        // Numbers that already have decimals are left as typed
                        original = formattedNumber
                    }

                    // The write-back needs the watcher detached, as explained above.
                    binding.purchaseAmount.setText(original)

                } else {
                    // An emptied field clears the amount in the ViewModel, so save and the total
                    // dialog then report that an amount is missing.
                    expenseEditorViewModel.setExpense(null)
                }
                // Reattaches the watcher so the next keystroke is handled again.
                binding.purchaseAmount.addTextChangedListener(this)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Writes a known amount into the field only while the field is blank and a purchase
        // currency exists, as when an existing expense loads. The blank check keeps it from
        // overwriting text the user is typing.
        expenseEditorViewModel.purchaseAmount.observe(viewLifecycleOwner, Observer { amount ->
            val purchaseCurrency = expenseEditorViewModel.purchaseCurrency.value
            // Null or NaN amounts leave the field as it is.
            if (amount == null || amount.isNaN()) {
            } else if (binding.purchaseAmount.text.isNullOrBlank()
                && !(purchaseCurrency.isNullOrBlank())
            ) {
                binding.purchaseAmount.setText(
                    amount.roundToCurrencyDecimalsAndShowIfNecessary(
                        purchaseCurrency
                    )
                )
            }
        })

        // When the field loses focus, its text is replaced by the stored amount rounded for the
        // purchase currency. The many clearFocus calls in this class trigger this rounding.
        binding.purchaseAmount.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
            } else {
                // Read directly from the ViewModel rather than from the field's text, so the
                // rounding starts from the last parsed value.
                val amount = expenseEditorViewModel.purchaseAmount.value
                val purchaseCurrency = expenseEditorViewModel.purchaseCurrency.value
                if (amount != null && !amount.isNaN() && !(purchaseCurrency.isNullOrBlank())) {
                    binding.purchaseAmount.setText(
                        amount.roundToCurrencyDecimalsAndShowIfNecessary(
                            purchaseCurrency
                        )
                    )
                }
            }
        }

        // Pressing Done on the keyboard drops focus, which runs the rounding in the focus
        // listener. Returning false leaves the action unconsumed, so the keyboard still handles it
        // as usual.
        binding.purchaseAmount.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                binding.purchaseAmount.clearFocus()
            }
            false
        }

        // Currency Listeners
        expenseEditorViewModel.purchaseCurrency.observe(viewLifecycleOwner, Observer { currency ->
            if (currency != null) {
                // Shows the selected purchase currency, or the select_currency prompt when none is
                // chosen.
                binding.purchaseCurrency.text = currency
            } else {
                binding.purchaseCurrency.text = getString(R.string.select_currency)
            }
            // The currency row is made visible once this observer first receives a value.
            binding.currencyContainer.visibility = View.VISIBLE
        })

        // The rate is shown only when it is usable (non-null, non-zero, not NaN) and a purchase
        // currency exists to format it against; otherwise the row is hidden.
        expenseEditorViewModel.exchangeRate.observe(viewLifecycleOwner, Observer { rate ->
            if (rate != null && rate != 0.0 && !rate.isNaN()) {

                expenseEditorViewModel.purchaseCurrency.value?.let {
                    // formatExchangeRate receives the purchase currency code so the rate can be
                    // labelled with it.
                    val rateString = rate.formatExchangeRate(it)
                    binding.exchangeRate.text = rateString
                    binding.exchangeRate.visibility = View.VISIBLE

                } ?: run {
                    binding.exchangeRate.visibility = View.GONE
                }

            } else {
                binding.exchangeRate.visibility = View.GONE
            }
        })


        // Opens MainActivity's currency picker; the choice comes back through selectCurrency.
        binding.currencyContainer.setOnClickListener {
            clearFocus()
            (activity as MainActivity).showCurrencies()
        }

        // Opens the dialog for editing the home-currency total and conversion fee, unless the
        // expense is paid through sharing or has no usable amount yet.
        binding.homeAmountContainer.setOnClickListener {
            clearFocus()

            val paymentMethod = expenseEditorViewModel.paymentMethod.value
            val purchaseAmount = expenseEditorViewModel.purchaseAmount.value

            // Shared payments are paid by someone else, so the user may not edit the total.
            if (paymentMethod?.paymentId == getString(R.string.payment_shared_code)) {
                OKAlertDialogFragment.newInstance(R.string.user_not_payer_error)
                    .show(getParentFragmentManager(), "dialog")

            } else if (purchaseAmount == null || purchaseAmount.isNaN() || purchaseAmount == 0.0) {
                // Without a non-zero amount there is nothing to convert, and the same alert as in
                // saveExpense is shown.
                OKAlertDialogFragment.newInstance(R.string.amount_alert).show(
                    getParentFragmentManager(), "amountAlertDialog"
                )

            } else {
                // The current values go into the dialog as its defaults; edits return through the
                // totalExpenseEditorDialog result listener.
                val expenseTotal = expenseEditorViewModel.expenseTotal.value
                val conversionFee = expenseEditorViewModel.conversionFee.value
                val homeCurrency = expenseEditorViewModel.homeCurrency.value?.currency

                // The home currency can be null here; the dialog receives it unchanged.
                showTotalExpenseEditorDialog(expenseTotal, conversionFee, homeCurrency)
            }
        }


        // Opens MainActivity's category picker; the choice returns through selectCategory.
        binding.categoryContainer.setOnClickListener { view ->
            clearFocus()
            (activity as MainActivity).showCategories()
        }

        // Budget Split
        binding.budgetSplitContainer.setOnClickListener { view ->
            clearFocus()

            // Builds a date-range picker for spreading the expense over several days, preset from
            // saved budget dates or opened at the purchase date.
            val builder = MaterialDatePicker.Builder.dateRangePicker()
                .setTheme(R.style.AppTheme_DatePickerDialog)

            // budgetDates is a pair of date strings; both must be present for the saved range to
            // be preselected.
            val savedBudgetDates = expenseEditorViewModel.budgetDates.value
            val purchaseDate = expenseEditorViewModel.purchaseDateTime.value
            val savedStartDate = savedBudgetDates?.first
            val savedEndDate = savedBudgetDates?.second

            // Saved dates are ISO date strings, for example 2-digit months and days, parsed with
            // LocalDate.parse. Each one is converted to UTC midnight, the form the picker expects.
            if (!(savedStartDate.isNullOrBlank())
                && !(savedEndDate.isNullOrBlank())
            ) {
                // Budget dates already exist, and should be displayed as the default range
                val startTime = LocalDate.parse(savedStartDate)
                    .atStartOfDay(ZoneId.of("UTC"))
                    .toInstant().toEpochMilli()

                // The end date is converted the same way as the start, so the picker highlights
                // the full saved range.
                val endTime = LocalDate.parse(savedEndDate)
                    .atStartOfDay(ZoneId.of("UTC"))
                    .toInstant().toEpochMilli()

                // androidx.core.util.Pair is the type that MaterialDatePicker range selections
                // use.
                builder.setSelection(
                    androidx.core.util.Pair(startTime, endTime)
                )

            } else if (purchaseDate != null) {
                // Open the calendar view at the purchase date
                val constraintsBuilder = CalendarConstraints.Builder()
                    .setOpenAt(
                        purchaseDate.atZoneSimilarLocal(ZoneId.of("UTC"))
                            .toInstant().toEpochMilli()
                    )

                // With no saved range, nothing is preselected, but the calendar opens on the month
                // of the purchase. atZoneSimilarLocal keeps the local date-time and reinterprets
                // it in UTC, so the shown month matches the local purchase date.
                builder.setCalendarConstraints(constraintsBuilder.build())
            }

            // When neither saved dates nor a purchase date exist, the picker opens with its
            // default settings.
            val materialDatePicker = builder.build()

            // The chosen start and end arrive as UTC-midnight milliseconds and are stored as the
            // budget dates.
            materialDatePicker.addOnPositiveButtonClickListener { selectedDates ->
                expenseEditorViewModel.setBudgetDates(selectedDates.first, selectedDates.second)
            }

            // Uses the same tag as the single-date picker.
            materialDatePicker.show(parentFragmentManager, toString())
        }

        // Renders the budget-split row from one combined value carrying the dates, amounts and
        // currencies, so a change to any of them redraws the date range and per-day amounts
        // together.
        expenseEditorViewModel.budgetDatesAndExpense.observe(
            viewLifecycleOwner,
            Observer { response ->
                val startDateString = response.budgetDates?.first
                val endDateString = response.budgetDates?.second
                val purchaseAmount = response.purchaseAmount
                val purchaseCurrency = response.purchaseCurrency
                val expenseTotal = response.expenseTotal
                val homeCurrency = response.homeCurrency

                // A missing start or end hides the length and clear button and empties the date
                // text.
                if (startDateString.isNullOrBlank() || endDateString.isNullOrBlank()) {
                    binding.budgetSplitDates.text = null
                    binding.budgetSplitLength.visibility = View.GONE
                    binding.clearBudgetSplitDatesButton.visibility = View.GONE
                } else {
                    // Both dates are taken at UTC midnight so that their difference is a whole
                    // number of days.
                    val startInstant = LocalDate.parse(startDateString)
                        .atStartOfDay(ZoneId.of("UTC"))
                        .toInstant()

                    val endInstant = LocalDate.parse(endDateString)
                        .atStartOfDay(ZoneId.of("UTC"))
                        .toInstant()

                    if (startInstant != null && endInstant != null) {
                        // formatDateRange treats its end time as exclusive, so one day is added to
                        // the end to make the end date part of the shown range. FORMAT_UTC matches
                        // the UTC instants built above.
                        val dateRangeString = DateUtils.formatDateRange(
                            context,
                            startInstant.toEpochMilli(),
                            endInstant.toEpochMilli() + DateUtils.DAY_IN_MILLIS,
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_UTC
                        )

                        // Shows the formatted range, for example with abbreviated month names and
                        // the year.
                        binding.budgetSplitDates.text = dateRangeString

                        // Whole days between the two dates plus one, because both ends count. A
                        // start and end three days apart give 4 days; equal dates give 1.
                        val numberOfDays = TimeUnit.DAYS.convert(
                            endInstant.toEpochMilli() - startInstant.toEpochMilli(),
                            TimeUnit.MILLISECONDS
                        ) + 1 // Inclusive of both start and end dates


                        // A one-day range uses the singular day wording and shows the amounts
                        // undivided.
                        if (numberOfDays <= 1) {
                            var lengthString = getString(R.string.trip_length_1_day)

                            // Amounts are added only when both amounts are real numbers and both
                            // currency codes exist; otherwise the label shows just the day count.
                            lengthString =
                                if (purchaseAmount == null || purchaseAmount.isNaN() || expenseTotal == null || expenseTotal.isNaN() || purchaseCurrency.isNullOrBlank() || homeCurrency.isNullOrBlank()) {
                                    lengthString
                                } else if (purchaseCurrency == homeCurrency) {
                                    // When the purchase and home currencies match, only one amount
                                    // is shown. expenseTotal is formatted with the purchase code,
                                    // which is also the home code here.
                                    getString(
                                        R.string.budget_length_single_amount, lengthString,
                                        expenseTotal.formatCurrency(purchaseCurrency)
                                    )
                                } else {
                                    // With different currencies, the label shows the purchase
                                    // amount in the purchase currency and the total in the home
                                    // currency.
                                    getString(
                                        R.string.budget_length_amount, lengthString,
                                        purchaseAmount.formatCurrency(purchaseCurrency),
                                        expenseTotal.formatCurrency(homeCurrency)
                                    )
                                }
                            binding.budgetSplitLength.text = lengthString
                        } else {
                            // For longer ranges the day count goes into the trip_length string.
                            var lengthString = getString(R.string.trip_length, numberOfDays.toString())

                            lengthString =
                                if (purchaseAmount == null || purchaseAmount.isNaN() || expenseTotal == null || expenseTotal.isNaN() || purchaseCurrency.isNullOrBlank() || homeCurrency.isNullOrBlank()) {
                                    lengthString
                                } else if (purchaseCurrency == homeCurrency) {
                                    // Per-day amount with one currency: a total of 100 over 4 days
                                    // shows 25.
                                    getString(
                                        R.string.budget_length_single_amount, lengthString,
                                        (expenseTotal / numberOfDays).formatCurrency(purchaseCurrency)
                                    )
                                } else {
                                    // Both amounts are divided by the day count. A purchase of 120
                                    // with a home total of 100 over 4 days shows 30 and 25.
                                    getString(
                                        R.string.budget_length_amount, lengthString,
                                        (purchaseAmount / numberOfDays).formatCurrency(purchaseCurrency),
                                        (expenseTotal / numberOfDays).formatCurrency(homeCurrency)
                                    )
                                }
                            binding.budgetSplitLength.text = lengthString
                        }
                        // The length row and the clear button are shown together whenever a range
                        // is displayed.
                        binding.budgetSplitLength.visibility = View.VISIBLE

                        binding.clearBudgetSplitDatesButton.visibility = View.VISIBLE
                    } else {
                        // Fallback text for the date row when the instants cannot be built.
                        binding.budgetSplitDates.text = getString(R.string.budget_split)
                        binding.budgetSplitLength.visibility = View.GONE
                        binding.clearBudgetSplitDatesButton.visibility = View.GONE
                    }
                }
            })

        // Clears the saved range; the budgetDatesAndExpense observer then hides the length and the
        // clear button.
        binding.clearBudgetSplitDatesButton.setOnClickListener {
            expenseEditorViewModel.clearBudgetDates()
            clearFocus()
        }

        // Payment Method
        expenseEditorViewModel.paymentMethods.observe(viewLifecycleOwner, Observer { methods ->
            changeablePayment =
                methods != null && methods.isNotEmpty() && methods.size >= 2
        })

        // Opens the payment-method popup anchored to this row when a change is possible. Shared
        // payments show a message instead, and a row holding cash with fewer than two methods
        // available does nothing.
        binding.paymentMethodContainer.setOnClickListener { view ->
            clearFocus()

            val paymentMethod = expenseEditorViewModel.paymentMethod.value
            // A shared payment is tied to the sharing details, so it cannot be swapped through the
            // popup.
            if (paymentMethod?.paymentId == getString(R.string.payment_shared_code)) {
                OKAlertDialogFragment.newInstance(R.string.shared_payment_method_message)
                    .show(getParentFragmentManager(), "dialog")

                // Show the payment method popup when the method can be changed
            } else if (changeablePayment || ((paymentMethod?.paymentId != null) && (paymentMethod.paymentId != getString(
                    R.string.payment_cash_code
                )))
            ) {
                // The clicked row is the anchor, so the popup matches its width.
                showPaymentMethodPopupWindow(view)
            }
        }

        // Cash and shared payments are matched by their string-resource codes and get fixed labels
        // and icons. Any other method shows its own name with a card icon.
        expenseEditorViewModel.paymentMethod.observe(viewLifecycleOwner, Observer {
            when {
                // it may be null; then neither code matches and the else branch shows a null name
                // with the card icon.
                it?.paymentId == getString(R.string.payment_cash_code) -> {
                    binding.paymentMethodName.text = getString(R.string.cash)
                    binding.paymentMethodIcon.setImageResource(R.drawable.ic_cash_accent_24)
                }
                it?.paymentId == getString(R.string.payment_shared_code) -> {
                    // The shared label is drawn in italics in the protected colour so it reads as
                    // different from a method the user can pick.
                    binding.paymentMethodName.text = buildSpannedString {
                        color(color = ContextCompat.getColor(application, R.color.colorProtected)) {
                            italic {
                                append(getString(R.string.shared_payment))
                            }
                        }
                    }
                    binding.paymentMethodIcon.setImageResource(R.drawable.ic_people_outline_grey_24)
                }
                else -> {
                    // Ordinary methods keep the name stored with them.
                    binding.paymentMethodName.text = it?.paymentName
                    binding.paymentMethodIcon.setImageResource(R.drawable.ic_credit_card_accent_24)
                }
            }
        })

        // Country
        binding.country.setOnClickListener { view ->
            clearFocus()
            (activity as MainActivity).showCountries()
        }

        // Shows the selected country's name, or clears the field when no country is set.
        expenseEditorViewModel.purchaseCountry.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                binding.country.text = it.countryName
            } else {
                binding.country.text = null
            }
        })

        // Activity results for the expense image and the location
        val pickImageLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == AppCompatActivity.RESULT_OK) {
                    // The picked image's content Uri travels in the result intent's data and may
                    // be null; it is passed to saveImage as it is.
                    val data: Intent? = result.data
                    val image: Uri? = data?.data

                    // Registered in onViewCreated, which runs before the fragment reaches STARTED,
                    // as the Activity Result API requires for registration.
                    expenseEditorViewModel.saveImage(image)
                }
            }

        // Receives the location chosen in the place activity as a PurchaseLocation parcelable
        // under "purchaseLocation". A cancelled result leaves the location unchanged.
        val selectExpenseLocation =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == AppCompatActivity.RESULT_OK) {
                    // A RESULT_OK intent without that extra yields null, which setPurchaseLocation
                    // receives like the clear button's value.
                    val purchaseLocation =
                        result.data?.getParcelableExtra<PurchaseLocation>("purchaseLocation")
                    Timber.v("Location returned from activity is: ${purchaseLocation}")
                    expenseEditorViewModel.setPurchaseLocation(purchaseLocation)
                }
            }

        // Launches the place picker, choosing the premium or the basic activity by the hasPremium
        // flag, which counts as false while unset.
        binding.locationContainer.setOnClickListener { view ->
            clearFocus()

            val hasPremium = expenseEditorViewModel.hasPremium.value ?: false
            val location = expenseEditorViewModel.purchaseLocation.value

            // Both activities answer through the same launcher and extra name, so the result
            // handler does not need to know which one ran.
            val intent = if (hasPremium) {
                Intent(activity, PremiumPlaceActivity::class.java)

            } else {
                Intent(activity, PlaceActivity::class.java)
            }

            // An existing location is passed as "originalLocation" so the picker can start from
            // it.
            if (location != null) {
                intent.putExtra("originalLocation", location)
            }

            selectExpenseLocation.launch(intent)
        }

        // Setting null makes the location observer empty the text and hide this button.
        binding.clearLocationButton.setOnClickListener {
            expenseEditorViewModel.setPurchaseLocation(null)
            clearFocus()
        }

        // Chooses the most descriptive text available: name and address together, then name alone,
        // then address alone, then raw coordinates. A null location clears the text and hides the
        // clear button.
        expenseEditorViewModel.purchaseLocation.observe(viewLifecycleOwner, Observer { location ->
            if (location?.name != null && location?.address != null) {
                // Fills the address_string resource with the name and address.
                binding.location.text =
                    getString(R.string.address_string, location?.name, location?.address)
                binding.clearLocationButton.visibility = View.VISIBLE

            } else if (location?.name != null) {
                // With a name but no address, only the name is shown.
                binding.location.text = location.name
                binding.clearLocationButton.visibility = View.VISIBLE

            } else if (location?.address != null) {
                // With an address but no name, only the address is shown.
                binding.location.text = location.address
                binding.clearLocationButton.visibility = View.VISIBLE

            } else if (location != null) {
                // With neither name nor address, the latitude and longitude are shown through
                // location_string.
                binding.location.text = getString(
                    R.string.location_string, location.latitude.toString(),
                    location.longitude.toString()
                )
                binding.clearLocationButton.visibility = View.VISIBLE

            } else {
                // No location: empty text, and the clear button is hidden because there is nothing
                // to clear.
                binding.location.text = null
                binding.clearLocationButton.visibility = View.GONE

            }
        })

        // Image
        binding.image.setOnClickListener { view ->
            clearFocus()
            // expenseImage holds a local file path and firebaseExpenseImage a remote name. The
            // click opens, downloads or picks an image depending on which of them exist.
            val tempExpenseImage = expenseEditorViewModel.expenseImage.value
            val tempFirebaseExpenseImage = expenseEditorViewModel.firebaseExpenseImage.value
            val hasPremium = expenseEditorViewModel.hasPremium.value ?: false

            // A local path exists: open it if the file is still there, otherwise try the remote
            // copy, otherwise report it missing.
            if (tempExpenseImage != null) {
                // The stored path can point to a file that no longer exists, so existence is
                // checked before opening.
                if (File(tempExpenseImage).exists()) {
                    openImageViewer(tempExpenseImage)
                    // Called after the viewer is launched, once the local file is known to exist.
                    expenseEditorViewModel.updateCachedImage()

                } else if (hasPremium && !tempFirebaseExpenseImage.isNullOrBlank()) {
                    // Downloads need a connection; without one the user gets a toast and nothing
                    // starts.
                    if (!isInternetEnabled(application)) {
                        Toast.makeText(
                            application,
                            getString(R.string.image_download_error_internet_off),
                            Toast.LENGTH_LONG
                        ).show()
                        // Leaves the click handler early so no progress bar is shown.
                        return@setOnClickListener

                    } else {
                        // The progress bar stays up until the downloadedImage or
                        // downloadExpenseImageError observer hides it.
                        binding.progressBar.visibility = View.VISIBLE
                        expenseEditorViewModel.downloadImage(tempFirebaseExpenseImage)
                    }
                } else {
                    // Neither a local file nor a reachable remote image exists, so the stale
                    // temporary reference is deleted through the ViewModel.
                    Toast.makeText(application, getString(R.string.image_not_found_error), Toast.LENGTH_SHORT).show()
                    // Deleting changes pairedImages, whose observer then updates the image row.
                    expenseEditorViewModel.deleteTempExpenseImage()
                }

            } else if (hasPremium && !tempFirebaseExpenseImage.isNullOrBlank()) {
                // No local path, but a premium user has a remote image: it is fetched under the
                // same connectivity check as above.
                if (!isInternetEnabled(application)) {
                    Toast.makeText(
                        application,
                        getString(R.string.image_download_error_internet_off),
                        Toast.LENGTH_LONG
                    ).show()
                    return@setOnClickListener

                } else {
                    binding.progressBar.visibility = View.VISIBLE
                    expenseEditorViewModel.downloadImage(tempFirebaseExpenseImage)
                }
            } else {
                // No image of either kind: the gallery is opened to pick one.
                Timber.v("Selecting Image")
                val intentGallery = Intent(Intent.ACTION_GET_CONTENT)
                intentGallery.type = "image/*"
                // resolveActivity returns null when no installed app handles image GET_CONTENT;
                // launching then would throw, so nothing happens instead.
                if (intentGallery.resolveActivity(packageManager) != null) {
                    pickImageLauncher.launch(intentGallery)
                }
            }
        }

        // Handles a finished download, a pair of local file and filename. The progress bar is
        // hidden on every emission, even when the pair is unusable.
        expenseEditorViewModel.downloadedImage.observe(viewLifecycleOwner, Observer {
            val downloadedImageFile = it?.first
            val imageFilename = it?.second

            binding.progressBar.visibility = View.GONE

            // The viewer opens only for a file that exists with a non-blank name.
            if (downloadedImageFile != null
                && downloadedImageFile.exists() && !(imageFilename.isNullOrBlank())
            ) {
                // Storing the filename as the expense image makes later clicks open the local file
                // without downloading again.
                expenseEditorViewModel.expenseImage.value = imageFilename

                openImageViewer(imageFilename)

                // Resetting the value keeps the viewer from reopening when the observer receives
                // the last value again after a restart.
                expenseEditorViewModel.resetDownloadedImageVariable()
            }
        })

        // Shows one toast per failed download and resets the flag, so the toast does not repeat
        // when the observer is reattached.
        expenseEditorViewModel.downloadExpenseImageError.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                binding.progressBar.visibility = View.GONE
                Toast.makeText(
                    application,
                    R.string.generic_image_download_error,
                    Toast.LENGTH_SHORT
                ).show()
                expenseEditorViewModel.resetExpenseImageDownloadError()
            }
        })

        // Deletes whichever image references exist. With neither a local nor a remote image,
        // nothing happens.
        binding.deleteImageButton.setOnClickListener {
            clearFocus()

            val tempExpenseImage = expenseEditorViewModel.expenseImage.value
            val tempFirebaseExpenseImage = expenseEditorViewModel.firebaseExpenseImage.value

            if (tempExpenseImage.isNullOrBlank() && tempFirebaseExpenseImage.isNullOrBlank()) {
                // If no image is returned, do nothing
            } else {
                expenseEditorViewModel.deleteTempExpenseImage()
            }
        }

        // Shows or hides the image row from the local and remote image pair. This must match the
        // hasPremium observer below, because either value can change independently.
        expenseEditorViewModel.pairedImages.observe(
            viewLifecycleOwner,
            Observer { imageFilenames ->
                val expenseImage = imageFilenames?.first
                val firebaseExpenseImage = imageFilenames?.second
                val hasPremium = expenseEditorViewModel.hasPremium.value ?: false

                // True when there is no local image and no remote image that a premium user could
                // reach. A remote image alone does not count without premium.
                if (expenseImage == null && (!hasPremium || firebaseExpenseImage == null)) {
                    if (hasPremium) {
                        binding.image.setText(null)
                        binding.image.visibility = View.VISIBLE
                        binding.deleteImageButton.visibility = View.GONE
                    } else {
                        binding.image.setText(null)
                        // Without premium and without a local image, the whole image row is
                        // hidden.
                        binding.image.visibility = View.GONE  // Disable image view without premium
                        binding.deleteImageButton.visibility = View.GONE
                    }
                } else {
                    // Underline View Image text in the Add Image text view, when image (or
                    // paired image) exists
                    val imageString = SpannableString(getString(R.string.view_image))
                    // The "view image" text is tinted in the accent colour and underlined across
                    // its full length to mark it as a link.
                    imageString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(application, R.color.colorAccent)
                        ),
                        0,
                        imageString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    imageString.setSpan(
                        UnderlineSpan(),
                        0,
                        imageString.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // A local image, or a reachable remote one, shows the link and the delete
                    // button.
                    binding.image.text = imageString
                    binding.image.visibility = View.VISIBLE
                    binding.deleteImageButton.visibility = View.VISIBLE
                }
            })

        // Re-runs the image-row logic of the pairedImages observer when premium status changes,
        // reading the current image pair directly.
        expenseEditorViewModel.hasPremium.observe(viewLifecycleOwner, Observer { hasPremium ->
            val expenseImage = expenseEditorViewModel.pairedImages.value?.first
            val firebaseExpenseImage = expenseEditorViewModel.pairedImages.value?.second
            // A null premium value counts as no premium.
            val premium = hasPremium == true

            if (expenseImage == null && (!premium || firebaseExpenseImage == null)) {
                if (premium) {
                    binding.image.setText(null)
                    binding.image.visibility = View.VISIBLE
                    binding.deleteImageButton.visibility = View.GONE
                } else {
                    binding.image.setText(null)
                    binding.image.visibility = View.GONE  // Disable image view without premium
                    binding.deleteImageButton.visibility = View.GONE
                }
            } else {
                // Underline View Image text in the Add Image text view, when image (or
                // paired image) exists
                val imageString = SpannableString(getString(R.string.view_image))
                imageString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(application, R.color.colorAccent)
                    ),
                    0,
                    imageString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                imageString.setSpan(
                    UnderlineSpan(),
                    0,
                    imageString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.image.text = imageString
                binding.image.visibility = View.VISIBLE
                binding.deleteImageButton.visibility = View.VISIBLE
            }
        })

        // Shared expense
        expenseEditorViewModel.sharingEnabled.observe(viewLifecycleOwner, Observer { enabled ->
            if (enabled) {
                // The shared-expense row is shown only while sharing is enabled.
                binding.sharedExpenseContainer.visibility = View.VISIBLE
            } else {
                binding.sharedExpenseContainer.visibility = View.GONE
            }
        })

        // Builds the sharing summary text. Only users with an amount are listed, the current user
        // goes first, and the payer is shown as the first-person pronoun when the current user
        // paid.
        expenseEditorViewModel.sharedExpenseSummary.observe(
            viewLifecycleOwner,
            Observer { details ->
                val currentUserId = expenseEditorViewModel.currentUser.value?.currentUserId
                // The order of this list becomes the order of names in the summary.
                val individualExpenses = ArrayList<SharedUserAndExpense>()

                // Users whose amount is null do not take part in this expense and are skipped.
                details?.sharedUsers?.forEach {
                    if (it.usersExpenseAmount != null) {
                        // The current user is matched by the "me" name or by ID and inserted at
                        // index 0, so they lead the list.
                        if (it.userName == getString(R.string.me) || (currentUserId != null && currentUserId == it.userId)) {
                            individualExpenses.add(0, it)
                        } else {
                            individualExpenses.add(it)
                        }
                    }
                }

                // payerId and currentUserId are compared with ==, so a null on both sides also
                // counts as the current user paying.
                val payer: String? = if (details?.payerId == currentUserId) {
                    getString(R.string.i_pronoun)
                } else {
                    details?.payerName
                }

                // Without a payer or any participants there is nothing to summarise, so the text
                // and the delete button are cleared.
                if (payer == null || individualExpenses.isEmpty()) {
                    binding.sharedExpenseSummary.text = null
                    binding.deleteSharedExpenseDetailsButton.visibility = View.GONE
                } else {
                    // The first entry is labelled "me" when it is the current user by ID, and
                    // otherwise keeps its own name.
                    val firstUser = if (currentUserId != null && currentUserId == individualExpenses[0].userId) {
                        getString(R.string.me)
                    } else {
                        individualExpenses[0].userName
                    }

                    // Each entry reads as the name followed by the amount in brackets, formatted
                    // in that user's own currency; entries are joined with ", ". The !! requires a
                    // non-null user name.
                    var users = "${firstUser!!} (${individualExpenses[0].usersExpenseAmount?.formatCurrency(individualExpenses[0].currency)})"

                    if (individualExpenses.size > 1) {
                        // Starts at index 1 because the first entry was already written without a
                        // leading comma.
                        for (i in 1 until individualExpenses.size) {
                            val user = if (currentUserId != null && currentUserId == individualExpenses[i].userId) {
                                getString(R.string.me)
                            } else {
                                individualExpenses[i].userName
                            }

                            users += ", ${user!!} (${individualExpenses[i].usersExpenseAmount?.formatCurrency(
                                    individualExpenses[i].currency)})"
                        }
                    }
                    // Combines the payer and the joined user list in the shared_expense_summary
                    // resource.
                    val summaryString =
                        getString(R.string.shared_expense_summary, payer, users)

                    binding.sharedExpenseSummary.text = summaryString
                    binding.deleteSharedExpenseDetailsButton.visibility = View.VISIBLE
                }
            })

        // Opens the sharing dialog; its answer arrives through the shareExpenseDialog result
        // listener.
        binding.sharedExpenseContainer.setOnClickListener { view ->
            showShareExpenseFragment()
        }

        // Clears the sharing details; the summary observer then empties the text and hides this
        // button.
        binding.deleteSharedExpenseDetailsButton.setOnClickListener { view ->
            clearFocus()
            expenseEditorViewModel.clearSharedExpenseDetails()
        }

        // Validation happens in saveExpense. A successful save is noticed through
        // returnedExpenseId.
        binding.saveExpenseFab.setOnClickListener { view ->
            clearFocus()
            saveExpense()
        }

        // returnedExpenseId is set once the ViewModel saves, and the screen then pops back.
        expenseEditorViewModel.returnedExpenseId.observe(viewLifecycleOwner, Observer { expenseId ->
            if (expenseId != null) {
                // Live data has no value yet on first entering the fragment
                findNavController().navigateUp()
            }
        })

        // Answer from the delete dialog. A non-blank objectId means the user confirmed.
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val objectId = bundle.getString("objectId")

            // The delete is requested, the toast shown and the screen left without waiting for the
            // delete to finish.
            if (!(objectId.isNullOrBlank())) {
                expenseEditorViewModel.deleteExpense()
                Toast.makeText(context, R.string.expense_deleted, Toast.LENGTH_SHORT).show()
                findNavController().navigateUp()
            }
        }

        // Receives the edited sharing details. They are applied only when the current user is part
        // of them, and a few cases also raise a warning.
        setFragmentResultListener("shareExpenseDialog") { _: String, bundle: Bundle ->
            val sharedExpenseSummary =
                bundle.getParcelable<SharedExpenseSummary>("sharedExpenseSummary")

            // A null summary, such as when the dialog returned no details, leaves the sharing
            // state alone.
            if (sharedExpenseSummary != null) {
                val userId = expenseEditorViewModel.currentUser.value?.currentUserId
                val userIds = ArrayList<String?>()

                // Collects the IDs of users with an amount, the same filter the summary observer
                // uses.
                for (user in sharedExpenseSummary.sharedUsers) {
                    if (user.usersExpenseAmount != null) {
                        userIds.add(user.userId)
                    }
                }

                // The current user neither shares nor paid, so the details are dropped and the
                // user_not_sharing_expense message explains why.
                if (userId != null && !userIds.contains(userId)
                    && userId != sharedExpenseSummary.payerId
                ) {
                    expenseEditorViewModel.clearSharedExpenseDetails()
                    OKAlertDialogFragment.newInstance(R.string.user_not_sharing_expense)
                        .show(parentFragmentManager, "dialog")

                } else {
                    // The branch depends on how many users share the cost.
                    when (userIds.size) {
                        // Nobody shares the cost, so sharing is cleared without a message.
                        0 -> {
                            expenseEditorViewModel.clearSharedExpenseDetails()
                        }
                        // One sharer: if that sharer is the payer, the expense is not really
                        // shared and is cleared. If the sharer is someone else, the current user
                        // must be the payer, so the details are saved with a warning.
                        1 -> {
                            // Only the payer shares, so sharing is cleared and
                            // share_expense_only_self_message is shown.
                            if (userIds[0] == sharedExpenseSummary.payerId) {
                                expenseEditorViewModel.clearSharedExpenseDetails()
                                OKAlertDialogFragment.newInstance(R.string.share_expense_only_self_message)
                                    .show(parentFragmentManager, "dialog")

                            } else if (!userIds.contains(userId)) {
                                // The current user paid but takes no share; the warning is shown
                                // and the details are still saved.
                                OKAlertDialogFragment.newInstance(R.string.share_expense_payer_only_warning)
                                    .show(parentFragmentManager, "dialog")

                                expenseEditorViewModel.updateSharedExpenseDetails(sharedExpenseSummary)
                            } else {
                                expenseEditorViewModel.updateSharedExpenseDetails(sharedExpenseSummary)
                            }
                        }
                        else -> {
                            // Several sharers: same rule as the single-sharer case. A payer
                            // without a share gets the warning, and the details are saved either
                            // way.
                            if (!userIds.contains(userId)) {
                                OKAlertDialogFragment.newInstance(R.string.share_expense_payer_only_warning)
                                    .show(parentFragmentManager, "dialog")

                                expenseEditorViewModel.updateSharedExpenseDetails(sharedExpenseSummary)
                            } else {
                                expenseEditorViewModel.updateSharedExpenseDetails(sharedExpenseSummary)
                            }
                        }
                    }
                }
            }
        }

        // Applies the total and fee edited in the total-editor dialog.
        setFragmentResultListener("totalExpenseEditorDialog") { _: String, bundle: Bundle ->
            val expenseTotal = bundle.getDouble("expenseTotal")
            val conversionFee = bundle.getDouble("conversionFee")
            expenseEditorViewModel.setExpenseTotalAndConversion(expenseTotal, conversionFee)
        }

    }

    /**
     * Explains why no location could be found by checking location services and the internet
     * connection, and shows the matching toast.
     */
    private fun showLocationErrorMessage() {
        Timber.v("Show error message called")
        // getString needs an attached fragment, and this can run from a location callback after
        // the fragment is gone. The catch logs the failure instead of crashing.
        try {
            val locationEnabled = isLocationEnabled(application)
            val internetEnabled = isInternetEnabled(application)

            // Branches are checked in order, so both services off is reported before either one
            // alone.
            val errorMessage = when {
                locationEnabled == false && internetEnabled == false -> {
                    getString(R.string.location_error_location_internet_off)
                }
                locationEnabled == false -> {
                    getString(R.string.location_error_location_off)
                }
                internetEnabled == false -> {
                    getString(R.string.error_no_internet)
                }
                else -> {  // Both Location and Internet are enabled, but there is still an error
                    getString(R.string.location_error_unknown)
                }
            }

            Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Only logged; the user sees no message in this case.
            Timber.e("Error showing location error message: $e")
        }


    }

    /**
     * Called from MainActivity's category picker. Stores the choice and, if the ViewModel asks for
     * it, moves the cursor to the amount field once.
     */
    override fun selectCategory(category: Category) {
        expenseEditorViewModel.setCategory(category)

        // showAmountFocus is reset after use, so the focus and keyboard move happen only on the
        // first pick that sees it true.
        if (expenseEditorViewModel.showAmountFocus) {
            binding.purchaseAmount.requestFocus()
            imm.showSoftInput(binding.purchaseAmount, 0)
            expenseEditorViewModel.showAmountFocus = false
        }
    }

    /**
     * Forwarded from the category picker. Opens the category editor, whose new category ID later
     * reaches newCategoryId.
     */
    override fun addNewCategory() {
        findNavController().navigate(
            ExpenseEditorFragmentDirections.actionExpenseEditorFragmentToCategoryEditorFragment()
        )
    }

    /**
     * Called from MainActivity's country picker; the purchaseCountry observer updates the field.
     */
    override fun selectCountry(country: Country) {
        expenseEditorViewModel.setCountry(country)
    }

    /**
     * Called from MainActivity's currency picker. An exchange rate of exactly 0.0 counts as no
     * rate available, so the currency is refused with the internet_rates_alert message.
     */
    override fun selectCurrency(currency: Currency) {
        // Any other rate, NaN included, is passed to the ViewModel.
        if (currency.exchangeRate == 0.0) {
            OKAlertDialogFragment.newInstance(R.string.internet_rates_alert).show(
                getParentFragmentManager(), "AlertDialog"
            )
        } else {
            expenseEditorViewModel.setCurrency(currency)
        }
    }

    /**
     * Hides the keyboard and drops focus from the three text fields. Clearing the amount field's
     * focus also runs its rounding listener.
     */
    private fun clearFocus() {
        // The window token of whatever view is focused; it may be null when nothing is focused.
        val view = activity?.currentFocus?.windowToken
        imm.hideSoftInputFromWindow(view, 0)
        // Clearing focus here runs the amount field's focus listener, which rewrites the text as
        // the rounded amount.
        binding.purchaseAmount.clearFocus()
        binding.purchaseDescription.clearFocus()
        binding.purchaseNote.clearFocus()
    }

    /**
     * Checks the form in a fixed order and shows one alert for the first missing or invalid value.
     * Only a fully valid form reaches the ViewModel's save.
     */
    private fun saveExpense() {
        val purchaseAmount = expenseEditorViewModel.purchaseAmount.value
        val purchaseCurrency = expenseEditorViewModel.purchaseCurrency.value
        val exchangeRate = expenseEditorViewModel.exchangeRate.value
        val expenseTotal = expenseEditorViewModel.expenseTotal.value
        val country = expenseEditorViewModel.purchaseCountry.value
        val category = expenseEditorViewModel.category.value
        val payment = expenseEditorViewModel.paymentMethod.value
        val datetime = expenseEditorViewModel.purchaseDateTime.value

        // A zero amount is rejected like a missing one; the amount is checked before the currency.
        if (purchaseAmount == null || purchaseAmount.isNaN() || purchaseAmount == 0.0) {
            OKAlertDialogFragment.newInstance(R.string.amount_alert).show(
                getParentFragmentManager(), "amountAlertDialog"
            )
        } else if (purchaseCurrency.isNullOrBlank()) {
            OKAlertDialogFragment.newInstance(R.string.currency_alert).show(
                getParentFragmentManager(), "currencyAlertDialog"
            )
        } else if (exchangeRate == null || exchangeRate.isNaN()) {
            // Here only null and NaN rates are rejected; a 0.0 rate is already refused in
            // selectCurrency.
            OKAlertDialogFragment.newInstance(R.string.exchange_alert).show(
                getParentFragmentManager(), "exchangeAlertDialog"
            )
        } else if (expenseTotal == null || expenseTotal.isNaN()) {
            OKAlertDialogFragment.newInstance(R.string.expense_alert).show(
                getParentFragmentManager(), "amountAlertDialog"
            )
        } else if (country == null) {
            OKAlertDialogFragment.newInstance(R.string.country_alert).show(
                getParentFragmentManager(), "countryAlertDialog"
            )
        } else if (category == null) {
            OKAlertDialogFragment.newInstance(R.string.category_alert).show(
                getParentFragmentManager(), "categoryAlertDialog"
            )
        } else if (payment == null) {
            OKAlertDialogFragment.newInstance(R.string.payment_alert).show(
                getParentFragmentManager(), "paymentAlertDialog"
            )
        } else if (datetime == null) {
            OKAlertDialogFragment.newInstance(R.string.purchase_date_alert).show(
                getParentFragmentManager(), "dateAlertDialog"
            )
        } else {
            // The ViewModel saves; the returnedExpenseId observer then navigates back.
            expenseEditorViewModel.saveExpense()
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog sends its answer with the expense ID to
     * the deleteAlertDialog listener.
     */
    private fun showDeleteAlertDialog() {
        val dialog = DeleteAlertDialogFragment.newInstance(R.string.delete_expense_message, expenseId)
        dialog.show(
            getParentFragmentManager(), "DeleteAlertDialogFragment"
        )
    }

    /**
     * Inflates the overflow menu. Delete is shown only when editing an existing expense, and
     * refund visibility follows the ViewModel.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.expense_editor_overflow_menu, menu)
        val delete = menu.findItem(R.id.deleteExpense)
        val refund = menu.findItem(R.id.refund)
        val removeRefund = menu.findItem(R.id.removeRefund)

        // New expenses and refunds have no expenseId, so there is nothing to delete.
        delete.isVisible = expenseId != null
        // Observed here because the refund menu items exist only after inflation.
        expenseEditorViewModel.refund.observe(viewLifecycleOwner, RefundVisibilityObserver(refund, removeRefund, this))
    }

    /**
     * Menu actions: delete asks for confirmation, and the two refund items set the ViewModel's
     * refund flag.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.deleteExpense -> {
                if (expenseId != null) {
                    showDeleteAlertDialog()
                }
                true
            }
            R.id.refund -> {
                // Turns the refund flag on or off; the observer registered in onCreateOptionsMenu
                // reacts to the change.
                expenseEditorViewModel.refund.value = true
                true
            }
            R.id.removeRefund -> {
                expenseEditorViewModel.refund.value = false
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Opens the dialog for editing the home-currency total and conversion fee. Its result returns
     * under the totalExpenseEditorDialog key.
     */
    private fun showTotalExpenseEditorDialog(
        expenseTotal: Double?, conversionFee: Double?, homeCurrency: String?
    ) {
        val dialog = TotalExpenseEditorDialogFragment.newInstance(
            expenseTotal,
            conversionFee,
            homeCurrency
        )

        dialog.show(parentFragmentManager, "TotalExpenseEditorDialogFragment")
    }

    /**
     * Reads the location straight away if fine location is granted. Otherwise MainActivity
     * requests it, and the answer arrives through locationPermissionGranted or
     * locationPermissionDenied.
     */
    private fun checkLocationPermission() {
        when {
            ContextCompat.checkSelfPermission(
                application,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED -> {
                getCurrentLocation()
            }
            else -> {
                (activity as MainActivity).getLocationPermission()
            }
        }
    }

    /**
     * Permission was granted after the request, so the last known location is read now.
     */
    override fun locationPermissionGranted() {
        getCurrentLocation()
    }

    /**
     * Without permission, the ViewModel is told to start with no location, but only while it is
     * still setting initial values.
     */
    override fun locationPermissionDenied() {
        if (expenseEditorViewModel.initValues) {
            expenseEditorViewModel.initNullLocation()
        }
    }

    /**
     * Asks the fused provider for its last known location. A found location is turned into an
     * address; a null or failed result leaves the location empty.
     */
    private fun getCurrentLocation() {
        // lastLocation gives a cached fix without requesting a new one, and it can succeed with
        // null when no fix exists.
        val location = fusedLocationClient.lastLocation
        location.addOnSuccessListener {
            // A fix is handed to the ViewModel to look up an address.
            if (it != null) {
                Timber.v("Location is: $it")
                expenseEditorViewModel.getAddress(it)

            } else {
                // Null location: during initial setup the location is initialised empty, and in
                // either case the reason is reported.
                Timber.v("Last location is null")
                if (expenseEditorViewModel.initValues) {
                    expenseEditorViewModel.initNullLocation()
                    showLocationErrorMessage()
                } else {
                    showLocationErrorMessage()
                }
            }
        }.addOnFailureListener {
            // A failed lookup during initial setup only initialises an empty location without a
            // message; after setup it shows the error message.
            Timber.v("Get last location failed: $it")
            if (expenseEditorViewModel.initValues) {
                expenseEditorViewModel.initNullLocation()
            } else {
                showLocationErrorMessage()
            }
        }
    }

    /**
     * Opens the full-screen viewer. The path or Uri string travels under "imageUri".
     */
    private fun openImageViewer(imageUri: String?) {
        Timber.v("Opening image viewer")
        val intent = Intent(activity, ImageViewActivity::class.java)
        intent.putExtra("imageUri", imageUri)
        startActivity(intent)
    }

    /**
     * Opens the sharing dialog with a copy of the current summary, the total, a share limit and
     * the current user ID, after checking that every value it needs is present.
     */
    private fun showShareExpenseFragment() {
        // Copy list in case this gets changed in the fragment
        val tempSharedExpenseSummary =
            expenseEditorViewModel.sharedExpenseSummary.value?.let {
                // Rebuilds the summary and copies each shared user, so edits made in the dialog do
                // not change the objects held by the ViewModel's LiveData until they come back as
                // a result.
                SharedExpenseSummary(
                    payerId = it.payerId,
                    payerName = it.payerName,
                    sharedUsers = it.sharedUsers.map { it.copy() })
            }

        val expenseTotal = expenseEditorViewModel.expenseTotal.value
        val currentUserId = expenseEditorViewModel.currentUser.value?.currentUserId
        val purchaseAmount = expenseEditorViewModel.purchaseAmount.value
        val exchangeRate = expenseEditorViewModel.exchangeRate.value
        val homeCurrency = expenseEditorViewModel.homeCurrency.value?.currency

        // A missing total gets its own message; any other missing value gets the general summary
        // error.
        when {
            expenseTotal == null || expenseTotal.isNaN() -> {
                Toast.makeText(
                    context,
                    R.string.share_expense_null_error_message,
                    Toast.LENGTH_SHORT
                ).show()
            }
            (tempSharedExpenseSummary == null
                    || purchaseAmount == null || purchaseAmount.isNaN()
                    || exchangeRate == null || exchangeRate.isNaN()
                    || homeCurrency == null) -> {
                Toast.makeText(
                    context,
                    R.string.share_expense_summary_error_message,
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> {
                // The limit converts the purchase amount into the home currency and rounds it to
                // that currency's decimals. A purchase of 100 at a rate of 1.25 gives a limit of
                // 80.
                val limit = (purchaseAmount / exchangeRate).roundToCurrencyDecimals(homeCurrency)

                // The dialog's answer returns under the shareExpenseDialog result key.
                val shareExpenseDialogFragment = ShareExpenseDialogFragment.newInstance(
                    tempSharedExpenseSummary, expenseTotal, limit, currentUserId
                )
                shareExpenseDialogFragment.show(
                    parentFragmentManager,
                    "ShareExpenseDialogFragment"
                )
            }
        }
    }


    /**
     * Shows the payment methods in a modal list popup below the clicked row and stores the one
     * picked.
     */
    private fun showPaymentMethodPopupWindow(chipView: View) {
        val payments = expenseEditorViewModel.paymentMethods.value

        payments?.let {
            if (it.isNotEmpty()) {
                // Built with the ListPopUpWindow style and attached to the clicked view.
                val popupWindow: ListPopupWindow =
                    ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
                // Same width as the row it drops down from.
                popupWindow.width = chipView.width
                popupWindow.anchorView = chipView
                popupWindow.isModal = true

                // The names are added in the same order as payments, so a clicked position maps
                // straight back to payments[position].
                val paymentList = ArrayList<String?>()
                for (payment in payments) {
                    paymentList.add(payment.paymentName)
                }
                val adapter: ArrayAdapter<String> =
                    ArrayAdapter(
                        requireContext(),
                        R.layout.chart_spinner_item,
                        paymentList
                    )
                popupWindow.setAdapter(adapter)

                // Closes the popup and sets the picked method; the paymentMethod observer then
                // updates the row's name and icon.
                popupWindow.setOnItemClickListener { _, _, position, _ ->
                    popupWindow.dismiss()
                    expenseEditorViewModel.setPaymentMethod(payments[position])
                }

                popupWindow.show()

            }
        }
    }
}

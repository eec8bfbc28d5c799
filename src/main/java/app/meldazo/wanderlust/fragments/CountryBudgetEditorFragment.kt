/*
 * Lets the user create or edit one country budget in a trip: a country, a currency, optional start
 * and end dates, and a daily amount that can also be typed as a total. The fragment reads tripId
 * and an optional countryBudgetId from its navigation arguments and passes them to a
 * CountryBudgetEditorViewModel. The view model's LiveData (country, dates, currency, amount,
 * overlap flag, saved id) is observed to refresh the form. Clicks, date pickers, the text watcher,
 * the switch, and picks from MainActivity's country and currency lists write back through the view
 * model. updateBudget recomputes the summary line from the current values whenever any of them
 * changes.
 */
package app.meldazo.wanderlust.fragments

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.databinding.FragmentCountryBudgetEditorBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import app.meldazo.wanderlust.viewmodels.CountryBudgetEditorViewModel
import app.meldazo.wanderlust.viewmodels.factories.CountryBudgetEditorViewModelFactory
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.FormatStyle
import java.util.concurrent.TimeUnit

/**
 * Implements both MainActivity listener interfaces so the activity's country and currency lists
 * can deliver a pick to selectCountry and selectCurrency.
 */
class CountryBudgetEditorFragment : Fragment(), MainActivity.CurrencyListener,
    MainActivity.CountryListener {

    /**
     * Created in onViewCreated; every listener and observer below reads the editor state from it
     * rather than from the views.
     */
    internal lateinit var countryBudgetEditorViewModel: CountryBudgetEditorViewModel
    private lateinit var application: Application
    private lateinit var tripId: String
    /**
     * Null when the screen creates a new budget; it also decides whether the delete menu item is
     * shown and is handed to the delete dialog.
     */
    private var countryBudgetId: String? = null
    private lateinit var packageManager: PackageManager
    private lateinit var imm: InputMethodManager
    /**
     * Set in onCreateView, so it must exist before onViewCreated and updateBudget touch any view.
     */
    private lateinit var binding: FragmentCountryBudgetEditorBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentCountryBudgetEditorBinding.inflate(inflater, container, false)
        // Lets the data-bound layout observe the view model's LiveData for as long as the view
        // lives.
        binding.lifecycleOwner = viewLifecycleOwner
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).setCountryListener(this)
        (activity as MainActivity).setCurrencyListener(this)

        // tripId
        val args = CountryBudgetEditorFragmentArgs.fromBundle(requireArguments())
        tripId = args.tripId

        // countryBudgetId
        countryBudgetId = CountryBudgetEditorFragmentArgs.fromBundle(requireArguments()).countryBudgetId

        // Create an instance of the View Model Factory
        application = requireNotNull(this.activity).application

        packageManager = application.packageManager
        // The factory receives the possibly null countryBudgetId together with tripId, so one view
        // model handles both creating and editing.
        val viewModelFactory = CountryBudgetEditorViewModelFactory(countryBudgetId, tripId, application)
        // Get a reference to the ViewModel associated with this fragment
        countryBudgetEditorViewModel =
            ViewModelProvider(this, viewModelFactory).get(CountryBudgetEditorViewModel::class.java)

        // Bind ViewModel
        binding.countryBudgetEditorViewModel = countryBudgetEditorViewModel

        imm =
            activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // show the country list when the country field is clicked
        binding.country.setOnClickListener{ view: View ->

            binding.budget.clearFocus()

            imm.hideSoftInputFromWindow(view.windowToken, 0)

            (activity as MainActivity).showCountries()
        }

        val countryData = countryBudgetEditorViewModel.country
        // A null country empties the field, so the field always mirrors the view model.
        countryData.observe(viewLifecycleOwner) { country ->
            if (country != null) {
                binding.country.setText(country.countryName)
            } else {
                binding.country.setText(null)
            }
        }

        binding.countryStart.setOnClickListener{ view: View ->

            val date = countryBudgetEditorViewModel.startDate.value ?: LocalDate.now()
            // MaterialDatePicker works in UTC epoch milliseconds, so the date is turned into
            // midnight UTC of that day; any other zone could preselect the neighbouring day.
            val utcStartOfDay = date.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()


            val builder =
                MaterialDatePicker.Builder.datePicker().setTheme(R.style.AppTheme_DatePickerDialog)

            // Preselect the start date, or today if there is none
            builder.setSelection(utcStartOfDay)

            val picker = builder.build()

            // Choosing a day other than the preselected one clears the end date before the new
            // start is set, so an old end can never sit before a new start. Confirming the
            // preselected day keeps the end date.
            picker.addOnPositiveButtonClickListener { selection ->
                if (selection != utcStartOfDay) {
                    countryBudgetEditorViewModel.clearEndDate()
                }
                countryBudgetEditorViewModel.setStartDate(selection)
            }

            picker.show(parentFragmentManager, this.binding.countryStart.toString())

            binding.countryStart.clearFocus()

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        binding.countryEnd.setOnClickListener{ view: View ->

            val startDate = countryBudgetEditorViewModel.startDate.value

            // The end picker needs a start date to preselect from and to check against, so without
            // one only an alert is shown.
            if (startDate == null) {
                val dialog = OKAlertDialogFragment.newInstance(R.string.country_budget_start_before_end_alert)

                dialog.show(parentFragmentManager, "dialog")
            } else {

                // With no end date yet, the picker opens on the start date.
                val endDate = countryBudgetEditorViewModel.endDate.value ?: startDate
                val utcStartOfDay =
                    endDate.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()


                val builder = MaterialDatePicker.Builder.datePicker()
                    .setTheme(R.style.AppTheme_DatePickerDialog)

                // Preselect the end date, or the start date if there is none
                builder.setSelection(utcStartOfDay)

                val picker = builder.build()

                picker.addOnPositiveButtonClickListener { selection ->

                    val startDateLong = startDate.atStartOfDay(ZoneId.of("UTC")).toInstant()
                        .toEpochMilli()

                    // Both values are midnight UTC, so picking the start day itself passes. For
                    // example, a start of 10 May and a pick of 9 May triggers the alert, and the
                    // end date is left unchanged.
                    if (selection < startDateLong) {
                        val dialog =
                            OKAlertDialogFragment.newInstance(R.string.country_budget_early_end_date_alert)

                        dialog.show(parentFragmentManager, "dialog")
                    } else {
                        countryBudgetEditorViewModel.setEndDate(selection)
                    }
                }

                picker.show(parentFragmentManager, this.binding.countryEnd.toString())

            }

            binding.countryEnd.clearFocus()

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        val startDateData = countryBudgetEditorViewModel.startDate
        // Besides updating the text, this shows the clear button only while a date exists. The
        // summary is then recomputed, because the day count depends on both dates.
        startDateData.observe(viewLifecycleOwner) { startDate ->
            if (startDate == null) {
                binding.countryStart.setText(null)
                binding.clearStartButton.visibility = View.GONE
            } else {
                binding.countryStart.setText(
                    startDate.formatDate(application, FormatStyle.FULL)
                )
                binding.clearStartButton.visibility = View.VISIBLE
            }

            updateBudget()
        }

        val endDateData = countryBudgetEditorViewModel.endDate
        // Mirrors the start-date observer for the end date and likewise refreshes the summary.
        endDateData.observe(viewLifecycleOwner) { endDate ->
            if (endDate == null) {
                binding.countryEnd.setText(null)
                binding.clearEndButton.visibility = View.GONE
            } else {
                binding.countryEnd.setText(
                    endDate.formatDate(application, FormatStyle.FULL)
                )
                binding.clearEndButton.visibility = View.VISIBLE
            }

            updateBudget()
        }

        // Clearing the start also clears the end, so an end date never remains without the start
        // date that the end picker requires.
        binding.clearStartButton.setOnClickListener{ view: View ->
            countryBudgetEditorViewModel.clearStartDate()
            countryBudgetEditorViewModel.clearEndDate()

            binding.budget.clearFocus()

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        binding.clearEndButton.setOnClickListener{ view: View ->
            countryBudgetEditorViewModel.clearEndDate()

            binding.budget.clearFocus()

            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        val datesOverlapData = countryBudgetEditorViewModel.datesOverlap
        // Each time the view model reports true, an alert tells the user that these dates overlap;
        // a false value shows nothing.
        datesOverlapData.observe(viewLifecycleOwner) { datesOverlap ->

            if (datesOverlap!!) {
                val dialog =
                    OKAlertDialogFragment.newInstance(R.string.country_budget_dates_overlap)

                dialog.show(parentFragmentManager, "dialog")

            }
        }

        val countryBudgetIdData = countryBudgetEditorViewModel.countryBudgetId
        // Any new value, whatever it holds, hides the keyboard and leaves the screen; the value
        // itself is never read.
        countryBudgetIdData.observe(viewLifecycleOwner) { countryBudgetId ->
            val iBinder = activity?.currentFocus?.windowToken
            imm.hideSoftInputFromWindow(iBinder, 0)
            findNavController().navigateUp()
        }

       // The exchange-rate view is hidden before the currency list is shown.
       binding.budgetCurrency.setOnClickListener{ view: View ->
            binding.budget.clearFocus()

            imm.hideSoftInputFromWindow(view.windowToken, 0)

            (activity as MainActivity).hideExchangeRates()
            (activity as MainActivity).showCurrencies()

        }

        val budgetCurrencyData = countryBudgetEditorViewModel.budgetCurrency
        // A currency change only affects how the summary is formatted, so the summary is redrawn.
        budgetCurrencyData.observe(viewLifecycleOwner) { _ ->

            updateBudget()
        }

        binding.budget.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The trimmed text must parse as a positive Int. For example, "12.5", "0" or "-3" all
            // reset the amount to null, just as empty text does. With the switch on, the number is
            // handed to setCountryBudgetFromTotalBudget; otherwise it is stored as the daily
            // amount.
            override fun afterTextChanged(s: Editable?) {
                val budgetString: String = s.toString().trim()

                if (budgetString.isNotEmpty()) {
                    val budget: Int? = budgetString.toIntOrNull()

                    if (budget != null && budget > 0) {

                        // the entered amount is a total budget
                        if (binding.setBudgetSwitch.isChecked) {
                            countryBudgetEditorViewModel.setCountryBudgetFromTotalBudget(budget)
                        } else { // the entered amount is a daily budget
                            countryBudgetEditorViewModel.setCountryBudget(budget)
                        }

                    } else {
                        countryBudgetEditorViewModel.setCountryBudget(null)
                    }
                } else {
                    countryBudgetEditorViewModel.setCountryBudget(null)
                }
            }
        })

        val countryBudgetAmountData = countryBudgetEditorViewModel.countryBudgetAmount
        // Every change of the stored amount, including changes caused by typing, redraws the
        // summary.
        countryBudgetAmountData.observe(viewLifecycleOwner) { _ ->

            updateBudget()
        }

        // Switching modes rewrites the amount field from the stored amount. setText fires the text
        // watcher, which already sees the new switch state, so the written number goes back to the
        // view model in the matching mode.
        binding.setBudgetSwitch.setOnCheckedChangeListener { _, isChecked ->
            binding.budget.clearFocus()

            val iBinder = activity?.currentFocus?.windowToken
            imm.hideSoftInputFromWindow(iBinder, 0)

            val budget = countryBudgetEditorViewModel.countryBudgetAmount.value
            val budgetCurrency = countryBudgetEditorViewModel.budgetCurrency.value
            val startDate = countryBudgetEditorViewModel.startDate.value
            val endDate = countryBudgetEditorViewModel.endDate.value

            // Checked means the field holds a total and the summary shows the daily amount.
            if (isChecked) {

                binding.budgetLayout.hint =
                    getString(R.string.country_budget_total_budget_option)

                if (budget != null) {
                    // Without both dates there is no day count, so in total mode the field and
                    // summary keep their old content.
                    if (startDate != null && endDate != null) {
                        // Days are counted inclusively: a start of 1 March and an end of 3 March
                        // give 2 days of difference plus 1, so 3 days.
                        val timeDiff: Long =
                            TimeUnit.DAYS.convert(
                                endDate.atStartOfDay(
                                    ZoneId.of("UTC")
                                ).toInstant().toEpochMilli() - startDate.atStartOfDay(
                                    ZoneId.of("UTC")
                                ).toInstant().toEpochMilli(), TimeUnit.MILLISECONDS
                            ) + 1

                        // For example, a daily 50 over 3 days writes 150 into the field. A one-day
                        // stay (timeDiff 1) writes the daily amount itself.
                        val totalBudget: Int = if (timeDiff <= 1L) budget else budget * timeDiff.toInt()
                        binding.budget.setText(totalBudget.toString())

                        // Without a currency code the amount is shown as a plain number; with one,
                        // it goes through formatCurrency.
                        if (budgetCurrency.isNullOrBlank()) {
                            binding.budgetSummary.text = getString(
                                R.string.daily_country_budget_text,
                                budget.toString()
                            )
                        } else {
                            binding.budgetSummary.text = getString(
                                R.string.daily_country_budget_text,
                                budget.formatCurrency(budgetCurrency)
                            )
                        }
                    }
                } else {
                    // With no stored amount the field is emptied and the summary shows zero.
                    binding.budget.setText(null)

                    if (budgetCurrency.isNullOrBlank()) {
                        binding.budgetSummary.text = getString(R.string.daily_country_budget_text,
                            0.toString()
                        )
                    } else {
                        binding.budgetSummary.text = getString(
                            R.string.daily_country_budget_text,
                            0.formatCurrency(budgetCurrency)
                        )
                    }
                }

            } else {

                // Unchecked means the field holds the daily amount, and the summary shows the
                // total over the stay.
                binding.budgetLayout.hint =
                    getString(R.string.country_budget_daily_budget_option)

                if (budget != null) {
                    // The stored daily amount is written back into the field, whether or not dates
                    // are set.
                    binding.budget.setText(budget.toString())

                    // As in total mode, the summary is only rewritten when both dates exist; the
                    // total is the daily amount times the inclusive day count.
                    if (startDate != null && endDate != null) {
                        val timeDiff: Long =
                            TimeUnit.DAYS.convert(
                                endDate.atStartOfDay(
                                    ZoneId.of("UTC")
                                ).toInstant().toEpochMilli() - startDate.atStartOfDay(
                                    ZoneId.of("UTC")
                                ).toInstant().toEpochMilli(), TimeUnit.MILLISECONDS
                            ) + 1

                        val totalBudget: Int =
                            if (timeDiff <= 1L) budget else budget * timeDiff.toInt()

                        if (budgetCurrency.isNullOrBlank()) {
                            binding.budgetSummary.text = getString(
                                R.string.total_country_budget_text,
                                totalBudget.toString()
                            )
                        } else {
                            binding.budgetSummary.text = getString(
                                R.string.total_country_budget_text,
                                totalBudget.formatCurrency(budgetCurrency)
                            )
                        }
                    }
                } else {
                    // With no stored amount the field is emptied and the total summary shows zero.
                    binding.budget.setText(null)

                    if (budgetCurrency.isNullOrBlank()) {
                        binding.budgetSummary.text = getString(
                            R.string.total_country_budget_text,
                            0.toString()
                        )
                    } else {
                        binding.budgetSummary.text = getString(
                            R.string.total_country_budget_text,
                            0.formatCurrency(budgetCurrency)
                        )
                    }
                }
            }
        }

        // Only a non-blank objectId in the result deletes the budget and leaves the screen; a
        // missing or blank id leaves the editor untouched.
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val deleteObjectId = bundle.getString("objectId")

            if (!deleteObjectId.isNullOrBlank()) {

                countryBudgetEditorViewModel.deleteCountryBudget()
                findNavController().navigateUp()
            }
        }

        // A true "save" runs the same validation as the menu item and stays on the screen until
        // the countryBudgetId observer fires. Any other answer leaves without saving.
        setFragmentResultListener("saveChangesDialog") { _, bundle ->
            val save = bundle.getBoolean("save")

            if (save) {
                // saves the country budget as well as doing validation
                saveCountryBudget()
            } else {
                // discard the changes and leave without validating the input
                val iBinder = activity?.currentFocus?.windowToken
                imm.hideSoftInputFromWindow(iBinder, 0)
                findNavController().navigateUp()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.country_budget_editor_overflow_menu, menu)

        // only show the delete menu item option if the country budget exists
        menu.findItem(R.id.deleteCountryBudget).isVisible = countryBudgetId != null
    }

    override fun onOptionsItemSelected(item:MenuItem): Boolean {

        return when(item.itemId) {
            R.id.saveCountryBudget -> {
                // The save result is not consumed here; the call falls through to the superclass.
                saveCountryBudget()

                super.onOptionsItemSelected(item)
            }
            R.id.deleteCountryBudget -> {
                showDeleteAlertDialog()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Checks run in a fixed order (country, then currency, then amount), and only the first
     * missing value gets an alert. Dates are not required. Once all three are present, the view
     * model saves and the keyboard is hidden.
     */
    private fun saveCountryBudget() {

        if (countryBudgetEditorViewModel.country.value == null) {
            val dialog =
                OKAlertDialogFragment.newInstance(R.string.country_missing_alert)

            dialog.show(parentFragmentManager, "dialog")
        } else if (countryBudgetEditorViewModel.budgetCurrency.value == null) {
            val dialog =
                OKAlertDialogFragment.newInstance(R.string.country_budget_currency_alert)

            dialog.show(parentFragmentManager, "dialog")
        } else if (countryBudgetEditorViewModel.countryBudgetAmount.value == null) {
            val dialog =
                OKAlertDialogFragment.newInstance(R.string.country_budget_amount_alert)

            dialog.show(parentFragmentManager, "dialog")
        } else {
            countryBudgetEditorViewModel.saveCountryBudget()

            val iBinder = activity?.currentFocus?.windowToken
            imm.hideSoftInputFromWindow(iBinder, 0)
        }
    }

    /**
     * The current countryBudgetId is passed to the dialog; the deleteAlertDialog listener acts
     * only if a non-blank objectId comes back.
     */
    private fun showDeleteAlertDialog() {
        // Create an instance of the dialog fragment and show it
        val dialog = DeleteAlertDialogFragment.newInstance(
            R.string.delete_country_budget_message, countryBudgetId)

        dialog.show(parentFragmentManager, "DeleteAlertDialogFragment")
    }

    /**
     * Called when the activity's currency list delivers a pick; the budgetCurrency observer then
     * redraws the summary.
     */
    override fun selectCurrency(currency: Currency) {
        countryBudgetEditorViewModel.setBudgetCurrency(currency)
    }

    /**
     * Called when the activity's country list delivers a pick; the country observer then fills the
     * field.
     */
    override fun selectCountry(country: Country) {
        countryBudgetEditorViewModel.setCountry(country)
    }

    /**
     * Runs from the observers of the start date, end date, currency and amount. In total mode the
     * summary shows the stored daily amount. In daily mode it shows the total, which is 0 while
     * either date is missing. Nothing is drawn while the amount is null.
     */
    private fun updateBudget() {
        val budget = countryBudgetEditorViewModel.countryBudgetAmount.value
        val startDate = countryBudgetEditorViewModel.startDate.value
        val endDate = countryBudgetEditorViewModel.endDate.value
        val budgetCurrency = countryBudgetEditorViewModel.budgetCurrency.value
        val setBudgetSwitch = binding.setBudgetSwitch.isChecked

        if (budget != null) {
            // For example, a daily 40 from 5 to 8 June gives 3 + 1 = 4 days and a total of 160. A
            // start and end on the same day give 1 day, so the total is 40.
            val totalBudget: Int = if (startDate != null && endDate != null) {
                val timeDiff: Long =
                    TimeUnit.DAYS.convert(
                        endDate.atStartOfDay(
                            ZoneId.of("UTC")
                        ).toInstant().toEpochMilli() - startDate.atStartOfDay(
                            ZoneId.of("UTC")
                        ).toInstant().toEpochMilli(), TimeUnit.MILLISECONDS
                    ) + 1

                if (timeDiff <= 1L) budget else budget * timeDiff.toInt()
            } else {
                0
            }

            if (setBudgetSwitch) {
                if (budgetCurrency.isNullOrBlank()) {
                    binding.budgetSummary.text = getString(R.string.daily_country_budget_text,
                        budget.toString()
                    )
                } else {
                    binding.budgetSummary.text = getString(
                        R.string.daily_country_budget_text,
                        budget.formatCurrency(budgetCurrency)
                    )
                }
            } else {
                if (budgetCurrency.isNullOrBlank()) {
                    binding.budgetSummary.text = getString(R.string.total_country_budget_text,
                        totalBudget.toString()
                    )
                } else {
                    binding.budgetSummary.text = getString(
                        R.string.total_country_budget_text,
                        totalBudget.formatCurrency(budgetCurrency)
                    )
                }
            }

            // The field is filled only when empty and holding a daily amount, as with a loaded
            // budget, so text the user is typing is never overwritten.
            val amount = binding.budget.text
            if (amount.isNullOrBlank() && !setBudgetSwitch) {
                binding.budget.setText(budget.toString())
            }
        }
    }
}

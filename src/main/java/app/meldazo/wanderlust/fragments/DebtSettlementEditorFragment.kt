/*
 * A screen for adding or editing a debt settlement with one shared user. It reads the settlement
 * and shared user ids from the navigation arguments, builds a DebtSettlementEditorViewModel for
 * them, and binds that ViewModel's LiveData to the date, payer, currency, amount and home-amount
 * views. Input flows back through the date picker, the amount TextWatcher, the activity's currency
 * list (returned through selectCurrency) and a home-amount dialog whose answer arrives as a
 * fragment result. Saving checks the ViewModel's values in a fixed order and shows one alert for
 * the first missing value before asking the ViewModel to save, and the screen navigates up when
 * the ViewModel reports a saved id or a deletion.
 */
package app.meldazo.wanderlust.fragments

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.databinding.FragmentDebtSettlementEditorBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.SettlementHomeAmountEditorDialogFragment
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import app.meldazo.wanderlust.utils.parseNumber
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsString
import app.meldazo.wanderlust.viewmodels.DebtSettlementEditorViewModel
import app.meldazo.wanderlust.viewmodels.factories.DebtSettlementEditorViewModelFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.FormatStyle
import kotlin.math.absoluteValue

/**
 * Implements MainActivity.CurrencyListener so that a currency picked from the activity's list
 * reaches this screen through selectCurrency.
 */
class DebtSettlementEditorFragment : Fragment(), MainActivity.CurrencyListener {

    /**
     * Set in onCreateView; every listener and observer reaches the views through it, so none of
     * them may run before inflation.
     */
    private lateinit var binding: FragmentDebtSettlementEditorBinding
    /**
     * Fetched in onViewCreated and used to hide the keyboard when the date field or the currency
     * row is tapped.
     */
    private lateinit var imm: InputMethodManager
    /**
     * Created in onViewCreated; selectCurrency, the menu handlers and the private helpers all read
     * it, so they depend on onViewCreated having run first.
     */
    private lateinit var debtSettlementEditorViewModel: DebtSettlementEditorViewModel
    /**
     * Null when adding a new settlement; it picks the page title, decides whether initValues runs
     * and decides whether the delete menu item is shown.
     */
    private var debtSettlementId: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDebtSettlementEditorBinding.inflate(
            inflater,
            container, false
        )
        // Lets the data-bound layout observe the ViewModel's LiveData while the view lifecycle is
        // active.
        binding.lifecycleOwner = viewLifecycleOwner
        // Without this call the fragment's onCreateOptionsMenu is not invoked, so the delete item
        // would never appear.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).setCurrencyListener(this)
        // Find the debt settlement id that was passed in through the navigation library.
        debtSettlementId =
            DebtSettlementEditorFragmentArgs.fromBundle(requireArguments()).debtSettlementId
        // The shared user id goes only to the ViewModel factory; this fragment does not read it
        // again.
        val sharedUserId =
            DebtSettlementEditorFragmentArgs.fromBundle(requireArguments()).sharedUserId

        // Set the title
        if (debtSettlementId == null) {
            (activity as AppCompatActivity).supportActionBar?.setTitle(
                getString(R.string.debt_settlement_editor_page_title_add)
            )
        } else {
            (activity as AppCompatActivity).supportActionBar?.setTitle(
                getString(R.string.debt_settlement_editor_page_title_edit)
            )
        }

        // Get a reference to the ViewModel associated with this fragment
        val application = requireNotNull(this.activity).application
        val viewModelFactory = DebtSettlementEditorViewModelFactory(
            debtSettlementId = debtSettlementId,
            sharedUserId = sharedUserId,
            application = application
        )
        // Scoped to this fragment, so the ViewModel and its values outlive configuration changes
        // of this screen but are not shared with other screens.
        debtSettlementEditorViewModel = ViewModelProvider(
            this, viewModelFactory
        ).get(DebtSettlementEditorViewModel::class.java)

        binding.debtSettlementEditorViewModel = debtSettlementEditorViewModel

        imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // SettlementDate onClickListener
        binding.settlementDate.setOnClickListener {
            // Falls back to the current time when no date is set yet, so the picker always opens
            // on a concrete day.
            val selectedDate = debtSettlementEditorViewModel.settlementDate.value
                ?: OffsetDateTime.now()
            val materialDatePicker: MaterialDatePicker.Builder<Long> = MaterialDatePicker.Builder
                .datePicker()
                .setTheme(R.style.AppTheme_DatePickerDialog)
            // MaterialDatePicker takes its selection as UTC milliseconds, so the local calendar
            // date is converted to UTC midnight. Converting with the device zone instead would
            // highlight the previous day in zones east of UTC.
            materialDatePicker.setSelection(
                selectedDate.toLocalDate().atStartOfDay(ZoneId.of("UTC"))
                    .toInstant().toEpochMilli()
            )

            val datePicker = materialDatePicker.build()
            // Handle the date selected
            datePicker.addOnPositiveButtonClickListener {
                // The picker reports the chosen day as UTC epoch milliseconds, and setDate
                // receives that raw value.
                debtSettlementEditorViewModel.setDate(it)
            }
            // The tag is only the field's toString and serves to name the dialog in the fragment
            // manager.
            datePicker.show(parentFragmentManager, binding.settlementDate.toString())
            binding.settlementDate.clearFocus()
            // Hides any keyboard still open from the amount field while the picker is showing.
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
        debtSettlementEditorViewModel.sharedUserPhoto.observe(viewLifecycleOwner) {
            // A null or blank photo value loads the bundled blank profile picture instead.
            if (it.isNullOrBlank()) {
                Glide
                    .with(requireContext())
                    .load(R.drawable.ic_blank_profile_picture)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.sharedUserPhoto)
            } else {
                // Both branches skip the memory and disk caches, so the photo is fetched again on
                // every emission.
                Glide
                    .with(requireContext())
                    .load(it)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.sharedUserPhoto)
            }
        }

        debtSettlementEditorViewModel.sharedUserBalance.observe(viewLifecycleOwner) {
            when {
                // A negative balance means the current user owes the shared user. For a balance of
                // -12.5, the view shows 12.5 formatted in the balance's currency, with a red
                // label.
                it != null && it.balance < 0 -> {
                    binding.balance.text = it.balance.absoluteValue.formatCurrency(it.currency)
                    binding.balanceLabel.text = resources.getString(R.string.you_owe)
                    val color = ContextCompat.getColor(application, R.color.colorRed)
                    binding.balanceLabel.setTextColor(color)
                    binding.balance.setTextColor(color)
                    binding.balance.visibility = VISIBLE
                }
                // A positive balance uses the same absolute-value formatting, with a green label.
                it != null && it.balance > 0 -> {
                    binding.balance.text = it.balance.absoluteValue.formatCurrency(it.currency)
                    binding.balanceLabel.text = resources.getString(R.string.owes_you)
                    val color = ContextCompat.getColor(application, R.color.colorGreen)
                    binding.balanceLabel.setTextColor(color)
                    binding.balance.setTextColor(color)
                    binding.balance.visibility = VISIBLE
                }
                else -> {
                    // A null or zero balance hides the amount and shows only the settled-up label.
                    binding.balanceLabel.text = resources.getString(R.string.balance_settled_up)
                    binding.balanceLabel.setTextColor(
                        ContextCompat
                            .getColor(application, R.color.colorSettledUpText)
                    )
                    binding.balance.visibility = GONE
                }
            }

            // While adding, initValues runs after every balance emission, including the first, so
            // the defaults are set once the shared user's balance is known.
            if (debtSettlementId.isNullOrBlank()) {
                debtSettlementEditorViewModel.initValues()
            }
        }

        // Setup UI observers and click listeners
        debtSettlementEditorViewModel.settlementDate.observe(viewLifecycleOwner) {
            // A null date clears the field instead of formatting it.
            binding.settlementDate.setText(it?.let { it1 ->
                it1.formatDate(
                    application,
                    FormatStyle.SHORT
                )
            })
        }
        binding.paidByLayout.setOnClickListener {
            binding.settlementAmount.clearFocus()
            // Each tap calls setPayerAndReceiver; the shown name is refreshed through the
            // settlementPaidByWithName observer below.
            debtSettlementEditorViewModel.setPayerAndReceiver()
        }
        debtSettlementEditorViewModel.settlementPaidByWithName.observe(viewLifecycleOwner) {
            if (it != null) {
                // The pair's second element is the name that is displayed; the first element is
                // not read here.
                binding.paidByName.setText(it.second)
            } else {
                binding.paidByName.setText(null)
            }
        }

        // settlementCurrencyLayout onClickListener
        binding.settlementCurrencyLayout.setOnClickListener {
            binding.settlementAmount.clearFocus()
            // Hides the keyboard before the activity's currency list opens.
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            (activity as MainActivity).showCurrencies()
        }

        // Setup currency observers
        debtSettlementEditorViewModel.settlementCurrency.observe(viewLifecycleOwner) {
            // Whether the home amount shows depends on both currencies, so a change to either one
            // re-renders it.
            updateHomeAmountView()
        }
        debtSettlementEditorViewModel.homeCurrency.observe(viewLifecycleOwner) {
            updateHomeAmountView()
        }

        // Setup amount observers and value changes
        debtSettlementEditorViewModel.settlementAmount.observe(viewLifecycleOwner) {
            val currentCurrency = debtSettlementEditorViewModel.settlementCurrency.value
            if (it != null && !it.isNaN()) {
                // Only an empty field is filled, so the user's typing is never overwritten. After
                // setText, the TextWatcher calls setAmount and this observer fires again, and the
                // now non-empty field ends that cycle.
                if (binding.settlementAmount.text.isNullOrBlank()) {
                    // Without a currency there is nothing to round to, so the field stays empty
                    // until the currency observer below fills it.
                    if (!currentCurrency.isNullOrBlank()) {
                        // Fill the empty amount field with the amount rounded to the currency's decimals
                        binding.settlementAmount.setText(
                            it.roundToCurrencyDecimalsString(currentCurrency)
                        )
                    }
                }
            }
        }
        // When the settlement currency changes and the amount field is empty, fill it with the
        // amount rounded to the currency's decimal places.
        debtSettlementEditorViewModel.settlementCurrency.observe(viewLifecycleOwner) {
            val currentAmount = debtSettlementEditorViewModel.settlementAmount.value
            // Covers the case where the amount is already known when the currency arrives.
            if (!it.isNullOrBlank() && currentAmount != null && !currentAmount.isNaN()) {
                if (binding.settlementAmount.text.isNullOrBlank()) {
                    binding.settlementAmount.setText(
                        currentAmount.roundToCurrencyDecimalsString(it)
                    )

                }
            }
        }

        // Add the onTextChangedListener for the settlementAmount
        binding.settlementAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty text maps to a null amount, and any other text is passed through
                // parseNumber. The save checks treat null and NaN amounts alike as missing.
                val text = s.toString()
                when {
                    text.isNotEmpty() -> {
                        val amount = text.parseNumber()
                        debtSettlementEditorViewModel.setAmount(amount)

                    }
                    else -> {
                        debtSettlementEditorViewModel.setAmount(null)
                    }
                }
            }
        })

        // HomeCurrency amount observer
        debtSettlementEditorViewModel.homeCurrencyAmount.observe(viewLifecycleOwner) {
            updateHomeAmountView()
        }

        // Home currency amount layout onClickListener
        binding.homeCurrencyAmount.setOnClickListener {
            val settlementAmount = debtSettlementEditorViewModel.settlementAmount.value
            // The dialog receives the home currency along with the current home amount.
            val homeCurrency = debtSettlementEditorViewModel.homeCurrency.value
            val homeCurrencyAmount = debtSettlementEditorViewModel.homeCurrencyAmount.value
            when {
                // Editing the home amount needs a non-zero settlement amount; a null, NaN or 0.0
                // amount shows an alert instead of the dialog.
                settlementAmount == null || settlementAmount.isNaN() || settlementAmount == 0.0 -> {
                    OKAlertDialogFragment
                        .newInstance(R.string.settlement_amount_null)
                        .show(
                            parentFragmentManager,
                            "settlementAmountNullDialog"
                        )

                }
                else -> showSettlementHomeAmountEditorDialog(
                    homeCurrency,
                    homeCurrencyAmount
                )
            }
        }

        // Save debtSettlement onClickListener
        binding.settleDebtButton.setOnClickListener {
            binding.settlementAmount.clearFocus()
            saveDebtSettlement()
        }

        // Pop backstack once the settlement has been saved
        debtSettlementEditorViewModel.returnedSettlementId.observe(viewLifecycleOwner) {
            if (it != null) {
                findNavController().navigateUp()
                // Cleared after navigating so that LiveData does not redeliver the same id to a
                // new observer and navigate up a second time.
                debtSettlementEditorViewModel.returnedSettlementId.value = null
            }
        }

        // Show toast that the debt settlement was deleted and pop backstack
        debtSettlementEditorViewModel.debtSettlementDeleted.observe(viewLifecycleOwner) {
            if (it != null && it) {
                Toast.makeText(
                    context, R.string.debt_settlement_deleted, Toast.LENGTH_SHORT
                ).show()
                findNavController().navigateUp()
                // Reset to false for the same reason: a redelivered true value would show the
                // toast and navigate up again.
                debtSettlementEditorViewModel.debtSettlementDeleted.value = false

            }
        }

        // Listen for results from the settlement home amount editor dialog
        setFragmentResultListener("settlementHomeAmountEditorDialog") { _, bundle ->
            val newHomeAmount = bundle.getDouble("homeCurrencyAmount")
            // The request key must match the key the dialog uses for its result; Bundle.getDouble
            // yields 0.0 when "homeCurrencyAmount" is absent.
            debtSettlementEditorViewModel.setHomeCurrencyAmount(newHomeAmount)
        }

    }

    override fun selectCurrency(currency: Currency) {
        // Called by MainActivity when the user picks from its currency list. The ViewModel stores
        // the currency, and the currency observers then refresh the amount and home-amount views.
        debtSettlementEditorViewModel.setCurrency(currency)
    }

    // Update the home currency amount view
    private fun updateHomeAmountView() {
        val homeCurrencyAmount = debtSettlementEditorViewModel.homeCurrencyAmount.value
        // The amount is formatted in the home currency.
        val homeCurrency = debtSettlementEditorViewModel.homeCurrency.value
        val settlementCurrency = debtSettlementEditorViewModel.settlementCurrency.value
        // The home line appears only when both currencies are known and differ. For example, with
        // home EUR and settlement USD it shows the stored home amount, or 0.0 EUR if none is set
        // yet. Identical or unknown currencies hide the line.
        when {
            homeCurrencyAmount != null && homeCurrency != null &&
                    settlementCurrency != null && homeCurrency != settlementCurrency -> {
                binding.homeCurrencyAmount.text = getString(
                    R.string.settlement_home_currency_amount,
                    homeCurrencyAmount.formatCurrency(homeCurrency)
                )
                binding.homeCurrencyAmount.visibility = VISIBLE
            }
            homeCurrency != null && settlementCurrency != null
                    && homeCurrency != settlementCurrency -> {
                binding.homeCurrencyAmount.text = getString(
                    R.string.settlement_home_currency_amount,
                    0.0.formatCurrency(
                        homeCurrency
                    )
                )
                binding.homeCurrencyAmount.visibility = VISIBLE
            }
            else -> {
                binding.homeCurrencyAmount.text = null
                binding.homeCurrencyAmount.visibility = GONE
            }
        }
    }

    // Save Debt settlement
    private fun saveDebtSettlement() {
        // Every value is read once, so the checks below all work on the same snapshot.
        val settlementCurrency = debtSettlementEditorViewModel.settlementCurrency.value
        val settlementAmount = debtSettlementEditorViewModel.settlementAmount.value
        val exchangeRate = debtSettlementEditorViewModel.exchangeRate.value
        val settlementAmountHome = debtSettlementEditorViewModel.homeCurrencyAmount.value
        val settlementDateOffset = debtSettlementEditorViewModel.settlementDate.value
        val paidBy = debtSettlementEditorViewModel.settlementPaidBy.value
        val paidTo = debtSettlementEditorViewModel.settlementPaidTo.value

        // The checks run in this order and stop at the first failure, so each tap shows at most
        // one alert. A 0.0 amount passes here, unlike in the home-amount tap handler.
        when {
            settlementDateOffset == null -> {
                OKAlertDialogFragment
                    .newInstance(R.string.settlement_date_null)
                    .show(
                        parentFragmentManager,
                        "settlementDateAlertDialog"
                    )
            }
            settlementCurrency.isNullOrBlank() -> {
                OKAlertDialogFragment
                    .newInstance(R.string.settlement_currency_null)
                    .show(
                        parentFragmentManager,
                        "settlementCurrencyAlertDialog"
                    )
            }
            settlementAmount == null || settlementAmount.isNaN() -> {
                OKAlertDialogFragment
                    .newInstance(R.string.settlement_amount_null)
                    .show(
                        parentFragmentManager,
                        "settlementAmountAlertDialog"
                    )
            }
            exchangeRate == null || exchangeRate.isNaN() -> {
                OKAlertDialogFragment
                    .newInstance(R.string.exchange_alert)
                    .show(
                        parentFragmentManager,
                        "settlementExchangeAlertDialog"
                    )
            }
            settlementAmountHome == null || settlementAmountHome.isNaN() -> {
                OKAlertDialogFragment
                    .newInstance(R.string.settlement_home_currency_amount_null)
                    .show(
                        parentFragmentManager,
                        "settlementHomeAmountAlertDialog"
                    )
            }
            paidBy == null || paidTo == null -> {
                OKAlertDialogFragment
                    .newInstance(R.string.settlement_paid_by_null)
                    .show(
                        parentFragmentManager,
                        "settlementPaidByAlertDialog"
                    )
            }
            else -> {
                // Reached only when all seven values are present; the screen closes only once
                // returnedSettlementId becomes non-null, as observed in onViewCreated.
                debtSettlementEditorViewModel.saveDebtSettlement()
            }
        }

    }

    //Show settlementHomeAmountEditorDialog
    private fun showSettlementHomeAmountEditorDialog(
        homeCurrency: String?,
        settlementAmountHome: Double?
    ) {
        // The dialog receives the home currency and the current home amount, and its answer comes
        // back through the fragment result listener registered in onViewCreated.
        val settlementHomeAmountEditorFragment = SettlementHomeAmountEditorDialogFragment
            .newInstance(homeCurrency, settlementAmountHome)
        settlementHomeAmountEditorFragment.show(
            parentFragmentManager,
            "SettlementHomeAmountEditorDialogFragment"
        )
    }

    // Add and select overflow menu option
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The delete item stays visible only when debtSettlementId is non-null, that is, when an
        // existing settlement is being edited.
        inflater.inflate(R.menu.debt_settlement_editor_overflow_menu, menu)
        // Hide the delete menu option if a new debt settlement is being added.
        menu.findItem(R.id.deleteDebtSettlement).isVisible = debtSettlementId != null
    }

    // Delete debt settlement menu option
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.deleteDebtSettlement -> {
                // Deletion is handed to the ViewModel; the toast and the navigation follow from
                // its debtSettlementDeleted value.
                debtSettlementEditorViewModel.deleteDebtSettlement()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}

/*
 * Shows the list of payment methods and turns user actions on it into calls on
 * PaymentMethodsViewModel. The view model's paymentMethods LiveData feeds the adapter. A tap opens
 * the editor dialog, and a long press or the row's menu button opens a popup menu. The editor and
 * delete dialogs answer through fragment results keyed "paymentMethodEditorDialog" and
 * "deleteAlertDialog", which this fragment turns into save or delete calls.
 * paymentMethodsViewModel is lateinit and assigned in onViewCreated, so the click handlers and
 * helpers must not run before that.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.PaymentMethodsAdapter
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.databinding.FragmentPaymentMethodsBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.PaymentMethodEditorDialogFragment
import app.meldazo.wanderlust.viewmodels.PaymentMethodsViewModel
import app.meldazo.wanderlust.viewmodels.factories.PaymentMethodsViewModelFactory
import java.time.Instant
import java.util.UUID

class PaymentMethodsFragment : Fragment() {
    private lateinit var binding: FragmentPaymentMethodsBinding
    private lateinit var paymentMethodsViewModel: PaymentMethodsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding =
            FragmentPaymentMethodsBinding.inflate(inflater, container, false)
        // Binding to the view lifecycle rather than the fragment stops LiveData in binding
        // expressions from updating a destroyed view.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireNotNull(activity).application
        // The factory supplies the application, and the view model is scoped to this fragment.
        paymentMethodsViewModel = ViewModelProvider(
            this, PaymentMethodsViewModelFactory(
                application = application
            )
        )[PaymentMethodsViewModel::class.java]

        binding.addPaymentMethodFab.setOnClickListener {
            showPaymentMethodEditorDialog()
        }

        binding.paymentMethodsRecyclerView.apply {
            // A tap opens the editor prefilled with that payment, while a long press and the menu
            // button both open the same popup anchored to the row's view.
            val adapter = PaymentMethodsAdapter(
                clickListener = { payment -> showPaymentMethodEditorDialog(payment) },
                longClickListener = { payment, paymentView ->
                    showPaymentMethodPopupMenu(
                        payment,
                        paymentView
                    )
                },
                menuClickListener = { payment, paymentView ->
                    showPaymentMethodPopupMenu(
                        payment,
                        paymentView
                    )
                }
            )
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            setAdapter(adapter)

            // Each list emitted while the view exists is handed to the adapter, which replaces
            // what it shows.
            paymentMethodsViewModel.paymentMethods.observe(
                viewLifecycleOwner
            ) { paymentMethods ->
                adapter.submitList(paymentMethods)
            }
        }

        // Null is ignored. A true value shows the alert that the method still has expenses, then
        // resets to false, so a later redelivery of the same value does not show the alert again.
        paymentMethodsViewModel.paymentMethodHasExpenses.observe(viewLifecycleOwner) { hasExpenses ->
            hasExpenses?.let {
                if (hasExpenses) {
                    val oKAlertDialogFragment =
                        OKAlertDialogFragment.newInstance(R.string.payment_method_delete_alert)
                    oKAlertDialogFragment.show(parentFragmentManager, "Dialog")
                    paymentMethodsViewModel.paymentMethodHasExpenses.value = false
                }
            }
        }

        // Listen for a DeleteAlertDialog callback
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val objectId = bundle.getString("objectId")
            // A missing or blank id from the dialog result is ignored, and nothing is deleted.
            if (!objectId.isNullOrBlank()) {
                paymentMethodsViewModel.deletePaymentMethod(objectId)
            }
        }

        // Listen for a PaymentMethodEditorDialog callback
        setFragmentResultListener("paymentMethodEditorDialog") { _, bundle ->
            val paymentId = bundle.getString("paymentId")
            val paymentName = bundle.getString("paymentName")
            // Bundle.getDouble yields 0.0 and getBoolean false when the key is absent.
            val conversionFee = bundle.getDouble("conversionFee")
            val paymentCurrency = bundle.getString("paymentCurrency")
            val paymentHidden = bundle.getBoolean("paymentHidden")

            // Update
            if (paymentId != null && !paymentName.isNullOrBlank() && !paymentCurrency.isNullOrBlank()) {
                val payment =
                    Payment(
                        paymentId = paymentId,
                        paymentName = paymentName,
                        conversionFeeRate = conversionFee,
                        paymentCurrency = paymentCurrency,
                        paymentHidden = paymentHidden,
                        lastUpdate = Instant.now()
                    )
                paymentMethodsViewModel.savePaymentMethod(payment)



                // Validate, then create
            } else {
                // The name is checked before the currency, so only one alert appears. With
                // paymentId "x" and a blank name, the name alert shows and nothing is saved. With
                // a null paymentId, name "Card" and currency "EUR", a new record is created.
                when {
                    paymentName.isNullOrBlank() -> {
                        val oKAlertDialogFragment =
                            OKAlertDialogFragment.newInstance(R.string.payment_method_name_missing)
                        oKAlertDialogFragment.show(parentFragmentManager, "AlertDialog")
                    }
                    paymentCurrency.isNullOrBlank() -> {
                        val oKAlertDialogFragment =
                            OKAlertDialogFragment.newInstance(R.string.payment_method_currency_missing)
                        oKAlertDialogFragment.show(parentFragmentManager, "AlertDialog")
                    }
                    else -> {
                        // A random UUID becomes the id, and paymentHidden from the bundle is not
                        // passed, so the Payment constructor's default applies.
                        val newPaymentId = UUID.randomUUID().toString()
                        val payment =
                            Payment(
                                paymentId = newPaymentId,
                                paymentName = paymentName,
                                paymentCurrency = paymentCurrency,
                                conversionFeeRate = conversionFee,
                                lastUpdate = Instant.now()
                            )
                        paymentMethodsViewModel.savePaymentMethod(payment)
                    }
                }
            }
        }
    }

    private fun showPaymentMethodEditorDialog(
        payment: Payment? = null
    ) {
        // The value is read directly rather than observed, so it is whatever the LiveData holds at
        // this moment, which can be null.
        val currency = paymentMethodsViewModel.defaultHomeCurrency.value
        val paymentEditorDialogFragment =
            PaymentMethodEditorDialogFragment.newInstance(payment, currency)
        paymentEditorDialogFragment.show(
            parentFragmentManager,
            "PaymentMethodEditorDialogFragment"
        )
    }

    /**
     * This only asks for confirmation, and the deletion itself happens in the deleteAlertDialog
     * result listener in onViewCreated.
     */
    private fun showDeleteAlertDialog(
        paymentId: String
    ) {
        val deleteAlertDialogFragment =
            DeleteAlertDialogFragment.newInstance(
                R.string.delete_payment_method_message,
                paymentId
            )

        deleteAlertDialogFragment.show(parentFragmentManager, "DeleteAlertDialogFragment")
    }


    private fun showPaymentMethodPopupMenu(payment: Payment, view: View) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.inflate(R.menu.payment_method_context_menu)

        // Exactly one of the hide and show items stays visible, chosen by the current flag. For a
        // hidden payment, showPayment is visible and hidePayment is not.
        popupMenu.menu.findItem(R.id.hidePayment).apply {
            popupMenu.menu.findItem(R.id.showPayment).isVisible = payment.paymentHidden
            isVisible = !payment.paymentHidden
        }

        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.editPayment -> {
                    showPaymentMethodEditorDialog(payment)
                    true
                }
                R.id.deletePayment -> {
                    showDeleteAlertDialog(payment.paymentId)
                    true
                }
                // The hide and show items make the same toggle call with the payment, so the
                // visible item only labels which way it goes.
                R.id.hidePayment -> {
                    paymentMethodsViewModel.showOrHidePaymentMethod(payment)
                    true
                }
                R.id.showPayment -> {
                    paymentMethodsViewModel.showOrHidePaymentMethod(payment)
                    true
                }
                else -> false
            }
        }
        // Returning false for any other item leaves the click unhandled by this listener.
        popupMenu.show()
    }
}

/*
 * Shows the premium subscription offer and drives its purchase flow through two fragment-scoped
 * view models. onCreateView inflates the data binding, and onViewCreated uses it, so the view must
 * exist before any listener or observer is attached. Tapping the main button reveals the
 * subscription options only once product details have loaded; otherwise it shows an error dialog
 * and queries the details again. An observer on the details map fills in the total and per-month
 * prices. Each option button asks BillingViewModel for a buy event, which this fragment turns into
 * a purchase flow. Purchase updates are passed to MainActivity, and the screen closes itself once
 * SubscriptionViewModel reports premium.
 */
package app.meldazo.wanderlust.fragments

import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.databinding.FragmentPremiumBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.viewmodels.BillingViewModel
import app.meldazo.wanderlust.viewmodels.SubscriptionViewModel
import timber.log.Timber

class PremiumFragment : Fragment() {
    private lateinit var application: Application
    /**
     * Set in onCreateView and read from onViewCreated on, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentPremiumBinding
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentPremiumBinding.inflate(inflater, container, false)
        // Binds layout expressions to the view's lifecycle, so LiveData in the layout stops
        // updating once the view is destroyed, even if the fragment lives on.
        binding.lifecycleOwner = this.viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireNotNull throws IllegalArgumentException if the fragment is not attached to an
        // activity at this point.
        application = requireNotNull(this.activity).application
        // ViewModelProvider(this) scopes both view models to this fragment, so they survive
        // configuration changes but are not shared with other screens.
        billingViewModel =
            ViewModelProvider(this).get(BillingViewModel::class.java)
        subscriptionViewModel = ViewModelProvider(this).get(SubscriptionViewModel::class.java)

        setClickableTermsAndPrivacyPolicy()

        binding.getPremiumButton.setOnClickListener {
            // User clicks on buy button, allow user to select subscription
            if (!billingViewModel.skusWithSkuDetails.value.isNullOrEmpty()) {
                // Swaps the single buy button for the group of period options; the swap is never
                // undone in this fragment.
                binding.getPremiumButton.visibility = View.GONE
                binding.subscriptionOptionsGroup.visibility = View.VISIBLE
            } else {
                // Nothing to offer yet, so the user is told and a fresh query is started; the user
                // must tap again after the details arrive.
                OKAlertDialogFragment.newInstance(R.string.premium_subscription_options_error_message)
                    .show(parentFragmentManager, "dialog")

                billingViewModel.querySkuDetails()
            }
        }

        // Each option only asks the view model for a purchase; the flow itself starts in the
        // buyEvent observer below, which supplies the activity.
        binding.get1YearSub.setOnClickListener {
            billingViewModel.buy1Year()
        }

        binding.get6MonthsSub.setOnClickListener {
            billingViewModel.buy6Months()
        }

        binding.get3MonthsSub.setOnClickListener {
            billingViewModel.buy3Months()
        }

        binding.get1MonthSub.setOnClickListener {
            billingViewModel.buy1Month()
        }

        // Runs on every new details map; a null map is skipped, and a product missing from the map
        // leaves its views unchanged.
        billingViewModel.skusWithSkuDetails.observe(
            viewLifecycleOwner
        ) { skusWithSkuDetails ->
            skusWithSkuDetails?.let { map ->
                for ((key, value) in map) {
                    // Keys that match none of these product ids are ignored.
                    when (key) {
                        "wanderlust_premium_1_year" -> {
                            // Prices come from the last pricing phase of the first offer; if any
                            // link in the chain is null, the view keeps its old text. The monthly
                            // figure is micros divided by 1000000 as a Long, which drops the
                            // fraction, then by 12.0: 59990000 micros gives 59, then 4.9166...,
                            // formatted with the phase's currency code.
                            value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice?.let { totalPrice ->
                                    binding.get1YearSubTotalPrice.text =
                                        getString(
                                            R.string.premium_subscription_total_annual,
                                            totalPrice
                                        )
                                }
                            (value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.priceAmountMicros?.div(
                                    1000000
                                )?.div(
                                    12.0
                                ))
                                ?.let { monthlyPriceRaw ->
                                    value.subscriptionOfferDetails?.firstOrNull()
                                        ?.pricingPhases?.pricingPhaseList?.last()?.priceCurrencyCode?.let { currencyCode ->
                                            monthlyPriceRaw.formatCurrency(currencyCode)
                                        }?.let { monthlyPrice ->
                                            binding.get1YearSubMonthlyPrice.text =
                                                getString(
                                                    R.string.premium_subscription_monthly_price,
                                                    monthlyPrice
                                                )
                                        }
                                }
                        }
                        "wanderlust_premium_6_months" -> {

                            // Unlike the yearly option, the total is shown as is, without a
                            // wrapping string. The monthly figure divides whole units by 6.0:
                            // 30000000 micros gives 30, then 5.0.
                            value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice?.let { totalPrice ->
                                    binding.get6MonthsSubTotalPrice.text = totalPrice
                                }
                            (value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.priceAmountMicros?.div(
                                    1000000
                                )?.div(6.0))
                                ?.let { monthlyPriceRaw ->
                                    value.subscriptionOfferDetails?.firstOrNull()
                                        ?.pricingPhases?.pricingPhaseList?.last()?.priceCurrencyCode?.let { currencyCode ->
                                            monthlyPriceRaw.formatCurrency(currencyCode)
                                        }?.let { monthlyPrice ->
                                            binding.get6MonthsSubMonthlyPrice.text =
                                                getString(
                                                    R.string.premium_subscription_monthly_price,
                                                    monthlyPrice
                                                )
                                        }
                                }
                        }
                        "wanderlust_premium_3_months" -> {
                            // Same steps as the six-month option with a divisor of 3.0: 15000000
                            // micros gives 15, then 5.0.
                            value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice?.let { totalPrice ->
                                    binding.get3MonthsSubTotalPrice.text = totalPrice
                                }
                            (value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.priceAmountMicros?.div(
                                    1000000
                                )?.div(3.0))
                                ?.let { monthlyPriceRaw ->
                                    value.subscriptionOfferDetails?.firstOrNull()
                                        ?.pricingPhases?.pricingPhaseList?.last()?.priceCurrencyCode?.let { currencyCode ->
                                            monthlyPriceRaw.formatCurrency(currencyCode)
                                        }?.let { monthlyPrice ->
                                            binding.get3MonthsSubMonthlyPrice.text =
                                                getString(
                                                    R.string.premium_subscription_monthly_price,
                                                    monthlyPrice
                                                )
                                        }
                                }
                        }
                        "wanderlust_premium_1_month" -> {
                            // Only the total is filled in here, since a one-month price is already
                            // a monthly price.
                            value.subscriptionOfferDetails?.firstOrNull()
                                ?.pricingPhases?.pricingPhaseList?.last()?.formattedPrice?.let { totalPrice ->
                                    binding.get1MonthSubTotalPrice.text = totalPrice
                                }
                        }
                    }
                }
            }
        }

        // Null events are skipped; the host activity, cast to MainActivity, records the purchases
        // in the event.
        billingViewModel.purchaseUpdateEvent.observe(viewLifecycleOwner) {
            Timber.v("purchase update event received by premium fragment")
            it?.let { purchaseUpdateEvent ->
                (activity as MainActivity).registerPurchases(purchaseUpdateEvent)
            }
        }

        // Each buy* call above ends up here, and the purchase is launched with the host activity
        // because the billing flow needs one to show its UI.
        billingViewModel.buyEvent.observe(viewLifecycleOwner) {
            Timber.v("buy event received by premium fragment")
            billingViewModel.makePurchase(requireActivity(), it)
        }

        // A null or false value hides the progress indicator, so only an explicit true shows it.
        subscriptionViewModel.loading.observe(viewLifecycleOwner) {
            if (it == true) {
                binding.subscriptionStatusProgress.visibility = View.VISIBLE
            } else {
                binding.subscriptionStatusProgress.visibility = View.GONE
            }
        }

        // Only an explicit true closes the screen; false or null leaves the offer visible.
        subscriptionViewModel.hasPremium.observe(viewLifecycleOwner) {
            Timber.v("Has premium: $it")
            if (it == true) {
                this.findNavController().navigateUp()
                Toast.makeText(context, R.string.subscription_purchased_message, Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }

    /**
     * Builds the details text with two tappable ranges, one opening the terms page and one opening
     * the privacy page.
     */
    private fun setClickableTermsAndPrivacyPolicy() {
        val fullText = getString(R.string.premium_subscription_details_body)
        val termsUrl = getString(R.string.terms_link)
        // Opens the terms URL with an ACTION_VIEW intent, so whichever app handles that URL,
        // usually a browser, shows the page.
        val termsClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val openTermsLinkIntent = Intent(Intent.ACTION_VIEW)
                openTermsLinkIntent.data = Uri.parse(termsUrl)
                startActivity(openTermsLinkIntent)
            }
        }

        val termsText = getString(R.string.terms_text)
        // get start and end of the terms text
        val termsStart = fullText.indexOf(termsText)
        // The span covers the first occurrence of the terms text: with the body "Read our Terms"
        // and the text "Terms", start is 9 and end is 14.
        val termsEnd = termsStart + termsText.length

        val privacyUrl = getString(R.string.privacy_link)
        val privacyText = getString(R.string.privacy_text)
        // get start and end of the privacy text
        val privacyStart = fullText.indexOf(privacyText)
        // Found the same way as the terms range; the two ranges are set on the same text
        // independently.
        val privacyEnd = privacyStart + privacyText.length
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val openPrivacyLinkIntent = Intent(Intent.ACTION_VIEW)
                openPrivacyLinkIntent.data = Uri.parse(privacyUrl)
                startActivity(openPrivacyLinkIntent)
            }
        }

        val fullTextSpannable = SpannableString(fullText)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span, which
        // matters little here because the text is never edited.
        fullTextSpannable.setSpan(
            termsClickableSpan,
            termsStart,
            termsEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        fullTextSpannable.setSpan(
            privacyClickableSpan,
            privacyStart,
            privacyEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The spans only receive taps once a LinkMovementMethod is set as the movement method
        // below.
        binding.subscriptionDetailsBody.text = fullTextSpannable
        // make TextView clickable
        binding.subscriptionDetailsBody.movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight removes the tint that the movement method would otherwise draw
        // over a tapped link.
        binding.subscriptionDetailsBody.highlightColor = Color.TRANSPARENT
    }
}

package app.meldazo.wanderlust.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.ExpenseMarkerInfoWindowData
import app.meldazo.wanderlust.databinding.MapInfoWindowBinding
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import java.time.format.FormatStyle
import timber.log.Timber

class CustomInfoWindowAdapter(private val context: Context) : GoogleMap.InfoWindowAdapter {

    /**
     * Every branch below returns a populated view, so this view replaces the whole default info
     * window frame, background included.
     */
    override fun getInfoWindow(marker: Marker): View? {
        // 1. Inflate the layout
        val binding: MapInfoWindowBinding = DataBindingUtil.inflate(
                LayoutInflater.from(context), R.layout.map_info_window, null, false
        )

        // Any failure below lands in the outer catch, such as a null or foreign tag or an
        // unparseable colour. Views set before the failing step keep their values.
        try {
            // 2. Retrieve the ExpenseMarkerInfoWindowData associated with this marker.
            val markerInfoWindowData = marker.tag as ExpenseMarkerInfoWindowData

            // 3. Use it to populate the info window
            binding.description.text = markerInfoWindowData.description
            binding.categoryIcon.setImageResource(markerInfoWindowData.categoryIcon)
            // Color.parseColor throws IllegalArgumentException for an unrecognised colour string.
            // That ends population here and falls back to the marker title.
            val categoryColour = Color.parseColor(markerInfoWindowData.categoryColour)
            binding.categoryIcon.setColorFilter(categoryColour)

            // Try to set the border to the same colour as the category icon
            try {
                // Need to cast background as GradientDrawable
                val drawable = binding.rootContainer.background as GradientDrawable
                // The stroke width is in pixels, not dp. A background that is not a
                // GradientDrawable only skips the border; the rest is still filled in.
                drawable.setStroke(2, categoryColour)
            } catch (e: Exception) {
                Timber.v("Could not cast background to GradientDrawable: $e")
            }
            binding.date.text = markerInfoWindowData.date.formatDate(context, FormatStyle.FULL)

            // With no address name, the row is hidden and cleared so it takes no space.
            if (markerInfoWindowData.address.name != null) {
                binding.address.text = markerInfoWindowData.address.name
                binding.address.visibility = View.VISIBLE
            } else {
                binding.address.text = null
                binding.address.visibility = View.GONE
            }

            // check if primary currency setting is true or false
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            // If the setting was never written, it reads as false, so the home-currency total is
            // shown first.
            val primaryCurrency = sharedPreferences.getBoolean(context.getString(R.string.setting_primary_currency_key), false)
            val colorGreen = ContextCompat.getColor(context, R.color.colorGreen)
            val colorText = ContextCompat.getColor(context, R.color.colorMapInfoWindowText)

            // The three branches cover every case. With the same currency, the setting is ignored.
            // Otherwise, for example with home USD and purchase EUR, the setting on shows EUR
            // purchaseAmount first and USD expenseTotal second; off swaps them.
            when {
                markerInfoWindowData.purchaseCurrency == markerInfoWindowData.homeCurrency -> {
                    // If the purchase currency is the home currency, disregard the primary currency setting and just display the purchase currency.
                    if (markerInfoWindowData.refund) {
                        // If the expense is a refund, display "Refund: $xx.xx" in green
                        binding.primaryAmount.text = context.getString(R.string.refund_in_expense_list,
                                markerInfoWindowData.expenseTotal.formatCurrency(markerInfoWindowData.homeCurrency))
                        binding.primaryAmount.setTextColor(colorGreen)
                    } else {
                        // If the expense is not a refund, display in the default text colour
                        binding.primaryAmount.text = markerInfoWindowData.expenseTotal.formatCurrency(markerInfoWindowData.homeCurrency)
                        binding.primaryAmount.setTextColor(colorText)
                    }
                    // Both amounts are in one currency here, so a second line would repeat the
                    // first.
                    binding.secondaryAmount.visibility = View.GONE
                }
                markerInfoWindowData.purchaseCurrency != markerInfoWindowData.homeCurrency && primaryCurrency -> {
                    // If the setting is on show purchase currency, and the purchase currency is not the home currency
                    if (markerInfoWindowData.refund) {
                        // If the expense is a refund, display "Refund: $xx.xx" in green
                        binding.primaryAmount.text = context.getString(R.string.refund_in_expense_list,
                                markerInfoWindowData.purchaseAmount.formatCurrency(markerInfoWindowData.purchaseCurrency))
                        binding.primaryAmount.setTextColor(colorGreen)
                    } else {
                        // If the expense is not a refund, display the purchase amount in the default text colour
                        binding.primaryAmount.text = markerInfoWindowData.purchaseAmount.formatCurrency(markerInfoWindowData.purchaseCurrency)
                        binding.primaryAmount.setTextColor(colorText)
                    }
                    binding.secondaryAmount.text = markerInfoWindowData.expenseTotal.formatCurrency(markerInfoWindowData.homeCurrency)
                    binding.secondaryAmount.visibility = View.VISIBLE
                }

                !primaryCurrency && markerInfoWindowData.purchaseCurrency != markerInfoWindowData.homeCurrency -> {
                    if (markerInfoWindowData.refund) {
                        // If the expense is a refund, display "Refund: $xx.xx" in green
                        binding.primaryAmount.text = context.getString(R.string.refund_in_expense_list,
                                markerInfoWindowData.expenseTotal.formatCurrency(markerInfoWindowData.homeCurrency))
                        binding.primaryAmount.setTextColor(colorGreen)
                    } else {
                        // If the expense is not a refund, display the total in the default text colour
                        binding.primaryAmount.text = markerInfoWindowData.expenseTotal.formatCurrency(markerInfoWindowData.homeCurrency)
                        binding.primaryAmount.setTextColor(colorText)
                    }
                    binding.secondaryAmount.text = markerInfoWindowData.purchaseAmount.formatCurrency(markerInfoWindowData.purchaseCurrency)
                    binding.secondaryAmount.visibility = View.VISIBLE
                }
            }

        } catch (e: Exception) {
            // With no usable data, only the marker title is shown in the description.
            Timber.v("Could not cast tag to MarkerInfoWindowData: $e")
            binding.description.text = marker.title
        }

        // Never null, so the map does not consult getInfoContents for these markers.
        return binding.root
    }

    /**
     * Ignored while getInfoWindow returns a view.
     */
    override fun getInfoContents(marker: Marker): View? {
        return null
    }
}

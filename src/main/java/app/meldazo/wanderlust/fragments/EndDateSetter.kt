/*
 * Checks a picked end date against a fixed start date, showing an alert when it falls earlier and
 * otherwise storing it in the trip editor's view model.
 */
package app.meldazo.wanderlust.fragments

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import java.time.LocalDate
import java.time.ZoneId

class EndDateSetter(private val startDate: LocalDate, private val fragment: TripEditorFragment) : (Long?) -> Unit {
    override fun invoke(endDate: Long?) {
        // prevent user selecting an end date that is earlier than the start date
        val startDateInstant = startDate.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
        // The start date becomes UTC-midnight milliseconds, so an end date equal to that value
        // passes; a null end date throws at the !! check.
        if (endDate!! < startDateInstant) {
            val alert = OKAlertDialogFragment.newInstance(R.string.early_end_date_alert)
            alert.show(fragment.parentFragmentManager, "dialog")
        }
        else {
            fragment.tripEditorViewModel.apply { this.setEndDate(endDate) }
        }
    }
}

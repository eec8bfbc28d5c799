/*
 * Forwards each picked start date, null included, straight to the trip editor's view model.
 */
package app.meldazo.wanderlust.fragments

class StartDateSetter(private val fragment: TripEditorFragment) : (Long?) -> Unit {
    override fun invoke(startDate: Long?) {
        fragment.tripEditorViewModel.apply { this.setStartDate(startDate) }
    }
}

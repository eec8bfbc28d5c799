/*
 * Shows a trip's spending as a pie chart with a legend list and as a bar chart, each narrowed by
 * filters held in SummaryViewModel. onCreateView inflates the data binding, then onViewCreated
 * builds the view model through SummaryViewModelFactory and registers LiveData observers that
 * switch visibility, labels and chart data. Taps on the filter labels open a ListPopupWindow or a
 * MaterialDatePicker, whose choices go back into the view model through its setters, and the
 * observers react to whatever those LiveData then emit. In every list popup, index 0 is the "all"
 * entry and maps to null, while entry i maps to element i - 1 of the source list.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.ListPopupWindow
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.PieChartLegendAdapter
import app.meldazo.wanderlust.databinding.FragmentSummaryBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.viewmodels.SummaryViewModel
import app.meldazo.wanderlust.viewmodels.factories.SummaryViewModelFactory
import app.meldazo.wanderlust.views.Slice
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class SummaryFragment : Fragment() {
    /**
     * Assigned in onCreateView, so it must run before onViewCreated or the popup methods touch any
     * view.
     */
    private lateinit var binding: FragmentSummaryBinding
    // viewModel
    internal lateinit var summaryViewModel: SummaryViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSummaryBinding.inflate(inflater, container, false)
        // Giving the binding a lifecycle owner lets LiveData expressions in the layout refresh;
        // without one, bound LiveData values would not update on screen.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // create viewmodel
        val application = requireNotNull(this.activity).application
        val factory = SummaryViewModelFactory(application)
        // Scoping the provider to this fragment keeps one SummaryViewModel across configuration
        // changes; the factory is needed because the view model is built with the Application.
        summaryViewModel = ViewModelProvider(this, factory).get(SummaryViewModel::class.java)

        // observe tripid
        summaryViewModel.currentTripId.observe(viewLifecycleOwner) {
            // Only a null trip id is handled here: both charts are hidden and the empty group is
            // shown, while for a non-null id the chart observers below decide visibility.
            if (it == null) {
                binding.pieChartView.visibility = View.GONE
                binding.barChartView.visibility = View.GONE
                binding.emptyViewGroup.visibility = View.VISIBLE
            }
        }

        /******** pie chart filter month ********/

        // observe trip months
        summaryViewModel.tripMonths.observe(viewLifecycleOwner) {
            // enable month spinner if more than one month
            if (it != null && it.size >= 2) {
                // The month selector is shown only for two or more months; with zero or one, the
                // filter is reset to null so a hidden selector cannot keep restricting the pie
                // chart.
                binding.pieChartMonth.visibility = View.VISIBLE
            } else {
                summaryViewModel.setPieFilterMonth(null)
                binding.pieChartMonth.visibility = View.GONE
            }
        }

        // observe filter month
        summaryViewModel.pieFilterMonth.observe(viewLifecycleOwner) {
            // Same pattern as the month popup, so the label text matches the entry the user
            // picked; a null filter sets the text to null.
            val formatter = DateTimeFormatter.ofPattern("MMMM y")
            binding.pieChartMonth.text = it?.format(formatter)
        }

        binding.pieChartMonth.setOnClickListener {
            showPieChartMonthPopupWindow(it)
        }

        /******** pie chart filter group ********/

        // observe linked groups
        summaryViewModel.linkedGroups.observe(viewLifecycleOwner) {
            // enable group spinners if more than one group
            if (it != null && it.size >= 2) {
                // Both group selectors share linkedGroups, so with fewer than two groups both the
                // pie and the bar group filters are cleared together.
                binding.pieChartGroup.visibility = View.VISIBLE
                binding.barChartGroup.visibility = View.VISIBLE
            } else {
                summaryViewModel.setBarFilterGroup(null)
                summaryViewModel.setPieFilterGroup(null)
                binding.pieChartGroup.visibility = View.GONE
                binding.barChartGroup.visibility = View.GONE
            }
        }

        // observe filter group
        summaryViewModel.pieFilterGroup.observe(viewLifecycleOwner) {
            binding.pieChartGroup.text = it?.groupName
        }

        summaryViewModel.barFilterGroup.observe(viewLifecycleOwner) {
            binding.barChartGroup.text = it?.groupName
        }

        binding.pieChartGroup.setOnClickListener {
            showPieChartGroupPopupWindow(it)
        }

        binding.barChartGroup.setOnClickListener {
            showBarChartGroupPopupWindow(it)
        }

        /******** pie chart filter country ********/

        // observe linked countries
        summaryViewModel.linkedCountries.observe(viewLifecycleOwner) {
            // Same two-or-more rule as months and groups; only the pie chart has a country filter,
            // so only it is reset here.
            if (it != null && it.size >= 2) {
                binding.pieChartCountry.visibility = View.VISIBLE
            } else {
                summaryViewModel.setFilterCountry(null)
                binding.pieChartCountry.visibility = View.GONE
            }
        }

        // observe country
        summaryViewModel.filterCountry.observe(viewLifecycleOwner) {
            binding.pieChartCountry.text = it?.countryName
        }

        binding.pieChartCountry.setOnClickListener {
            showPieChartCountryPopupWindow(it)
        }

        /******** bar chart filter interval ********/

        // observe interval
        summaryViewModel.filterInterval.observe(viewLifecycleOwner) {
            // The interval filter holds the localized label chosen in the interval popup, so it is
            // shown as is.
            binding.barChartInterval.text = it
        }

        binding.barChartInterval.setOnClickListener {
            showBarChartIntervalPopupWindow(it)
        }

        /******** pie chart ********/
        val chart = binding.pieChart
        val pieChartRecyclerview = binding.pieChartRecyclerview
        val adapter = PieChartLegendAdapter()

        // The application context is enough here because the layout manager only measures and
        // positions rows.
        pieChartRecyclerview.layoutManager = LinearLayoutManager(application)
        pieChartRecyclerview.addItemDecoration(
            DividerItemDecoration(
                pieChartRecyclerview.context, DividerItemDecoration.VERTICAL
            )
        )
        pieChartRecyclerview.adapter = adapter

        // Each new list rebuilds both the legend and the slices, then settles which of the pie
        // chart, its empty view and the whole-screen empty group is visible.
        summaryViewModel.pieChartItems.observe(viewLifecycleOwner) { items ->
            // show empty view group if no items
            if (items.isNullOrEmpty()) {
                // unless there is filter applied, then show empty pie chart only
                if (summaryViewModel.pieFilterGroup.value != null || summaryViewModel.filterCountry.value != null || summaryViewModel.pieFilterMonth.value != null) {
                    // With no items while a pie filter (group, country or month) is set, both
                    // cards stay visible and only the pie shows its empty view, so the user can
                    // still reach the filters and undo them.
                    binding.pieChartView.visibility = View.VISIBLE
                    binding.barChartView.visibility = View.VISIBLE
                    binding.emptyViewGroup.visibility = View.GONE
                    chart.visibility = View.GONE
                    pieChartRecyclerview.visibility = View.GONE
                    binding.pieChartEmptyView.visibility = View.VISIBLE
                } else {
                    // No items and no pie filter means nothing to summarize, so both cards give
                    // way to the empty group.
                    binding.pieChartView.visibility = View.GONE
                    binding.barChartView.visibility = View.GONE
                    binding.emptyViewGroup.visibility = View.VISIBLE
                }
                return@observe
            }

            // The legend gets every item, including those with zero expense, while only positive
            // expenses become slices below.
            adapter.calculateTotalAndSubmitList(items)
            val slices = ArrayList<Slice>()
            for (item in items) {
                // An item becomes a slice only if its expense is positive and itemIcon names a
                // drawable resource; getIdentifier returns 0 for an unknown name, and that item is
                // skipped, so the chart can have fewer slices than the legend has rows.
                if (item.itemExpense > 0) {
                    // get icon drawable
                    val resources = application.resources
                    val resourceId =
                        resources.getIdentifier(item.itemIcon, "drawable", application.packageName)
                    (if (resourceId != 0) ContextCompat.getDrawable(application, resourceId) else null)?.let {
                        slices.add(
                            Slice(
                                item.itemColour, item.itemExpense.toFloat(), drawable = it
                            )
                        )
                    }
                }
            }

            // Called even with an empty list, so slices from earlier emissions are replaced.
            chart.replaceSlices(slices)

            // Hidden when no item produced a slice, for example when every item has zero expense,
            // while the legend stays visible.
            if (slices.isEmpty()) {
                chart.visibility = View.GONE
            } else {
                chart.visibility = View.VISIBLE
            }

            // make sure its visible
            binding.pieChartView.visibility = View.VISIBLE
            binding.barChartView.visibility = View.VISIBLE
            binding.pieChartEmptyView.visibility = View.GONE
            pieChartRecyclerview.visibility = View.VISIBLE
            binding.emptyViewGroup.visibility = View.GONE
        }

        /******** bar chart ********/

        summaryViewModel.barChartItems.observe(viewLifecycleOwner) { data ->

            // show empty view if all bar values are zero
            val nonZeroBars = mutableListOf<Float>()
            // Only the count of non-zero values is used; for three bars all at 0F the list stays
            // empty and the empty view is shown.
            data?.bars?.forEach { bar ->
                if (bar.spent != 0F) {
                    nonZeroBars.add(bar.spent)
                }
            }
            // A null payload or all-zero bars shows the empty view without calling replaceBars, so
            // the chart keeps its previous bars while hidden.
            if (data == null || nonZeroBars.size == 0) {
                binding.barChart.visibility = View.GONE
                binding.barChartEmptyView.visibility = View.VISIBLE
                return@observe
            }

            // bind data to chart and make it visible
            binding.barChart.replaceBars(data)
            binding.barChart.visibility = View.VISIBLE
            binding.barChartEmptyView.visibility = View.GONE
        }

        // picker date range
        binding.barChartDateRange.setOnClickListener {
            // The builder is created fresh on each tap so the pre-selection reflects the current
            // filter.
            val dateRangePicker = MaterialDatePicker.Builder.dateRangePicker()
                .setTheme(R.style.AppTheme_DatePickerDialog)

            // set pre-selected dates
            summaryViewModel.filterDates.value?.let { dates ->
                if (!dates.first.isNullOrBlank() && !dates.second.isNullOrBlank()) {
                    // The stored dates are ISO strings that LocalDate.parse reads; they become
                    // UTC-midnight milliseconds because the material date picker selects days as
                    // UTC millis.
                    val sMilli = LocalDate.parse(dates.first)
                        .atStartOfDay(ZoneId.of("UTC"))
                        .toInstant()
                        .toEpochMilli()
                    val eMilli = LocalDate.parse(dates.second)
                        .atStartOfDay(ZoneId.of("UTC"))
                        .toInstant()
                        .toEpochMilli()
                    // The picker takes an androidx.core.util.Pair of start and end millis, which
                    // is why that Pair is imported instead of Kotlin's.
                    dateRangePicker.setSelection(Pair(sMilli, eMilli))
                }
            }

            val picker = dateRangePicker.build()

            // The confirmed pair holds UTC-midnight Long millis and is passed to setFilterDates
            // unchanged.
            picker.addOnPositiveButtonClickListener { pair ->
                summaryViewModel.setFilterDates(pair.first, pair.second)
            }
            // The fragment's toString() serves as the tag for the picker dialog.
            picker.show(
                parentFragmentManager, this.toString()
            )
        }

        // observe filter dates
        summaryViewModel.filterDates.observe(viewLifecycleOwner) {
            // hide clear button and show default dates if there is no value
            if (it == null || it.first.isNullOrBlank() || it.second.isNullOrBlank()) {
                // Without both dates, the label falls back to the default text and the clear
                // button is hidden.
                binding.barChartDateRange.text =
                    getString(R.string.bar_chart_date_range_default_dates)
                binding.clearDateRangeButton.visibility = View.GONE
                return@observe
            }

            // parse string dates to instants two hours after local midnight
            val sInstant: Instant? =
                LocalDate.parse(it.first).atStartOfDay(ZoneId.systemDefault()).plusHours(2)
                    .toInstant()
            // Moving two hours past local midnight keeps each instant inside its stored calendar
            // day in the device zone, which is the zone DateUtils formats in.
            val eInstant: Instant? =
                LocalDate.parse(it.second).atStartOfDay(ZoneId.systemDefault()).plusHours(2)
                    .toInstant()

            // clear date range text if dates could not be parsed
            if (sInstant == null || eInstant == null) {
                binding.barChartDateRange.text = null
                binding.clearDateRangeButton.visibility = View.GONE
                return@observe
            }

            // set date range and make clear button visible
            binding.barChartDateRange.text = DateUtils.formatDateRange(
                context,
                sInstant.toEpochMilli(),
                eInstant.toEpochMilli(),
                DateUtils.FORMAT_ABBREV_MONTH or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR
            )
            // The clear button appears only while a complete range is shown.
            binding.clearDateRangeButton.visibility = View.VISIBLE
        }

        // clear dates
        binding.clearDateRangeButton.setOnClickListener {
            // Once filterDates becomes null or blank, the observer above restores the default
            // label and hides this button.
            summaryViewModel.clearFilterDates()
        }

        // more info
        binding.barChartMoreInfoButton.setOnClickListener {
            // show dialog
            OKAlertDialogFragment.newInstance(R.string.bar_chart_more_info_message)
                .show(parentFragmentManager, "dialog")
        }
    }

    /**
     * Lists "all months" followed by each trip month and does nothing when there are no months.
     * months is captured when the popup opens, so a click resolves against the list that was
     * shown; picking entry 2 sets months[1].
     */
    private fun showPieChartMonthPopupWindow(anchorView: View) {
        val months = summaryViewModel.tripMonths.value
        if (months.isNullOrEmpty()) return
        val popupWindow =
            ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
        // Matching the anchor's width makes the list line up under its label; a modal popup takes
        // focus, and touching outside it dismisses it.
        popupWindow.width = anchorView.width
        popupWindow.anchorView = anchorView
        popupWindow.isModal = true

        // convert months to string
        val stringList = mutableListOf<String>()
        val allMonths = getString(R.string.all_months)
        stringList.add(allMonths)
        for (month in months) {
            // Formatted with the same pattern as the month label, so the popup entry and the label
            // read the same.
            val formatter = DateTimeFormatter.ofPattern("MMMM y")
            stringList.add(month.format(formatter))
        }

        popupWindow.setAdapter(ArrayAdapter(requireContext(), R.layout.chart_spinner_item, stringList))

        // set item click listener
        popupWindow.setOnItemClickListener { _, _, index, _ ->
            popupWindow.dismiss()

            // set null if its first item i.e. all months
            if (index == 0) {
                summaryViewModel.setPieFilterMonth(null)
            } else {
                // change selected month
                val month = months[index - 1]
                summaryViewModel.setPieFilterMonth(month)
            }
        }
        popupWindow.show()
    }

    /**
     * Builds "all groups" plus each group name from linkedGroups and writes only the pie group
     * filter; returns early when there are no groups.
     */
    private fun showPieChartGroupPopupWindow(anchorView: View) {
        val groups = summaryViewModel.linkedGroups.value
        if (groups.isNullOrEmpty()) return
        val popupWindow =
            ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
        popupWindow.width = anchorView.width
        popupWindow.anchorView = anchorView
        popupWindow.isModal = true

        // convert groups to string
        val stringList = mutableListOf<String>()
        val allGroups = getString(R.string.all_groups)
        stringList.add(allGroups)
        for (group in groups) {
            stringList.add(group.groupName)
        }

        popupWindow.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.chart_spinner_item,
                stringList
            )
        )

        // set item click listener
        popupWindow.setOnItemClickListener { _, _, index, _ ->
            popupWindow.dismiss()

            // set null if its first item i.e. all groups
            if (index == 0) {
                summaryViewModel.setPieFilterGroup(null)
            } else {
                // change selected group
                val group = groups[index - 1]
                // groups is the list captured when the popup opened, so index - 1 stays aligned
                // with the names shown.
                summaryViewModel.setPieFilterGroup(group)
            }
        }
        popupWindow.show()
    }

    /**
     * Same pattern for countries: index 0 clears the country filter and entry i selects
     * countries[i - 1]; returns early without countries.
     */
    private fun showPieChartCountryPopupWindow(anchorView: View) {
        val countries = summaryViewModel.linkedCountries.value
        if (countries.isNullOrEmpty()) return
        val popupWindow =
            ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
        popupWindow.width = anchorView.width
        popupWindow.anchorView = anchorView
        popupWindow.isModal = true

        // convert countries to string
        val stringList = mutableListOf<String>()
        val allCountries = getString(R.string.all_countries)
        stringList.add(allCountries)
        for (country in countries) {
            stringList.add(country.countryName)
        }

        popupWindow.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.chart_spinner_item,
                stringList
            )
        )

        // set item click listener
        popupWindow.setOnItemClickListener { _, _, index, _ ->
            popupWindow.dismiss()

            // set null if its first item i.e. all countries
            if (index == 0) {
                summaryViewModel.setFilterCountry(null)
            } else {
                // change selected country
                val country = countries[index - 1]
                summaryViewModel.setFilterCountry(country)
            }
        }
        popupWindow.show()
    }

    /**
     * Shows the same group list as the pie popup but writes setBarFilterGroup, so the bar and pie
     * group filters are chosen independently.
     */
    private fun showBarChartGroupPopupWindow(anchorView: View) {
        val groups = summaryViewModel.linkedGroups.value
        if (groups.isNullOrEmpty()) return
        val popupWindow =
            ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
        popupWindow.width = anchorView.width
        popupWindow.anchorView = anchorView
        popupWindow.isModal = true

        // convert groups to string
        val stringList = mutableListOf<String>()
        val allGroups = getString(R.string.all_groups)
        stringList.add(allGroups)
        for (group in groups) {
            stringList.add(group.groupName)
        }

        popupWindow.setAdapter(
            ArrayAdapter(
                requireContext(),
                R.layout.chart_spinner_item,
                stringList
            )
        )

        // set item click listener
        popupWindow.setOnItemClickListener { _, _, index, _ ->
            popupWindow.dismiss()

            // set null if its first item i.e. all groups
            if (index == 0) {
                summaryViewModel.setBarFilterGroup(null)
            } else {
                // change selected group
                val group = groups[index - 1]
                summaryViewModel.setBarFilterGroup(group)
            }
        }
        popupWindow.show()
    }

    /**
     * Offers day, week and month as localized strings and passes the chosen string itself, not its
     * index, to setFilterInterval. Unlike the other popups it needs no view model data and always
     * opens.
     */
    private fun showBarChartIntervalPopupWindow(anchorView: View) {
        // convert intervals to string
        val stringList = mutableListOf<String>()
        stringList.add(getString(R.string.bar_chart_interval_day))
        stringList.add(getString(R.string.bar_chart_interval_week))
        stringList.add(getString(R.string.bar_chart_interval_month))

        val popupWindow =
            ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
        popupWindow.width = anchorView.width
        popupWindow.anchorView = anchorView
        popupWindow.isModal = true

        popupWindow.setAdapter(ArrayAdapter(requireContext(), R.layout.chart_spinner_item, stringList))

        // set item click listener
        popupWindow.setOnItemClickListener { _, _, index, _ ->
            popupWindow.dismiss()

            // set interval
            if (index == 0) {
                // day
                summaryViewModel.setFilterInterval(stringList[0])
            } else {
                // change selected interval
                summaryViewModel.setFilterInterval(stringList[index])
            }
        }
        popupWindow.show()
    }

    /**
     * newInstance takes no arguments and passes none to the fragment.
     */
    companion object {
        /**
         * @return A new instance of fragment SummaryFragment.
         */
        fun newInstance(): SummaryFragment = SummaryFragment()
    }
}

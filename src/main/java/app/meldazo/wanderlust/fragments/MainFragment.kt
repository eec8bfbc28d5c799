/*
 * Shows the current trip's expenses in a tabbed pager and keeps the action bar title, ad banner,
 * add button and menu items in step with LiveData from MainViewModel. A TSV export starts from the
 * menu through exportToTSV(). When tsvUri then emits, the fragment shares the file through a
 * chooser. It calls deleteTsvFile() once the chooser returns and before each navigation away. The
 * currentTrip observer fills tripNameForTSV, which the share step reads. mainViewModel is assigned
 * in onViewCreated, and the menu code reads it afterwards.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.MainPagerAdapter
import app.meldazo.wanderlust.databinding.FragmentMainBinding
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.viewmodels.MainViewModel
import app.meldazo.wanderlust.viewmodels.factories.MainViewModelFactory
import com.google.android.gms.ads.AdRequest
import com.google.android.material.tabs.TabLayoutMediator
import java.io.File

/**
 * Main Fragment contains a viewpager2 with tabs, an ad banner and a button
 * for adding expenses to the current trip.
 */
class MainFragment : Fragment() {

    private lateinit var mainViewModel: MainViewModel
    private lateinit var binding: FragmentMainBinding
    /**
     * Set only by the currentTrip observer and read as the share subject, so that observer must
     * have run at least once before tsvUri emits.
     */
    private lateinit var tripNameForTSV: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMainBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment at all.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val application = requireNotNull(this.activity).application
        val dataSourceFactory = MainViewModelFactory(application)
        // Scoped to this fragment, so the same view model and its LiveData outlive configuration
        // changes of the fragment's view.
        mainViewModel = ViewModelProvider(this, dataSourceFactory).get(MainViewModel::class.java)

        // Banner visibility depends on two sources, so each observer reads the other LiveData's
        // current value. The banner shows only when hasPremium is not true and a trip exists. A
        // null hasPremium counts as not premium.
        mainViewModel.hasPremium.observe(viewLifecycleOwner, { hasPremium ->
            val currentTrip = mainViewModel.currentTrip.value
            if (hasPremium == true){
                binding.adView.visibility = View.GONE
            } else {
                val adView = binding.adView
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
                // The ad is loaded even without a trip, but the banner stays hidden until the
                // currentTrip observer finds one.
                if (currentTrip != null) {
                    binding.adView.visibility = View.VISIBLE
                }
            }
        })

        // Set title and trip name for TSV file
        mainViewModel.currentTrip.observe(viewLifecycleOwner, { trip ->
            val hasPremium = mainViewModel.hasPremium.value ?: false
            if ( trip != null ) {
                (activity as AppCompatActivity).supportActionBar?.title = trip.tripName
                tripNameForTSV = getString(R.string.tsv_filename, trip.tripName)
                // hasPremium defaults to false here, so the banner shows while the premium state
                // is still unknown.
                if (!hasPremium) { binding.adView.visibility = View.VISIBLE }
            } else {
                (activity as AppCompatActivity).supportActionBar?.title = getString(R.string.app_name)
                tripNameForTSV = getString(R.string.tsv_filename_error)
                binding.adView.visibility = View.GONE
            }
        })

        val viewPager = binding.viewpager
        val tabLayout = binding.tabs
        val adapter = MainPagerAdapter(childFragmentManager, lifecycle)
        viewPager.adapter = adapter
        // Records the selected tab index in the view model so that it is kept across view
        // recreation.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                mainViewModel.viewPagerPage.value = position
            }
        })

        mainViewModel.showFAB.observe(viewLifecycleOwner, { shouldShowFAB ->
            if (shouldShowFAB == true){
                binding.addExpenseFab.show()
            } else {
                binding.addExpenseFab.hide()
            }
        })

        // Any TSV file left from an earlier export is removed before leaving for the expense
        // editor.
        binding.addExpenseFab.setOnClickListener { view ->
            mainViewModel.deleteTsvFile()
            view.findNavController().navigate(MainFragmentDirections.actionMainFragmentToExpenseEditorFragment())
        }

        // The adapter is also passed as the TabConfigurationStrategy, so it supplies each tab's
        // label. With autoRefresh set to true, the tabs are rebuilt when the adapter's data
        // changes.
        TabLayoutMediator(tabLayout, viewPager, true, adapter).attach()

        // Handle the result of sharing the TSV file and delete the TSV file
        // created once the chooser returns OK or cancelled.
        val resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK || result.resultCode == Activity.RESULT_CANCELED) {
                // Other result codes leave the file in place until a later navigation or export
                // deletes it.
                mainViewModel.deleteTsvFile()
            }
        }

        // The emitted value is only checked for null. The URI is rebuilt from the fixed path
        // documents/<tsv_temp_filename>, which must match where the view model writes the file.
        mainViewModel.tsvUri.observe(viewLifecycleOwner, { exportData ->
            if (exportData != null){
                val filesDir = File(requireContext().filesDir, "documents")
                val file = File(filesDir, getString(R.string.tsv_temp_filename))
                // The authority must equal the FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                val tsvUri = FileProvider.getUriForFile(requireContext(), "app.meldazo.wanderlust.fileprovider", file)
                val shareIntent = Intent()
                shareIntent.apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_STREAM, tsvUri)
                    putExtra(Intent.EXTRA_SUBJECT, tripNameForTSV)
                    type = "text/tsv"
                }

                // If no installed app accepts a SEND intent of this type, a dialog is shown
                // instead of an empty chooser.
                if (shareIntent.resolveActivity(requireContext().packageManager) != null) {
                    resultLauncher.launch(Intent.createChooser(shareIntent, getString(R.string.save_tsv)))
                } else {
                    val alertDialog = OKAlertDialogFragment.newInstance(R.string.no_TSV_application)
                    alertDialog.show(parentFragmentManager, "AlertDialog")
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.main_menu, menu)
        val mapMenuItem = menu.findItem(R.id.mapFragment)
        val editTripMenuItem = menu.findItem(R.id.editTrip)
        val exportTSVMenuItem = menu.findItem(R.id.exportTSV)
        val shareTripMenuItem = menu.findItem(R.id.shareTrip)

        // These observers are added each time the menu is created. Having a trip does not reveal
        // shareTrip by itself; the isTripOwner observer below decides that.
        mainViewModel.currentTrip.observe(viewLifecycleOwner, { currentTrip ->
            if (currentTrip != null) {
                mapMenuItem.isVisible = true
                editTripMenuItem.isVisible = true
                exportTSVMenuItem.isVisible = true
            } else {
                mapMenuItem.isVisible = false
                shareTripMenuItem.isVisible = false
                editTripMenuItem.isVisible = false
                exportTSVMenuItem.isVisible = false
            }
        })

        // A null owner flag hides the share item, so only a confirmed owner can open the
        // companions screen.
        mainViewModel.isTripOwner.observe(viewLifecycleOwner, { isTripOwner ->
            if (isTripOwner == null) shareTripMenuItem.isVisible = false
            else shareTripMenuItem.isVisible = isTripOwner
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            R.id.editTrip -> {
                // Without a loaded trip there is no id to pass, so the item does nothing.
                val tripId = mainViewModel.currentTrip.value?.tripId
                if (tripId != null) {
                    mainViewModel.deleteTsvFile()
                    findNavController().navigate(MainFragmentDirections.actionMainFragmentToTripEditorFragment(tripId))
                }
            }
            R.id.mapFragment -> {
                mainViewModel.deleteTsvFile()
                findNavController().navigate(MainFragmentDirections.actionMainFragmentToMapFragment())
            }
            R.id.shareTrip -> {
                val tripId = mainViewModel.currentTrip.value?.tripId
                if (tripId != null) {
                    mainViewModel.deleteTsvFile()
                    findNavController().navigate(MainFragmentDirections.actionMainFragmentToTripCompanionsFragment(tripId))
                }
            }
            R.id.exportTSV -> {
                // No navigation happens here; the result comes back through the tsvUri observer in
                // onViewCreated.
                mainViewModel.exportToTSV()
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Returns true for the four handled items. Unknown ids fall through to the superclass
        // result.
        return true
    }
}

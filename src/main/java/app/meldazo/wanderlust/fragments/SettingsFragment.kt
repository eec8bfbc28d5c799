/*
 * Builds the settings screen from an XML preference resource and attaches a handler to each
 * preference in onCreatePreferences. Switch changes are either copied into default
 * SharedPreferences under fixed keys or passed to SettingsViewModel insert calls, and the image
 * cache size is clamped before it is stored. Click preferences navigate, open links, start a sync
 * at most once a day through the companion helper, or open confirmation dialogs for logout and
 * account deletion. LiveData from the view model then hides the account options for anonymous or
 * signed-out users and reports whether deletion succeeded or failed, resetting each flag after
 * handling it.
 */
package app.meldazo.wanderlust.fragments

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.viewmodels.SettingsViewModel
import app.meldazo.wanderlust.viewmodels.factories.SettingsViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import timber.log.Timber

/**
 * This is the settings fragment for the app. It saves user preferences such as hiding group trips,
 * using imperial units, showing recently used currencies, splitting expenses, the image cache size
 * and the app theme. The other settings are recover data, manual sync, logout, delete account,
 * and links to the terms and the privacy policy.
 */
class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Assigned in onCreatePreferences; the dialog handlers and the companion sync helper read it
     * later, so none of them may run before that call.
     */
    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        // This must come first, because every findPreference call below searches this inflated
        // hierarchy; a key that is missing returns null, and the safe calls then attach nothing.
        setPreferencesFromResource(R.xml.fragment_settings, rootKey)

        // Throws if the fragment has no activity; the application is then used for the factory,
        // SharedPreferences and string lookups.
        val application = requireNotNull(this.activity).application
        // Scoped to this fragment, so the same view model instance is returned while the
        // fragment's ViewModelStore lives.
        settingsViewModel = ViewModelProvider(
            this, SettingsViewModelFactory(
                application
            )
        ).get(SettingsViewModel::class.java)

        // Get the SharedPreferences
        val preferences = PreferenceManager.getDefaultSharedPreferences(application)

        // These resource strings must equal the keys in the preference XML, or findPreference
        // returns null.
        val useRecentBooleanKey = application.getString(R.string.setting_use_recent_currency_key)
        val setHideGroupsKey = application.getString(R.string.setting_hide_groups_key)
        val splitExpensePrefKey = application.getString(R.string.setting_split_expenses_key)
        val imageCacheSizeKey = application.getString(R.string.setting_image_cache_size_key)

        val imperialBooleanKey = application.getString(R.string.setting_imperial_units_key)
        val imperialBooleanPref = findPreference<SwitchPreference>(imperialBooleanKey)
        imperialBooleanPref?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue is Boolean) {
                // Also copies the value under the literal key "imperialUnits"; returning true
                // still lets the switch persist under its own resource key.
                preferences.edit().putBoolean("imperialUnits", newValue).apply()
            }
            true
        }

        // Store the preference whenever its value changes
        val useRecentBooleanPref = findPreference<SwitchPreference>(useRecentBooleanKey)
        useRecentBooleanPref?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue is Boolean) {
                preferences.edit().putBoolean("useRecentCurrency", newValue).apply()
            }
            true
        }

        val hideGroupsPref = findPreference<SwitchPreference>(setHideGroupsKey)
        hideGroupsPref?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue is Boolean) {
                // The view model receives the value; returning true still lets the switch save its
                // own checked state.
                settingsViewModel.insertHideGroupsPref(newValue)
            }
            true
        }

        val splitExpensesPref = findPreference<SwitchPreference>(splitExpensePrefKey)
        splitExpensesPref?.setOnPreferenceChangeListener { preference, newValue ->
            if (newValue is Boolean) {
                settingsViewModel.insertSplitExpensePref(newValue)
            }
            true
        }

        // Show the current number of images to cache in the summary
        val cacheSizePref = findPreference<EditTextPreference>(imageCacheSizeKey)
        // When nothing is stored yet, the summary shows "100", the same as the lower bound used
        // below.
        val imageCacheSize = preferences.getString(imageCacheSizeKey, "100")
        cacheSizePref?.summary = application.getString(R.string.setting_image_cache_size_summary, imageCacheSize)
        // Only allow the user to enter a number
        cacheSizePref?.setOnBindEditTextListener { editText ->
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
        cacheSizePref?.setOnPreferenceChangeListener { preference, newValue ->
            val newSize = newValue.toString().toIntOrNull()
            // Clamps to 100..100000: "abc" or "50" gives 100, "5000" stays 5000 and "250000" gives
            // 100000; 100 itself matches the first branch and still yields 100.
            val size = when (newSize) {
                null, in Int.MIN_VALUE..100 -> {
                    100
                }
                in 100..100000 -> {
                    newSize
                }
                else -> {
                    // Cap at the maximum size if a larger value is entered.
                    100000
                }
            }
            // The view model receives the clamped size, never the raw text.
            settingsViewModel.insertImageCacheSize(size)
            preference.summary = application.getString(R.string.setting_image_cache_size_summary, size.toString())
            // Store the clamped size as the preference text instead of the typed text.
            cacheSizePref?.text = size.toString()
            // Returning false stops the framework from saving the raw newValue, so only the
            // clamped text set above is kept; typing 250000 leaves 100000 stored and in the
            // summary.
            false
        }

        val recoverDataPref = findPreference<Preference>(application.getString(R.string.setting_recover_data_key))
        recoverDataPref?.setOnPreferenceClickListener {
            // An argument-free action, so the recovery screen gets no data from here.
            val action = SettingsFragmentDirections.actionSettingsFragmentToRecoveryFragment()
            findNavController().navigate(action)
            true
        }

        val forceSyncPref = findPreference<Preference>(application.getString(R.string.setting_force_sync_key))
        forceSyncPref?.setOnPreferenceClickListener {
            // The helper reads the last sync time itself and returns true to mark the click
            // handled.
            onForceSyncClick(preferences, this, it)
        }

        val logoutPref = findPreference<Preference>(application.getString(R.string.setting_logout_key))
        logoutPref?.setOnPreferenceClickListener {
            showLogoutWarning()
            true
        }

        val deleteMyAccountKey = application.getString(R.string.setting_delete_account_key)
        val deleteMyAccountPref = findPreference<Preference>(deleteMyAccountKey)
        val spanString = SpannableStringBuilder()
        // Colors the delete-account title so it stands out from the other entries.
        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(application, R.color.colorDelete))
        // get the text length before we begin appending the string, we'll use the start and end of the added string
        val start = spanString.length
        spanString.append(context?.getString(R.string.setting_delete_account))
        // The builder is empty, so start is 0 and the whole title is colored; INCLUSIVE_EXCLUSIVE
        // would also color text inserted at the start but not text appended later.
        spanString.setSpan(colorSpan, start, spanString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        deleteMyAccountPref?.title = spanString
        deleteMyAccountPref?.setOnPreferenceClickListener {
            showDeleteAccountWarning()
            true
        }

        val termsPref = findPreference<Preference>(application.getString(R.string.setting_terms_key))
        termsPref?.setOnPreferenceClickListener {
            // Hands the parsed link to whichever activity handles ACTION_VIEW.
            val uri = Uri.parse(this@SettingsFragment.getString(R.string.terms_link))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            true
        }

        val privacyPref = findPreference<Preference>(application.getString(R.string.setting_privacy_key))
        privacyPref?.setOnPreferenceClickListener {
            val uri = Uri.parse(this@SettingsFragment.getString(R.string.privacy_link))
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
            true
        }

        val currentUser = settingsViewModel.currentUser
        // Re-runs on every user change, so signing out or becoming anonymous hides these four
        // entries right away.
        currentUser.observe(this) { user ->
            // Hide the account options if the user is anonymous or no longer logged in
            logoutPref?.isVisible = user != null && !user.isAnonymous
            deleteMyAccountPref?.isVisible = user != null && !user.isAnonymous
            recoverDataPref?.isVisible = user != null && !user.isAnonymous
            forceSyncPref?.isVisible = user != null && !user.isAnonymous
        }

        val userAccountDeleted = settingsViewModel.userAccountDeleted
        userAccountDeleted.observe(this) { accountDeleted ->
            if (accountDeleted != null && accountDeleted) {
                Timber.v( "Account deleted")
                Toast.makeText(
                    this@SettingsFragment.context,
                    R.string.account_deleted_message,
                    Toast.LENGTH_SHORT
                )
                    .show()
                // Reset first so a later observer is not handed the stored true again and does not
                // repeat the toast and navigation.
                settingsViewModel.resetUserAccountDeletedBoolean()
                // Deletion leaves the screen here, not in the confirmation dialog.
                findNavController().navigateUp()
            }
        }

        val userAccountDeletionError = settingsViewModel.userAccountDeletionError
        userAccountDeletionError.observe(this) { deletionError ->
            if (deletionError != null && deletionError) {
                Timber.e("Account deletion error")
                Toast.makeText(
                    this@SettingsFragment.context,
                    R.string.account_deletion_error_message,
                    Toast.LENGTH_SHORT
                )
                    .show()
                // Reset so the error toast shows once per failure.
                settingsViewModel.resetUserAccountDeletionErrorBoolean()
            }
        }

        // Update the app theme based on the preference selected
        val lightDarkThemePref: ListPreference? = findPreference(getString(R.string.preferenceLightDarkThemeKey))
        // newValue is compared with the theme resource strings; any other value follows the system
        // setting, and returning true saves the choice.
        lightDarkThemePref?.setOnPreferenceChangeListener { preference, newValue ->
            when (newValue) {
                // Update system theme
                getString(R.string.preferenceLightTheme) -> AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_NO
                )
                getString(R.string.preferenceDarkTheme) -> AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_YES
                )
                else -> AppCompatDelegate.setDefaultNightMode(
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                )
            }
            true
        }
    }

    /**
     * Does nothing when the fragment has no context. Confirming shows a toast, calls logout, and
     * navigates up at once without waiting for any result.
     */
    private fun showLogoutWarning() {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.logout_warning)
                .setPositiveButton(R.string.setting_logout) { dialog, _ ->
                    Toast.makeText(this@SettingsFragment.context, R.string.logging_out_message, Toast.LENGTH_SHORT)
                        .show()
                    settingsViewModel.logout()
                    dialog.dismiss()
                    findNavController().navigateUp()
                }
                // Let the user cancel the dialog
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                // Display the dialog
                .show()
        }
    }

    /**
     * Unlike logout, confirming does not navigate; the userAccountDeleted and
     * userAccountDeletionError observers handle the outcome.
     */
    private fun showDeleteAccountWarning() {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.delete_account_warning)
                .setPositiveButton(R.string.setting_delete_account) { dialog, _ ->
                    Toast.makeText(this@SettingsFragment.context, R.string.deleting_account_message, Toast.LENGTH_SHORT)
                        .show()
                    settingsViewModel.deleteUserAccount()
                    dialog.dismiss()
                }
                // Let the user cancel the dialog
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                // Display the dialog
                .show()
        }
    }

    companion object {
        /**
         * Starts a manual sync with the back end, at most once a day. Otherwise a dialog tells the
         * user that the maximum number of syncs has been reached.
         */
        private fun onForceSyncClick(
            preferences: SharedPreferences,
            fragment: SettingsFragment,
            preference: Preference
        ): Boolean {
            // With no stored time the default 0 lets the first sync through. The window is 24 *
            // 3600000 = 86,400,000 ms, so a lastSync from 23 hours ago is not below the cutoff and
            // the dialog is shown.
            val lastSync = preferences.getLong("lastSync", 0L)
            // only allow one sync a day
            if (lastSync < System.currentTimeMillis() - (24 * 3600000)) {
                // This helper only reads lastSync and does not write a new time.
                fragment.settingsViewModel.syncRoomAndFirestore()
                Toast.makeText(
                    fragment.context,
                    R.string.manual_sync_message,
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // Shown through the parent fragment manager under the tag "dialog".
                val dialog = OKAlertDialogFragment.newInstance(R.string.max_syncs_reached_message)
                dialog.show(fragment.parentFragmentManager, "dialog")
            }
            // Returns true on both branches, so the click always counts as handled.
            return true
        }
    }
}

/*
 * Application startup: plants a Timber tree that forwards logs to Crashlytics, starts database and
 * Mobile Ads setup on a background coroutine, and applies the saved light, dark or system theme
 * before any activity is created.
 */
package app.meldazo.wanderlust

import android.app.Application
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

import app.meldazo.wanderlust.database.WanderlustDatabase

import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class WanderlustApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Log to Crashlytics
        Timber.plant(CrashlyticsTree())

        // Launching in GlobalScope lets onCreate return without waiting; the database instance and
        // ad setup finish on the IO dispatcher later, so other code cannot assume they are ready.
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                WanderlustDatabase.getInstance(this@WanderlustApplication)

                MobileAds.initialize(this@WanderlustApplication)
                // These IDs are registered with the ads SDK as test devices through the request
                // configuration built below.
                val testDevices = listOf(
                    // Test device
                    "93EFED5A7121D9514267032D1FA7FF01"
                )
                val requestConfiguration =
                    RequestConfiguration.Builder().setTestDeviceIds(testDevices).build()
                MobileAds.setRequestConfiguration(requestConfiguration)
            }
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // When no theme has been saved, the system-default value is returned, which falls through
        // to the follow-system branch; any unrecognised string does the same.
        val value = prefs.getString(
            getString(R.string.preferenceLightDarkThemeKey),
            getString(R.string.preferenceSystemDefaultTheme)
        )
        if (value == getString(R.string.preferenceLightTheme)) {
            // turn on light mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        } else if (value == getString(R.string.preferenceDarkTheme)) {
            // turn on dark mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        } else {
            // default, system light or dark mode
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        }
    }

    /**
     * A tree which logs important information for crash reporting.
     */
    private class CrashlyticsTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            val crashlytics = FirebaseCrashlytics.getInstance()

            // Only info, warn, error and assert priorities reach Crashlytics, and only the message
            // text is logged.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                // Verbose and debug messages are not sent to Crashlytics
                return
            }
            crashlytics.log(message)
        }
    }
}

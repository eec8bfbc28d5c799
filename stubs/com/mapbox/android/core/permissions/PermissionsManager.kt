// Stand-in for the Mapbox Android core PermissionsManager and PermissionsListener
// (com.mapbox.android.core.permissions, not served here): checks and asks for the location
// permissions through Android. The request goes through the activity's result registry (which
// calls ActivityCompat.requestPermissions), so the listener hears the answer without the activity
// forwarding onRequestPermissionsResult.
package com.mapbox.android.core.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

interface PermissionsListener {
    fun onExplanationNeeded(permissionsToExplain: List<String>)
    fun onPermissionResult(granted: Boolean)
}

class PermissionsManager(private val listener: PermissionsListener) {

    fun requestLocationPermissions(activity: Activity) {
        val toExplain = LOCATION_PERMISSIONS.filter {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
        }
        if (toExplain.isNotEmpty()) {
            listener.onExplanationNeeded(toExplain)
        }
        val registry = (activity as? ComponentActivity)?.activityResultRegistry
        if (registry == null) {
            ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE)
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = registry.register(
            "com.mapbox.android.core.permissions.location",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { results ->
            launcher?.unregister()
            listener.onPermissionResult(results.values.any { it })
        }
        launcher.launch(LOCATION_PERMISSIONS)
    }

    companion object {
        private const val REQUEST_CODE = 0
        private val LOCATION_PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        /** True when fine or coarse location access is granted. */
        @JvmStatic
        fun areLocationPermissionsGranted(context: Context): Boolean = LOCATION_PERMISSIONS.any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }
}

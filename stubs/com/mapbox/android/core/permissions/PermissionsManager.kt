// Stand-in for the Mapbox Android core PermissionsManager and PermissionsListener
// (com.mapbox.android.core.permissions, not served here): checks and asks for the location
// permissions through Android. The activity forwards its onRequestPermissionsResult here, and the
// listener hears the answer.
package com.mapbox.android.core.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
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
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CODE) {
            listener.onPermissionResult(grantResults.any { it == PackageManager.PERMISSION_GRANTED })
        }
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

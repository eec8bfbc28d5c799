// Stand-in for the Google Maps SDK's SupportMapFragment (play-services-maps is not in the build): a
// fragment whose view is a stand-in MapView; getMapAsync hands over that view's GoogleMap, at once
// when the view exists, else when it is made.
package com.google.android.gms.maps

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class SupportMapFragment : Fragment() {

    private var mapView: MapView? = null
    private val waiting = mutableListOf<OnMapReadyCallback>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        MapView(inflater.context).also { view ->
            mapView = view
            waiting.forEach { view.getMapAsync(it) }
            waiting.clear()
        }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView = null
    }

    fun getMapAsync(callback: OnMapReadyCallback) {
        val view = mapView
        if (view != null) view.getMapAsync(callback) else waiting.add(callback)
    }
}

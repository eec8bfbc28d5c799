package app.meldazo.wanderlust.database

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

/**
 * Equality and hash cover every var field, so mutation changes both.
 */
data class ExpenseMarkerItem(
	val expenseId: String,
	var markerPosition: LatLng,
	var markerTitle: String? = null,
	var markerSnippet: String? = null,
	var markerIcon: Int,
	var markerColour: String,
	var markerTag: ExpenseMarkerInfoWindowData
) : ClusterItem {

	override fun getSnippet(): String? {
		return markerSnippet
	}

	override fun getTitle(): String? {
		return markerTitle
	}

	/**
	 * The clustering library places this item at this position.
	 */
	override fun getPosition(): LatLng {
		return markerPosition
	}

	// No z-index of its own: the clustering library then uses its default drawing order.
	override fun getZIndex(): Float? = null
}

/*
 * Supplies a map screen with premium status, the current trip and user, and that trip's map
 * markers, all read as LiveData from app-wide singleton repositories and the database. The marker
 * list is chained: a trip change swaps in a per-user query, and a user change re-runs it for the
 * same trip.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap

import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.MapMarker
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository

import com.google.android.gms.maps.model.LatLng

class MapViewModel(application: Application) : AndroidViewModel(application) {

    private val wanderlustDatabase =
        WanderlustDatabase.getInstance(application)

    private val roomRepository =
        RoomRepository.getInstance(application)

    private val expenseDao =
        wanderlustDatabase.expenseDao

    private val subscriptionRepository: SubscriptionRepository =
        SubscriptionRepository.getInstance(application)

    val hasPremium: LiveData<Boolean> =
        subscriptionRepository.hasPremium

    val tripId: LiveData<CurrentTrip?> =
        roomRepository.currentTripId

    val currentUser: LiveData<CurrentUser?> =
        roomRepository.currentUserId

    val mapMarkers: LiveData<List<MapMarker>> =
        tripId.switchMap {
            if (it == null) {
                // With no current trip this source never emits, so observers get no new list and
                // the last marker list stays as the value.
                MutableLiveData<List<MapMarker>>()
            } else {
                // Markers reload when either the trip or the user changes; a null user sends an
                // empty user id, which like a null id matches only unshared expenses.
                currentUser.switchMap { localCurrentUser ->
                    expenseDao.getMapMarkers(it.tripId, localCurrentUser?.currentUserId ?: "")}
            }
        }

    /**
     * A plain field rather than LiveData, so setting it notifies no one; it lasts as long as the
     * ViewModel.
     */
    var userLocation: LatLng? = null
}

/*
 * Backs a settings screen. Preference choices are wrapped in their Room entity types and written
 * through RoomRepository, while logout, account deletion and a full sync go through
 * FirebaseRepository. Account deletion reports through two Boolean LiveData fields that this view
 * model only passes on. The reset methods let a screen clear those fields after acting on one.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope

import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.HideGroupsPreference
import app.meldazo.wanderlust.database.ImageCacheSizePreference
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SplitExpensePreference
import app.meldazo.wanderlust.firebase.FirebaseRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsViewModel (application: Application) : AndroidViewModel(application) {

    private val roomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)

    // RETURN FUNCTIONS
    // Used to pull the latest liveData params

    // From RoomRepository

    val currentUser: LiveData<CurrentUser?> = roomRepository.currentUserId

    // From FirebaseRepository

    // Boolean to check on the success of a user account deletion
    val userAccountDeleted: LiveData<Boolean> = firebaseRepository.userAccountDeleted

    // Boolean to check on the failure of a user account deletion
    val userAccountDeletionError: LiveData<Boolean> = firebaseRepository.userAccountDeletionError

    // CREATE FUNCTIONS

    fun insertHideGroupsPref(hideGroupsPref: Boolean) {

        // The Boolean is wrapped as-is; whether the new row replaces an earlier preference is left
        // to insertHideGroupsPref in RoomRepository.
        val hideGroups = HideGroupsPreference(hideGroupsPref)

        roomRepository.insertHideGroupsPref(hideGroups)

    }

    fun insertSplitExpensePref(splitExpensePref: Boolean) {

        val splitExpenses = SplitExpensePreference(splitExpensePref)

        roomRepository.insertSplitExpensePref(splitExpenses)

    }

    fun insertImageCacheSize(cacheSize: Int) {

        // No range check happens here, so zero or a negative size is passed on unchanged.
        val imageCacheSize = ImageCacheSizePreference(cacheSize)

        roomRepository.insertImageCacheSizePref(imageCacheSize)
    }

    // UPDATE/DELETE FUNCTIONS

    fun logout() {
        firebaseRepository.logout()
    }

    /**
     * Returns nothing; a screen learns the outcome by observing userAccountDeleted and
     * userAccountDeletionError.
     */
    fun deleteUserAccount() {
        firebaseRepository.deleteUserAccount()
    }

    /**
     * Call this after handling a deletion result. LiveData hands its last value to a new observer,
     * so a screen observing again would otherwise act on the same value twice.
     */
    fun resetUserAccountDeletedBoolean() {
        firebaseRepository.resetUserAccountDeleted()
    }

    fun resetUserAccountDeletionErrorBoolean() {
        firebaseRepository.resetUserAccountDeletionError()
    }


    fun syncRoomAndFirestore() {

        // viewModelScope ties the job to this view model, so cancellation is requested if the view
        // model is cleared first. withContext runs the call on the IO dispatcher instead of the
        // main thread.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                firebaseRepository.syncRoomAndFirestore(true)
            }
        }

    }

}

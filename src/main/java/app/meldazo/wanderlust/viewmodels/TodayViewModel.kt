/*
 * Backs a screen for the current day of a trip by exposing LiveData streams from Room DAOs and
 * singleton repositories: signed-in user, current trip, shared balances, today's expenses and
 * spend totals. It also derives an ownership flag and a companions flag by chaining switchMap on
 * the user and trip streams. Writes (deleting an expense and toggling the minimise-balances
 * preference) run on the IO dispatcher inside viewModelScope, so they are cancelled when the
 * ViewModel is cleared.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.ExpenseOnList
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.MinimiseBalances
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUserBalance
import app.meldazo.wanderlust.database.TodayBudget
import app.meldazo.wanderlust.database.TotalBudget
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so the Application context, not an Activity, is what the database and
 * repository singletons are built from.
 */
class TodayViewModel(
    application: Application
) : AndroidViewModel(application) {
    // Repositories
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    /**
     * Both repositories are obtained through getInstance, so every holder of them reads the same
     * LiveData sources.
     */
    private val roomRepository = RoomRepository.getInstance(application)
    /**
     * The DAOs are internal, so other code in this module can reach them through the ViewModel.
     */
    internal val expenseDao: ExpenseDao = wanderlustDatabase.expenseDao
    internal val sharedTripDetailsDao: SharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    internal val livePreferenceDao: LivePreferenceDao = wanderlustDatabase.livePreferenceDao
    internal val firebaseRepository: FirebaseRepository = FirebaseRepository.getInstance(application)

    // Current user details
    val currentUserId: LiveData<CurrentUser?> = firebaseRepository.currentUser
    val firebaseUser: LiveData<FirebaseUser?> = firebaseRepository.firebaseUser as LiveData<FirebaseUser?>

    // Current trip details
    val currentTripId: LiveData<CurrentTrip?> = roomRepository.currentTripId
    /**
     * isTripOwner switches on this stream and emits false while either the user or the trip is
     * null; otherwise it compares ids, so user id "a" with trip owner "a" gives true.
     */
    val currentTrip: LiveData<Trip?> = roomRepository.currentTrip
    // Minimise balances
    val minimiseBalances: LiveData<Boolean?> = livePreferenceDao.getMinimiseBalances()

    // Is the user the trip owner?
    val isTripOwner: LiveData<Boolean> = currentUserId.switchMap { currentUser ->
        if (currentUser == null) MutableLiveData(false)
        else currentTrip.switchMap { trip ->
            if (trip == null) MutableLiveData(false)
            else MutableLiveData(currentUser.currentUserId == trip.owner)
        }
    }

    // Does the current trip have companions?
    val tripCompanionsExist: LiveData<Boolean> = currentUserId.switchMap { currentUser ->
        if (currentUser == null) MutableLiveData(false)
        else currentTripId.switchMap { currentTripId ->
            if (currentTripId == null) MutableLiveData(false)
            else sharedTripDetailsDao.hasCurrentTripCompanions(
                currentUser.currentUserId,
                currentTripId.tripId
            )
        }
    }

    // Shared user balances
    val sharedUserBalances: MediatorLiveData<List<SharedUserBalance>> = roomRepository.sharedUserBalances

    // Expenses for today
    val todaysExpenses: LiveData<List<ExpenseOnList>> = roomRepository.todaysExpenses

    // Total trip spend
    val tripTotalSpent: LiveData<TotalBudget?> = roomRepository.tripTotalSpent

    // Total spend for today
    val todayTotalSpent: LiveData<TodayBudget> = roomRepository.todayTotalSpent

    // Delete expense in room and in firebase
    fun deleteExpense(expenseId: String?) {
        // A null id makes the call do nothing.
        if (expenseId != null) {
            viewModelScope.launch {
                // Room queries are moved off the main thread here.
                withContext(Dispatchers.IO) {
                    // The expense is read before it is deleted because the row can no longer be
                    // read afterwards to send to Firestore.
                    val expense = expenseDao.getExpense(expenseId)
                    expenseDao.deleteExpenseById(expenseId)
                    // If no local row was found, only the local delete runs and nothing is written
                    // to Firestore.
                    if (expense != null) firebaseRepository.writeExpenseToFirestore(expense, true)
                }
            }
        }
    }

    // Update the current user
    fun updateCurrentUser() {
        // Delegates to the Firebase repository.
        firebaseRepository.updateCurrentUser()
    }

    // Handles merge conflicts for anonymous accounts
    fun handleAnonymousMergeConflict(nonAnonymousCredential: AuthCredential) {
        // The credential is passed unchanged to the Firebase repository.
        firebaseRepository.handleAnonymousMergeConflict(nonAnonymousCredential)
    }

    // Expand/Collapse balances
    fun expandCollapseBalances() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Flips the last value seen by minimiseBalances, with null counted as false: null
                // or false inserts true, and true inserts false.
                livePreferenceDao.insert(MinimiseBalances(!(minimiseBalances.value ?: false)))
            }
        }
    }
}

/*
 * Lets a screen look up and restore deleted trips, expenses, debt settlements and payment methods.
 * It keeps no state of its own: every method only forwards to the FirebaseRepository, and every
 * field is that repository's own LiveData. Results of searches and restores therefore reach a
 * screen only by observing those fields, never as return values. The two clear methods also
 * forward to the repository, so a screen can reset what those fields hold before it acts on new
 * results.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import app.meldazo.wanderlust.database.DeletedDebtSettlement
import app.meldazo.wanderlust.database.DeletedExpense
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.firebase.FirestoreDebtSettlement
import app.meldazo.wanderlust.firebase.FirestoreExpense
import app.meldazo.wanderlust.firebase.FirestorePayment
import app.meldazo.wanderlust.firebase.FirestoreTrip

class RecoveryViewModel (application: Application) : AndroidViewModel(application) {

    /**
     * Fetched with getInstance rather than built here, so the LiveData below is owned by the
     * repository and is neither created nor cleared by this view model.
     */
    private val firebaseRepository = FirebaseRepository.getInstance(application)

    // RETURN FUNCTIONS
    // Used to pull the latest liveData params

    val recoveredTrips: LiveData<List<FirestoreTrip>> = firebaseRepository.recoveredTrips

    val recoveredExpenses: LiveData<List<DeletedExpense>> = firebaseRepository.recoveredExpenses

    val recoveredDebtSettlements: LiveData<List<DeletedDebtSettlement>> = firebaseRepository.recoveredDebtSettlements

    val recoveredPaymentMethods: LiveData<List<FirestorePayment>> = firebaseRepository.recoveredPaymentMethods

    /**
     * The cast only changes the type the screen sees to a read-only LiveData of nullable Boolean.
     * The object observed is still the repository's own, so observers must handle null as well as
     * true and false.
     */
    val recoveredDataError: LiveData<Boolean?> = firebaseRepository.recoveredDataError as LiveData<Boolean?>

    val restoreTripError: LiveData<Boolean?> = firebaseRepository.restoreTripError as LiveData<Boolean?>

    val restoreExpenseError: LiveData<Boolean?> = firebaseRepository.restoreExpenseError as LiveData<Boolean?>

    val restoreDebtSettlementError: LiveData<Boolean?> = firebaseRepository.restoreDebtSettlementError as LiveData<Boolean?>

    val restorePaymentMethodError: LiveData<Boolean?> = firebaseRepository.restorePaymentMethodError as LiveData<Boolean?>

    /**
     * Named to pair with the restore method of the same kind, as tripRestored with restoreTrip.
     * Which flag a restore actually sets is decided inside the repository.
     */
    val tripRestored: LiveData<Boolean?> = firebaseRepository.tripRestored as LiveData<Boolean?>

    val expenseRestored: LiveData<Boolean?> = firebaseRepository.expenseRestored as LiveData<Boolean?>

    val debtSettlementRestored: LiveData<Boolean?> = firebaseRepository.debtSettlementRestored as LiveData<Boolean?>

    val paymentMethodRestored: LiveData<Boolean?> = firebaseRepository.paymentMethodRestored as LiveData<Boolean?>

    // UPDATE FUNCTIONS

    fun searchForDeletedTrips() {
        // Returns nothing, so a caller observes the repository's LiveData for any outcome instead
        // of waiting on this call.
        firebaseRepository.searchForDeletedTrips()
    }

    fun searchForDeletedExpenses() {
        firebaseRepository.searchForDeletedExpenses()
    }

    fun searchForDeletedDebtSettlements() {
        firebaseRepository.searchForDeletedDebtSettlements()
    }

    fun searchForDeletedPaymentMethods() {
        firebaseRepository.searchForDeletedPaymentMethods()
    }

    fun clearRecoveredData() {
        firebaseRepository.clearRecoveredData()
    }

    fun clearRestoredData() {
        firebaseRepository.clearRestoredData()
    }

    /**
     * Takes the same FirestoreTrip type that recoveredTrips holds, so an item from that list can
     * be passed straight in.
     */
    fun restoreTrip(trip: FirestoreTrip) {
        firebaseRepository.restoreTrip(trip)
    }

    /**
     * Unlike restoreTrip, this takes a FirestoreExpense while recoveredExpenses holds
     * DeletedExpense, so a caller must supply the Firestore form rather than the listed item.
     */
    fun restoreExpense(expense: FirestoreExpense) {
        firebaseRepository.restoreExpense(expense)
    }

    fun restoreDebtSettlement(debtSettlement: FirestoreDebtSettlement) {
        firebaseRepository.restoreDebtSettlement(debtSettlement)
    }

    fun restorePaymentMethod(paymentMethod: FirestorePayment) {
        firebaseRepository.restorePaymentMethod(paymentMethod)
    }

}

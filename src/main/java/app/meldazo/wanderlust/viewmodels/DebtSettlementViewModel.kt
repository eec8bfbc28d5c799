/*
 * Builds the settle-up view of one trip for the signed-in user. Per-user, per-currency balances
 * from shared expenses are combined with summed settlements and published as LiveData, next to the
 * raw list of settlements. Three sources switch on the current user and fall back to null while no
 * user is present. A MediatorLiveData listens to two of them and redoes the merge whenever either
 * emits, reading the other one's latest value. Deleting a settlement runs on the IO dispatcher,
 * removes the local row, then passes the loaded record to Firestore.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.SettledDebt
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedUserBalance
import app.meldazo.wanderlust.database.TotalSettledDebts
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Scoped to a single trip: tripId is fixed for the ViewModel's lifetime and goes into every DAO
 * query.
 */
class DebtSettlementViewModel(private val tripId: String, application: Application) :
        AndroidViewModel(application) {


    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    internal val firebaseRepository = FirebaseRepository.getInstance(application)
    private val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao

    internal val debtSettlementDao = wanderlustDatabase.debtSettlementDao

    val currentUserId = firebaseRepository.currentUser

    /**
     * Merged result. It is null when balances are null and there are no settlements.
     */
    val sharedUserBalances = MediatorLiveData<List<SharedUserBalance>?>()

    /**
     * switchMap runs the query again whenever the user changes, and it emits null while signed out
     * so that the merge still runs.
     */
    private val sharedUserBalancesBeforeDebtSettlements = currentUserId.switchMap {
        if (it == null) MutableLiveData<List<SharedUserBalance>?>(null) else
            sharedExpenseDetailsDao.getSharedUserBalancesForDebtSettlement(tripId, it.currentUserId)
    }

    private val summedDebtSettlements = currentUserId.switchMap { currentUser ->
        if (currentUser == null) MutableLiveData<List<TotalSettledDebts>?>(null)
        else
            debtSettlementDao.getSummedDebtSettlementsForTrip(tripId, currentUser.currentUserId)
    }

    /**
     * Settlement rows, not summed and not merged, exposed for direct listing.
     */
    val debtsSettled = currentUserId.switchMap { currentUser ->
        if (currentUser == null) MutableLiveData<List<SettledDebt>>(null)
        else
            debtSettlementDao.getDebtSettlementsForTrip(tripId, currentUser.currentUserId)
    }


    // The mediator livedata needs two sources, one for the balance of the shared user balance list and another
    // for the debt settlements. In order for every value of every source to be set, they need to trigger something.
    // Otherwise, the mediator live data will not trigger an update. The code below accomplishes this.

    init {


        // Each callback pairs its fresh value with the other source's cached value. That value is
        // null until that source first emits, and the merge accepts null on either side.
        sharedUserBalances.addSource(sharedUserBalancesBeforeDebtSettlements) { sharedUserBalancesBeforeDebtSettlements ->
            mergeSharedUserBalancesWithDebtSettlements(
                sharedUserBalancesBeforeDebtSettlements,
                summedDebtSettlements.value
            )
        }

        sharedUserBalances.addSource(summedDebtSettlements) { summedDebtSettlements ->
            mergeSharedUserBalancesWithDebtSettlements(
                sharedUserBalancesBeforeDebtSettlements.value,
                summedDebtSettlements
            )
        }

    }


    /**
     * Subtracts each matching settlement from its balance and adds any leftover settlements as
     * negated entries. Example: user A has a balance of 50 EUR and settled 20 EUR, giving 30. User
     * B has no balance row and settled 10 USD, giving -10.
     */
    private fun mergeSharedUserBalancesWithDebtSettlements(
        sharedUserBalances: List<SharedUserBalance>?,
        summedDebtSettlements: List<TotalSettledDebts>?
    ) {


        Timber.v("Merge shared user balance function triggered")

        if (sharedUserBalances.isNullOrEmpty() || summedDebtSettlements.isNullOrEmpty()) {

            // With no settlements the balances are published as they are, including null, an empty
            // list or zero entries. Zero entries are filtered only in the other paths.
            if (summedDebtSettlements.isNullOrEmpty()){
                this.sharedUserBalances.value = sharedUserBalances
                return
            }

            // Only settlements exist, so each becomes a balance of its negated amount, as if its
            // balance were 0.
            val combinedSharedUserBalances = mutableListOf<SharedUserBalance>()

            for (totalSettledDebt in summedDebtSettlements) {
                // Settlements that sum to zero would give a zero balance, so they are skipped.
                if (-totalSettledDebt.settlementAmount != 0.0) {
                    val sharedUserDebtBalance = SharedUserBalance(
                        totalSettledDebt.userId,
                        totalSettledDebt.name,
                        totalSettledDebt.photo,
                        totalSettledDebt.currency,
                        -totalSettledDebt.settlementAmount
                    )
                    combinedSharedUserBalances.add(sharedUserDebtBalance)
                }
            }

            this.sharedUserBalances.value = combinedSharedUserBalances

        } else {

            val combinedSharedUserBalances = mutableListOf<SharedUserBalance>()

            // Work on a copy so the source LiveData value keeps all settlements for later merges
            val summedDebtSettlementsMutable = summedDebtSettlements.toMutableList()

            for (sharedUserBalance in sharedUserBalances) {
                // A match needs both userId and currency. The search runs on the unmodified list,
                // and only the first matching settlement is used. A second settlement with the
                // same pair stays in the copy and is appended later on its own.
                val matchedUserDebtSettlement = summedDebtSettlements.firstOrNull {
                    it.userId == sharedUserBalance.userId && it.currency == sharedUserBalance.currency
                }

                if (matchedUserDebtSettlement != null) {
                    if (sharedUserBalance.balance - matchedUserDebtSettlement.settlementAmount != 0.0) {
                        val updatedSharedUserBalance = SharedUserBalance(
                            sharedUserBalance.userId,
                            sharedUserBalance.name,
                            sharedUserBalance.photo,
                            sharedUserBalance.currency,
                            sharedUserBalance.balance - matchedUserDebtSettlement.settlementAmount
                        )
                        combinedSharedUserBalances.add(updatedSharedUserBalance)
                    }
                    // The settlement is removed even when the result is zero, so it is not
                    // appended again as a leftover.
                    summedDebtSettlementsMutable.remove(matchedUserDebtSettlement)
                } else {
                    // Unmatched balances of exactly 0.0 are dropped.
                    if (sharedUserBalance.balance != 0.0) {
                        combinedSharedUserBalances.add(sharedUserBalance)
                    }
                }
            }

            // Whatever is left are settlements with no balance row for that user and currency.
            for (totalSettledDebt in summedDebtSettlementsMutable) {
                if (-totalSettledDebt.settlementAmount != 0.0) {
                    val sharedUserDebtBalance = SharedUserBalance(
                        totalSettledDebt.userId,
                        totalSettledDebt.name,
                        totalSettledDebt.photo,
                        totalSettledDebt.currency,
                        -totalSettledDebt.settlementAmount
                    )
                    combinedSharedUserBalances.add(sharedUserDebtBalance)
                }
            }

            this.sharedUserBalances.value = combinedSharedUserBalances
        }
    }


    /**
     * The record is loaded before the delete so it is still at hand for the Firestore write. If no
     * record is found, the delete still runs but nothing is written.
     */
    fun deleteDebtSettlement(debtSettlementId: String) {
        // viewModelScope cancels this work when the ViewModel is cleared.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val debtSettlement = debtSettlementDao.getDebtSettlementById(debtSettlementId)
                debtSettlementDao.deleteDebtSettlementById(debtSettlementId)
                debtSettlement?.let {
                    firebaseRepository.writeDebtSettlementToFirestore(debtSettlement, true)
                }

            }
        }
    }


}

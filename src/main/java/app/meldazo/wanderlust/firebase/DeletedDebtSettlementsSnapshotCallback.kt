package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.DeletedDebtSettlement
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Class used by the [FirebaseRepository.searchForDeletedDebtSettlements] function to listen
 * for a snapshot result from Firestore.
 *
 * Several checks are implemented in this class for every existing debt settlement and its data
 * stored on Firestore. This includes checks on whether the trip of the debt settlement exists in
 * the local database, whether both users of the settlement are added to that trip, or if any of
 * the settlement's attributes are null, as well as a check to extract the user Id of the other
 * user involved in the debt settlement transaction.
 * If any check fails, the debt settlement transaction will be ignored.
 */
internal class DeletedDebtSettlementsSnapshotCallback(
    private val repository: FirebaseRepository,
    private val debtSettlements: MutableList<DeletedDebtSettlement>,
    private val userId : String
) : (QuerySnapshot) -> Unit {
    /**
     * Firestore calls this with the query result. The work runs in a new coroutine on
     * Dispatchers.IO, so invoke returns before the list is filled. Results reach observers only
     * through postValue, which LiveData allows from a background thread.
     */
    override fun invoke(result: QuerySnapshot) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Deleted debt settlements search complete")
            // An empty result still posts the list, so observers get an answer instead of waiting.
            // Any entries the caller put in the list beforehand are posted unchanged.
            if(result.isEmpty) {
                // Firestore returned an empty debt settlement list; no deleted debt settlement found
                repository.recoveredDebtSettlements.postValue(debtSettlements)
            } else {
                // Loop through each debt settlement retrieved and convert to local debt settlement class
                for (settlement in result.documents) {
                    // A document that cannot be mapped gives null here. Only that document is
                    // skipped, and the rest are still processed.
                    val debtSettlement = settlement.toObject(FirestoreDebtSettlement::class.java)
                    if (debtSettlement == null) {
                        // Error occurred trying to convert debt settlement document into class
                        Timber.e("Error converting debt settlement document to Firestore debt settlement object")
                        continue
                    }
                    // The fields below are required; homeCurrency, exchangeRate and
                    // homeCurrencyAmount are not checked. A settlement missing one of them is
                    // dropped without a log line, unlike a conversion failure.
                    if (debtSettlement.debtSettlementId == null
                        || debtSettlement.tripId == null
                        || debtSettlement.settlementDate == null
                        || debtSettlement.settlementAmount == null
                        || debtSettlement.settlementCurrency == null
                        || debtSettlement.settlementPaidBy == null
                        || debtSettlement.settlementPaidTo == null
                        || debtSettlement.lastUpdate == null
                        || debtSettlement.firestoreUpdate == null
                    ) {
                        // Data check failed; ignore debt settlement transaction from Firestore
                        continue
                    }
                    // Check if the trip associated with the debt settlement exists on this device
                    // and both users of the settlement are added to that trip
                    // If not, ignore debt settlement transaction from Firestore
                    if (repository.tripDao.doesTripExist(debtSettlement.tripId)
                        && repository.sharedTripDetailsDao.isUserAddedToTrip(
                            debtSettlement.settlementPaidBy,
                            debtSettlement.tripId
                        )
                        && repository.sharedTripDetailsDao.isUserAddedToTrip(
                            debtSettlement.settlementPaidTo,
                            debtSettlement.tripId
                        )
                    ) {
                        // The other user involved in the settlement is retrieved as the shared user
                        // of the deleted debt settlement
                        val debtSettlementUserId = if(userId == debtSettlement.settlementPaidTo) {
                            // Local user was paid by another user
                            debtSettlement.settlementPaidBy
                        } else if(userId == debtSettlement.settlementPaidBy) {
                            // Local user paid another user
                            debtSettlement.settlementPaidTo
                        } else {
                            // Local userId doesn't match either; avoid adding debt settlement to debtSettlements list
                            null
                        }
                        // Add the debt settlement to the debt settlements being retrieved if the local user is part of this settlement transaction
                        if (debtSettlementUserId != null) {
                            // Only settlements where the local user is payer or payee get this
                            // far. For example, with userId "A", paidBy "A" and paidTo "B", the
                            // shared user looked up is "B". The same list instance is appended to
                            // and then posted, not a copy.
                            debtSettlements.add(
                                DeletedDebtSettlement(debtSettlement,
                                    repository.sharedUserDao.getSharedUserById(debtSettlementUserId)
                                )
                            )
                        }
                    }
                }
                // Finished retrieving debt settlements and adding them to debtSettlements list
                // Set the debt settlements retrieved to live data object so they can be displayed to the user
                repository.recoveredDebtSettlements.postValue(debtSettlements)
            }
        }
    }
}

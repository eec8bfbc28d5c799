package app.meldazo.wanderlust.firebase

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.TempDebtSettlementDao
import app.meldazo.wanderlust.database.TempExpenseDao
import app.meldazo.wanderlust.database.TempSharedExpenseDetailsDao
import app.meldazo.wanderlust.database.TempSharedTripDetailsDao
import app.meldazo.wanderlust.utils.deleteImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Moves rows staged in the temp tables into the main Room tables. The newer lastUpdate wins, and a
 * temp row is deleted only once it has been applied or found to be stale.
 */
class FirebaseRepository private constructor(application: Application) {
    private val expenseDao: ExpenseDao
    private val tempExpenseDao: TempExpenseDao

    private val sharedUserDao: SharedUserDao

    private val sharedTripDetailsDao: SharedTripDetailsDao
    private val sharedExpenseDetailsDao: SharedExpenseDetailsDao
    private val tempSharedTripDetailsDao: TempSharedTripDetailsDao
    private val tempSharedExpenseDetailsDao: TempSharedExpenseDetailsDao

    private val debtSettlementDao: DebtSettlementDao
    private val tempDebtSettlementDao: TempDebtSettlementDao
    suspend fun checkTempExpenses() {
        withContext(Dispatchers.IO) {
            Timber.v("Checking temp shared expenses")
            val tempExpenses = tempExpenseDao.getAllExpenses()
            for (tempExpense in tempExpenses) {
                val existingExpense = expenseDao.getExpense(tempExpense.expenseId)
                val expense = Expense(
                    tempExpense.expenseId,
                    tempExpense.purchaseDate,
                    tempExpense.purchaseDateTime,
                    tempExpense.budgetStart,
                    tempExpense.budgetEnd,
                    tempExpense.purchaseDescription,
                    tempExpense.tripId,
                    tempExpense.categoryId,
                    tempExpense.purchaseCurrency,
                    tempExpense.purchaseAmount,
                    tempExpense.refund,
                    tempExpense.purchaseNote,
                    tempExpense.purchaseCountry,
                    tempExpense.purchaseLocation,
                    tempExpense.paymentMethod,
                    tempExpense.sharedPaymentMethod,
                    tempExpense.homeCurrency,
                    tempExpense.expenseTotal,
                    tempExpense.conversionFee,
                    tempExpense.exchangeRate,
                    tempExpense.expenseImage,
                    tempExpense.firebaseExpenseImage,
                    tempExpense.lastUpdate
                )

                if (existingExpense == null) {
                    Timber.v("Inserting expense with temp expense data")
                    try {
                        expenseDao.insert(expense)
                        // Shared expense details are reconciled only after the parent expense row
                        // is in Room, so their foreign key to the expense can be satisfied.
                        checkTempSharedExpenseDetails(expense.expenseId)
                        // Deleted last, so any exception thrown by the insert or the detail check
                        // leaves the temp expense in place.
                        tempExpenseDao.delete(tempExpense)
                    } catch (e: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught")
                    }
                } else {
                    // Uses >= so that a temp row with the same timestamp as the Room row still
                    // overwrites it. For example, equal values of 500 and 500 take the update
                    // branch rather than the discard branch.
                    val tempIsLatest = tempExpense.lastUpdate >= existingExpense.lastUpdate
                    if (tempIsLatest) {
                        Timber.v("Updating expense with temp expense data")
                        try {
                            expenseDao.update(expense)
                            checkTempSharedExpenseDetails(expense.expenseId)
                            tempExpenseDao.delete(tempExpense)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught")
                        }
                    } else {
                        // A temp row older than the Room row is dropped and never retried.
                        Timber.v("Room already has the latest expense data. Deleting temp expense.")
                        tempExpenseDao.delete(tempExpense)
                    }
                }
            }
        }
    }

    // TEMP SHARED EXPENSE DETAILS TABLE - checks if temp expense details are in room or not
    private suspend fun checkTempSharedExpenseDetails(expenseId: String? = null, userId: String? = null) {
        withContext(Dispatchers.IO) {
            checkTempSharedExpenseDetailsWork(expenseId, this@FirebaseRepository, userId)
        }
    }

    suspend fun checkTempSharedTripDetails() {
        withContext(Dispatchers.IO) {
            // TEMP SHARED TRIP DETAILS TABLE - checks if temp trip details are in room or not
            Timber.v("Checking temp shared trip details")
            val tempTripDetails = tempSharedTripDetailsDao.getAllSharedTripDetail()
            for (tempTripDetail in tempTripDetails) {
                // Shared trip details have no single id, so a row is matched by user and trip
                // together.
                val existingTripDetail = sharedTripDetailsDao
                    .getSharedTripDetailsForUserByTripId(tempTripDetail.userId, tempTripDetail.tripId)
                val sharedTripDetail = SharedTripDetails(
                    tempTripDetail.tripId,
                    tempTripDetail.userId,
                    tempTripDetail.linkedId,
                    tempTripDetail.lastUpdate
                )

                if (existingTripDetail == null) {
                    Timber.v("Inserting shared trip details with temp shared trip data")
                    try {
                        sharedTripDetailsDao.insert(sharedTripDetail)
                        tempSharedTripDetailsDao.delete(tempTripDetail)
                    } catch (e: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught")
                    }
                } else {
                    val tempIsLatest = tempTripDetail.lastUpdate >= existingTripDetail.lastUpdate

                    if (tempIsLatest) {
                        Timber.v("Updating shared trip details with temp shared trip data")
                        try {
                            sharedTripDetailsDao.update(sharedTripDetail)
                            tempSharedTripDetailsDao.delete(tempTripDetail)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught")
                        }
                    } else {
                        Timber.v(
                            "Room already has the latest shared trip data. Deleting temp shared trip details."
                        )
                        tempSharedTripDetailsDao.delete(tempTripDetail)
                    }
                }
            }
        }
    }

    suspend fun checkTempDebtSettlements() {
        withContext(Dispatchers.IO) {
            // TEMP DEBT SETTLEMENTS TABLE - checks if temp debt settlements are in room or not
            Timber.v("Checking temp debt settlements")
            val tempDebtSettlements = tempDebtSettlementDao.getAllDebtSettlements()
            for (tempDebtSettlement in tempDebtSettlements) {
                val existingDebtSettlement = debtSettlementDao
                    .getDebtSettlementById(tempDebtSettlement.debtSettlementId)
                val debtSettlement = DebtSettlement(
                    tempDebtSettlement.debtSettlementId,
                    tempDebtSettlement.tripId,
                    tempDebtSettlement.settlementDate,
                    tempDebtSettlement.settlementAmount,
                    tempDebtSettlement.settlementCurrency,
                    tempDebtSettlement.homeCurrency,
                    tempDebtSettlement.exchangeRate,
                    tempDebtSettlement.homeCurrencyAmount,
                    tempDebtSettlement.settlementPaidBy,
                    tempDebtSettlement.settlementPaidTo,
                    tempDebtSettlement.lastUpdate
                )

                if (existingDebtSettlement == null) {
                    Timber.v("Inserting debt settlement with temp debt settlement data")
                    try {
                        debtSettlementDao.insert(debtSettlement)
                        tempDebtSettlementDao.delete(tempDebtSettlement)
                    } catch (e: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught")
                    }
                } else {
                    val tempIsLatest = tempDebtSettlement.lastUpdate >= existingDebtSettlement.lastUpdate

                    if (tempIsLatest) {
                        Timber.v("Updating debt settlement with temp debt settlement data")
                        try {
                            debtSettlementDao.update(debtSettlement)
                            tempDebtSettlementDao.delete(tempDebtSettlement)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught")
                        }
                    } else {
                        Timber.v(
                            "Room already has the latest debt settlement data. Deleting temp debt settlement."
                        )
                        tempDebtSettlementDao.delete(tempDebtSettlement)
                    }
                }
            }
        }
    }

    suspend fun checkSharedUsersToBeDeleted() {
        withContext(Dispatchers.IO) {}
        Timber.v("Checking if there are any shared users to be deleted")
        for (user in sharedUserDao.getUsersToBeDeleted()) {
            val doesUserHaveSharedExpenses = sharedExpenseDetailsDao.doesUserHaveSharedExpenses(user.userId)
            val doesUserHaveDebtSettlements = debtSettlementDao.doesUserHaveDebtSettlements(user.userId)
            // Only users without trips, shared expenses or debt settlements are removed
            if (!sharedTripDetailsDao.doesUserHaveAnyTrips(user.userId) && !doesUserHaveSharedExpenses &&
                !doesUserHaveDebtSettlements
            ) {
                val photo = user.photo
                // A photo path that another shared user still references is kept, so removing this
                // user does not remove that user's image.
                if (photo.isNullOrBlank() || !sharedUserDao.isImageSharedByOtherUsers(photo, user.userId)) {
                    deleteImage(photo)
                }
                Timber.v("Deleting shared user and child shared trip details")
                sharedUserDao.deleteSharedUserById(user.userId)
                // Pending temp rows for the removed user are cleared as well. Otherwise a later
                // check pass would try to insert rows that point to a user who no longer exists.
                tempSharedTripDetailsDao.deleteSharedTripDetailsForUser(user.userId)
                tempSharedExpenseDetailsDao.deleteSharedExpenseDetailsForUser(user.userId)
                tempDebtSettlementDao.deleteDebtSettlementsForUser(user.userId)
            }
        }
    }

    suspend fun checkCategoryMerging(category: Category) {
        withContext(Dispatchers.IO) {
            // The repository passes itself in so the merge work runs on the IO dispatcher with
            // access to these DAOs.
            checkCategoryMergingWork(category, this@FirebaseRepository)
        }
    }
}

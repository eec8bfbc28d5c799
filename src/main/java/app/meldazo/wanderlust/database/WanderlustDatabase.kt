/*
 * Declares the app's Room database of 24 entity tables and hands out one shared instance of it.
 * Room generates the subclass that implements every abstract DAO property, so callers reach DAOs
 * only through an instance from getInstance. The first call builds the database under a lock. If
 * no database file exists yet, Room seeds it by copying the bundled asset before first use. Later
 * calls reuse the stored instance.
 */
package app.meldazo.wanderlust.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Changing any listed entity changes the schema Room checks on open, so the version must be raised
 * along with it.
 */
@Database(
    entities = [Trip::class, Expense::class, CountryBudget::class, Category::class, Country::class, Group::class, ImageToDownload::class, ImageToUpload::class, TempCategory::class, LivePreference::class, TempExpense::class, Currency::class, DebtSettlement::class, TempDebtSettlement::class, TempSharedTripDetails::class, SharedTripDetails::class, TempSharedExpenseDetails::class, SharedExpenseDetails::class, SharedUser::class, FirestoreUpdate::class, FirestoreSharedExpenseUpdate::class, FirestoreSharedDebtSettlementUpdate::class, Payment::class, CachedImage::class],
    version = 10,
    exportSchema = false
)
@TypeConverters(DateFirebaseBalanceListConverter::class, DateDoubleListConverter::class, DateIntListConverter::class)
abstract class WanderlustDatabase : RoomDatabase() {
    abstract val tripDao: TripDao
    abstract val expenseDao: ExpenseDao
    abstract val countryBudgetDao: CountryBudgetDao
    abstract val categoryDao: CategoryDao
    abstract val countryDao: CountryDao
    abstract val groupDao: GroupDao
    abstract val imageToDownloadDao: ImageToDownloadDao
    abstract val imageToUploadDao: ImageToUploadDao

    abstract val tempCategoryDao: TempCategoryDao
    abstract val livePreferenceDao: LivePreferenceDao
    abstract val tempExpenseDao: TempExpenseDao

    abstract val currencyDao: CurrencyDao

    abstract val debtSettlementDao: DebtSettlementDao
    abstract val tempDebtSettlementDao: TempDebtSettlementDao

    abstract val tempSharedTripDetailsDao: TempSharedTripDetailsDao
    abstract val sharedTripDetailsDao: SharedTripDetailsDao

    abstract val tempSharedExpenseDetails: TempSharedExpenseDetailsDao
    abstract val sharedExpenseDetailsDao: SharedExpenseDetailsDao

    abstract val sharedUserDao: SharedUserDao

    abstract val firestoreUpdateDao: FirestoreUpdateDao
    abstract val firestoreSharedExpenseUpdateDao: FirestoreSharedExpenseUpdateDao
    abstract val firestoreSharedDebtSettlementUpdateDao: FirestoreSharedDebtSettlementUpdateDao

    abstract val paymentDao: PaymentDao
    abstract val cachedImageDao: CachedImageDao



    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read
         * INSTANCE.
         */
        @Volatile
        private var INSTANCE: WanderlustDatabase? = null

        /**
         * Using applicationContext keeps the long-lived database from holding on to an Activity.
         * The lock around the null check stops two threads from building separate instances.
         */
        fun getInstance(context: Context): WanderlustDatabase {
            synchronized(this) {
                var instance = INSTANCE
                if(instance == null) {
                    // The asset is copied only when no database file exists, so existing installs
                    // keep their data.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        WanderlustDatabase::class.java,
                        "wanderlust_database"
                    )
                        .createFromAsset("database/wanderlust_pre_pop_db.db")
                        .build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}

/*
 * Room database holding only the subscription status table, handed out as one shared process-wide
 * instance.
 */
package app.meldazo.wanderlust.subscriptions.subsdb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [SubscriptionStatus::class], version = 1, exportSchema = true)
abstract class SubscriptionsDb : RoomDatabase() {
    abstract fun getSubscriptionStatusDao(): SubscriptionStatusDao

    companion object {
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: SubscriptionsDb? = null

        fun getInstance(context: Context): SubscriptionsDb {
            // The lock-free read of the volatile field serves the common case, and the second
            // check inside synchronized stops two first callers from each building a database.
            return INSTANCE ?: return synchronized(this) {
                INSTANCE ?: buildDatabase(context.applicationContext)
                    .also { INSTANCE = it }
            }

        }

        /**
         * On a schema version change without a migration, Room drops and recreates the tables,
         * losing stored statuses.
         */
        private fun buildDatabase(appContext: Context): SubscriptionsDb {
            return Room
                .databaseBuilder(appContext, SubscriptionsDb::class.java, "subscriptions_db")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}

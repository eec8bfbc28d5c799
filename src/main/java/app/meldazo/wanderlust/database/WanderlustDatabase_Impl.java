/*
 * Builds and checks the SQLite schema behind a Room database, and hands out its data access
 * objects. createOpenHelper installs a RoomOpenHelper delegate. Its callbacks create the tables on
 * a new file, drop them on a destructive migration, turn on foreign keys at every open, and
 * compare each live table with an expected TableInfo after migrations. createInvalidationTracker
 * lists the same thirty-one tables so that observers hear about writes to them, and clearAllTables
 * empties them all in one transaction. Each of the twenty-four DAO getters builds its
 * implementation on first use and caches it in a volatile field that later callers share.
 */
package app.meldazo.wanderlust.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete WanderlustDatabase: every hook the superclass leaves open is filled in here, namely the
 * open helper, the invalidation tracker, table clearing, the converter and migration lookups, and
 * the DAO getters. The class is final, so none of this wiring can be overridden again.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WanderlustDatabase_Impl extends WanderlustDatabase {
  // Each volatile field caches one DAO implementation. It starts null and is set once by its
  // getter below. Because the field is volatile, a thread that reads a non-null value without
  // taking the lock also sees the fully built object. No shown code sets these fields back to
  // null, so a DAO lives as long as this database object.
  private volatile TripDao _tripDao;

  private volatile GroupDao _groupDao;

  private volatile ExpenseDao _expenseDao;

  private volatile CategoryDao _categoryDao;

  private volatile PaymentDao _paymentDao;

  private volatile CurrencyDao _currencyDao;

  private volatile CountryDao _countryDao;

  private volatile CountryBudgetDao _countryBudgetDao;

  private volatile LivePreferenceDao _livePreferenceDao;

  private volatile FirestoreUpdateDao _firestoreUpdateDao;

  private volatile TempExpenseDao _tempExpenseDao;

  private volatile TempCategoryDao _tempCategoryDao;

  private volatile CachedImageDao _cachedImageDao;

  private volatile SharedUserDao _sharedUserDao;

  private volatile SharedTripDetailsDao _sharedTripDetailsDao;

  private volatile SharedExpenseDetailsDao _sharedExpenseDetailsDao;

  private volatile TempSharedTripDetailsDao _tempSharedTripDetailsDao;

  private volatile TempSharedExpenseDetailsDao _tempSharedExpenseDetailsDao;

  private volatile DebtSettlementDao _debtSettlementDao;

  private volatile TempDebtSettlementDao _tempDebtSettlementDao;

  private volatile FirestoreSharedExpenseUpdateDao _firestoreSharedExpenseUpdateDao;

  private volatile FirestoreSharedDebtSettlementUpdateDao _firestoreSharedDebtSettlementUpdateDao;

  private volatile ImageToUploadDao _imageToUploadDao;

  private volatile ImageToDownloadDao _imageToDownloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 1 given to the delegate is the schema version that RoomOpenHelper compares with the
    // file's user_version. A column change has to be made in both createAllTables and
    // onValidateSchema. The hash written at the end of createAllTables must also stay equal to the
    // first hash passed after this delegate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // RoomOpenHelper runs this on a new, empty file, and again after dropAllTables during a
      // destructive migration. Every statement uses IF NOT EXISTS, so a rerun against existing
      // tables leaves them and their rows in place instead of failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Trips are keyed by a text tripId that the caller supplies, not by an autoincrement
        // rowid. Only the name, home currency, owner and last_update are NOT NULL; the dates, both
        // images and trip_budget may be null. Several tables below reference tripId with ON DELETE
        // CASCADE. Once foreign keys are on, removing one trip also removes its expenses, country
        // budgets, shared trip rows and debt settlements.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trips_table` (`tripId` TEXT NOT NULL, `trip_name` TEXT NOT NULL, `trip_start` TEXT, `trip_end` TEXT, `trip_image` TEXT, `firebase_trip_image` TEXT, `home_currency` TEXT NOT NULL, `trip_budget` INTEGER, `owner` TEXT NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`tripId`))");
        // groups_table has no foreign keys of its own, but categories_table references groupId
        // with cascade. Deleting a group therefore removes its categories and, through them, their
        // expenses. Its timestamp column is group_last_update, not last_update, and validation
        // expects that exact name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `groups_table` (`groupId` TEXT NOT NULL, `group_name` TEXT NOT NULL, `group_icon` TEXT NOT NULL, `group_colour` TEXT NOT NULL, `group_last_update` TEXT NOT NULL, PRIMARY KEY(`groupId`))");
        // While foreign keys are enforced, each expense must point at an existing trip, category
        // and payment. categories_table and payments_table are created after this table, which
        // SQLite accepts because it resolves references when rows are written, not when tables are
        // made. All three keys also cascade on update, so changing a parent's id rewrites the
        // matching expense column. Worked chain: deleting one group deletes its categories, that
        // deletes their expenses, and that deletes those expenses' shared_expense_details rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `expenses_table` (`expenseId` TEXT NOT NULL, `purchase_date` TEXT NOT NULL, `purchase_datetime` TEXT NOT NULL, `budget_start` TEXT, `budget_end` TEXT, `purchase_description` TEXT, `trip_id` TEXT NOT NULL, `category_id` TEXT NOT NULL, `purchase_currency` TEXT NOT NULL, `purchase_amount` REAL NOT NULL, `refund` INTEGER NOT NULL, `purchase_note` TEXT, `purchase_country` TEXT NOT NULL, `purchase_location` TEXT, `payment_id` TEXT NOT NULL, `shared_payment_id` TEXT, `home_currency` TEXT NOT NULL, `expense_total` REAL NOT NULL, `conversion_fee` REAL, `exchange_rate` REAL NOT NULL, `expense_image` TEXT, `firebase_expense_image` TEXT, `last_update` TEXT NOT NULL, PRIMARY KEY(`expenseId`), FOREIGN KEY(`category_id`) REFERENCES `categories_table`(`categoryId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`trip_id`) REFERENCES `trips_table`(`tripId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`payment_id`) REFERENCES `payments_table`(`paymentId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Each foreign-key column gets one plain, non-unique index, so SQLite can find child rows
        // when a parent trip, category or payment is updated or deleted; without it each cascade
        // scans the whole table. Index names follow index_<table>_<column> and must match the
        // TableInfo.Index entries in onValidateSchema exactly.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_table_trip_id` ON `expenses_table` (`trip_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_table_category_id` ON `expenses_table` (`category_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_expenses_table_payment_id` ON `expenses_table` (`payment_id`)");
        // Categories belong to a group through group_id, with cascade on both update and delete.
        // merged_into is the only nullable column. It is plain text with no foreign key, so the
        // schema lets it name a categoryId that no longer exists. The timestamp here is
        // category_last_update, while temp_categories_table uses last_update.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories_table` (`categoryId` TEXT NOT NULL, `category_name` TEXT NOT NULL, `group_id` TEXT NOT NULL, `category_icon` TEXT NOT NULL, `category_colour` TEXT NOT NULL, `merged_into` TEXT, `category_last_update` TEXT NOT NULL, PRIMARY KEY(`categoryId`), FOREIGN KEY(`group_id`) REFERENCES `groups_table`(`groupId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexes the category's parent key, serving cascades from groups_table as the expense
        // indices do for their parents.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_categories_table_group_id` ON `categories_table` (`group_id`)");
        // payments_table is the third parent of expenses_table. payment_currency and
        // conversion_fee_rate are nullable. payment_hidden is NOT NULL, and no column in this
        // schema declares a DEFAULT, so every insert must supply it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `payments_table` (`paymentId` TEXT NOT NULL, `payment_name` TEXT NOT NULL, `payment_currency` TEXT, `conversion_fee_rate` REAL, `payment_hidden` INTEGER NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`paymentId`))");
        // currencies_table is keyed by the currency code itself, so the key rejects a second row
        // with the same code unless the insert asks for replacement. The currency columns in
        // trips, expenses and settlements have no foreign key to this table, so codes stored there
        // are not checked against it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `currencies_table` (`currency` TEXT NOT NULL, `currency_name` TEXT NOT NULL, `base_currency` TEXT NOT NULL, `exchange_rate` REAL NOT NULL, `exchange_rate_timestamp` INTEGER NOT NULL, PRIMARY KEY(`currency`))");
        // countries_table is keyed by countryCode and referenced with cascade by
        // country_budgets_table. expenses_table's purchase_country has no foreign key, so expense
        // rows do not depend on this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `countries_table` (`countryCode` TEXT NOT NULL, `country_name` TEXT NOT NULL, PRIMARY KEY(`countryCode`))");
        // Each budget ties one country to one trip. Both links cascade, so deleting either the
        // country or the trip removes the budget row. The key is a separate countryBudgetId, so
        // the schema itself allows several budgets for the same country and trip.
        // country_budget_amount is a NOT NULL INTEGER, while the start and end are nullable text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `country_budgets_table` (`countryBudgetId` TEXT NOT NULL, `country_code` TEXT NOT NULL, `trip_id` TEXT NOT NULL, `country_start` TEXT, `country_end` TEXT, `budget_currency` TEXT NOT NULL, `country_budget_amount` INTEGER NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`countryBudgetId`), FOREIGN KEY(`country_code`) REFERENCES `countries_table`(`countryCode`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`trip_id`) REFERENCES `trips_table`(`tripId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Both foreign-key columns are indexed, and the index names must stay in step with the
        // validation block for country_budgets_table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_country_budgets_table_country_code` ON `country_budgets_table` (`country_code`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_country_budgets_table_trip_id` ON `country_budgets_table` (`trip_id`)");
        // The INTEGER id is the key, so the table holds at most one row per id value.
        // current_trip_id has no foreign key to trips_table, so a stored id is not cleared when
        // that trip is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `current_trip_table` (`current_trip_id` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // split_expense_preference_table, image_cache_preference_table and the two recent_* tables
        // share one shape: a NOT NULL value column plus an INTEGER id key. None declares foreign
        // keys, so recent_country and recent_currency are free text, not tied to countries_table
        // or currencies_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `split_expense_preference_table` (`split_expense_pref` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `image_cache_preference_table` (`image_cache_size_pref` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_country_table` (`recent_country` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recent_currency_table` (`recent_currency` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Repeats every column of expenses_table with the same types and null rules, but declares
        // no foreign keys and no indices. Rows can be written here before their trip, category or
        // payment exists, and deleting a parent never cascades into this table. A change to either
        // column list is not carried over to the other; both CREATE statements and both validation
        // blocks have to be edited.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_expenses_table` (`expenseId` TEXT NOT NULL, `purchase_date` TEXT NOT NULL, `purchase_datetime` TEXT NOT NULL, `budget_start` TEXT, `budget_end` TEXT, `purchase_description` TEXT, `trip_id` TEXT NOT NULL, `category_id` TEXT NOT NULL, `purchase_currency` TEXT NOT NULL, `purchase_amount` REAL NOT NULL, `refund` INTEGER NOT NULL, `purchase_note` TEXT, `purchase_country` TEXT NOT NULL, `purchase_location` TEXT, `payment_id` TEXT NOT NULL, `shared_payment_id` TEXT, `home_currency` TEXT NOT NULL, `expense_total` REAL NOT NULL, `conversion_fee` REAL, `exchange_rate` REAL NOT NULL, `expense_image` TEXT, `firebase_expense_image` TEXT, `last_update` TEXT NOT NULL, PRIMARY KEY(`expenseId`))");
        // Same columns as categories_table, except the timestamp is last_update rather than
        // category_last_update. There is also no foreign key to groups_table and no group_id
        // index.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_categories_table` (`categoryId` TEXT NOT NULL, `category_name` TEXT NOT NULL, `group_id` TEXT NOT NULL, `category_icon` TEXT NOT NULL, `category_colour` TEXT NOT NULL, `merged_into` TEXT, `last_update` TEXT NOT NULL, PRIMARY KEY(`categoryId`))");
        // Holds one last_update_time text value per entity string. The entity is the key, so each
        // entity has at most one stored time.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `firestore_updates_table` (`entity` TEXT NOT NULL, `last_update_time` TEXT NOT NULL, PRIMARY KEY(`entity`))");
        // Keyed by the image URI string, with imageSize as an INTEGER and lastAccessed as text.
        // Unlike most tables here, these column names are camelCase, and validation checks them
        // literally.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cached_images_table` (`imageUri` TEXT NOT NULL, `imageSize` INTEGER NOT NULL, `lastAccessed` TEXT NOT NULL, PRIMARY KEY(`imageUri`))");
        // Shared users are the parent of shared_trip_details, shared_expense_details and
        // debt_settlements rows, all with cascade. Deleting one user row therefore removes every
        // trip membership, expense share, payer reference and settlement that names that user.
        // merged_into and both photo columns are nullable; user_to_be_deleted is a NOT NULL
        // INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_users_table` (`userId` TEXT NOT NULL, `name` TEXT NOT NULL, `photo` TEXT, `merged_into` TEXT, `firebase_photo` TEXT, `user_to_be_deleted` INTEGER NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        // The composite key (trip_id, user_id) allows one row per user per trip. Both parts are
        // foreign keys with cascade, so a row can be inserted only once both parents exist, and it
        // disappears when either is deleted. linked_id is nullable text with no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_trip_details_table` (`trip_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `linked_id` TEXT, `last_update` TEXT NOT NULL, PRIMARY KEY(`trip_id`, `user_id`), FOREIGN KEY(`trip_id`) REFERENCES `trips_table`(`tripId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `shared_users_table`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Each foreign-key column gets its own single-column index. The user_id index serves
        // cascades from shared_users_table, which the composite key's index cannot serve because
        // user_id is its second column.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_shared_trip_details_table_trip_id` ON `shared_trip_details_table` (`trip_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_shared_trip_details_table_user_id` ON `shared_trip_details_table` (`user_id`)");
        // Holds one row per (expense_id, user_id) pair, with that user's amount and the payer.
        // Three foreign keys cascade: to the expense, to the user and, separately, to the payer,
        // who is also a shared user. Example: expense E is shared by users A and B and paid by A,
        // giving rows (E,A,…,A) and (E,B,…,A). Deleting user A removes both rows; deleting B
        // removes only (E,B).
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shared_expense_details_table` (`expense_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `users_expense_amount` REAL NOT NULL, `payer_id` TEXT NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`expense_id`, `user_id`), FOREIGN KEY(`expense_id`) REFERENCES `expenses_table`(`expenseId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`user_id`) REFERENCES `shared_users_table`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`payer_id`) REFERENCES `shared_users_table`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Three indices, one per foreign-key column, so cascades from expenses_table and from
        // either user reference can find child rows without a full scan.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_shared_expense_details_table_expense_id` ON `shared_expense_details_table` (`expense_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_shared_expense_details_table_user_id` ON `shared_expense_details_table` (`user_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_shared_expense_details_table_payer_id` ON `shared_expense_details_table` (`payer_id`)");
        // Same columns and composite key as shared_trip_details_table, but with no foreign keys or
        // extra indices, so rows may name trips or users that do not exist locally.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_shared_trip_details_table` (`trip_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `linked_id` TEXT, `last_update` TEXT NOT NULL, PRIMARY KEY(`trip_id`, `user_id`))");
        // Same columns and composite key as shared_expense_details_table, with no foreign keys, so
        // user_id and payer_id are unchecked text here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_shared_expense_details_table` (`expense_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `users_expense_amount` REAL NOT NULL, `payer_id` TEXT NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`expense_id`, `user_id`))");
        // Single-setting shape again: an INTEGER id key, plus the user's id, display name, a
        // nullable profile photo, is_anonymous as a NOT NULL INTEGER, and last_update.
        // current_user_id has no link to shared_users_table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `current_user_table` (`current_user_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `profile_photo` TEXT, `is_anonymous` INTEGER NOT NULL, `last_update` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // A settlement belongs to a trip and names two shared users, settlement_paid_by and
        // settlement_paid_to, each with a cascading foreign key. Removing the trip or either user
        // deletes the settlement. Amounts are REAL in both the settlement currency and the home
        // currency, beside the exchange rate. The schema stores home_currency_amount as given and
        // does not derive it from the other two.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `debt_settlements_table` (`debtSettlementId` TEXT NOT NULL, `trip_id` TEXT NOT NULL, `settlement_date` TEXT NOT NULL, `settlement_amount` REAL NOT NULL, `settlement_currency` TEXT NOT NULL, `home_currency` TEXT NOT NULL, `exchange_rate` REAL NOT NULL, `home_currency_amount` REAL NOT NULL, `settlement_paid_by` TEXT NOT NULL, `settlement_paid_to` TEXT NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`debtSettlementId`), FOREIGN KEY(`trip_id`) REFERENCES `trips_table`(`tripId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`settlement_paid_by`) REFERENCES `shared_users_table`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`settlement_paid_to`) REFERENCES `shared_users_table`(`userId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indices on trip_id and on each of the two user columns, matching the three foreign keys
        // one for one.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_debt_settlements_table_trip_id` ON `debt_settlements_table` (`trip_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_debt_settlements_table_settlement_paid_by` ON `debt_settlements_table` (`settlement_paid_by`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_debt_settlements_table_settlement_paid_to` ON `debt_settlements_table` (`settlement_paid_to`)");
        // A column-for-column copy of debt_settlements_table without its foreign keys and indices,
        // so settlements here may name trips or users that are absent.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `temp_debt_settlements_table` (`debtSettlementId` TEXT NOT NULL, `trip_id` TEXT NOT NULL, `settlement_date` TEXT NOT NULL, `settlement_amount` REAL NOT NULL, `settlement_currency` TEXT NOT NULL, `home_currency` TEXT NOT NULL, `exchange_rate` REAL NOT NULL, `home_currency_amount` REAL NOT NULL, `settlement_paid_by` TEXT NOT NULL, `settlement_paid_to` TEXT NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`debtSettlementId`))");
        // Stores one last_update_time per tripId. Neither this table nor the next has a foreign
        // key, so their rows stay when the trip is deleted. Their names carry no _table suffix,
        // and the validation blocks and the tracker list use the same exact names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `firestore_shared_expense_updates` (`tripId` TEXT NOT NULL, `last_update_time` TEXT NOT NULL, PRIMARY KEY(`tripId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `firestore_shared_debt_settlement_updates` (`tripId` TEXT NOT NULL, `last_update_time` TEXT NOT NULL, PRIMARY KEY(`tripId`))");
        // Keyed by firestoreImageName, so each name is queued at most once. image_type is an
        // INTEGER. source_id, local_uri, user_id and both timestamps are NOT NULL, so
        // last_upload_attempt needs a value from the row's first insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `images_to_upload_table` (`firestoreImageName` TEXT NOT NULL, `image_type` INTEGER NOT NULL, `source_id` TEXT NOT NULL, `local_uri` TEXT NOT NULL, `user_id` TEXT NOT NULL, `last_update` TEXT NOT NULL, `last_upload_attempt` TEXT NOT NULL, PRIMARY KEY(`firestoreImageName`))");
        // Same key and shared columns as images_to_upload_table, minus local_uri and
        // last_upload_attempt.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `images_to_download_table` (`firestoreImageName` TEXT NOT NULL, `image_type` INTEGER NOT NULL, `source_id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `last_update` TEXT NOT NULL, PRIMARY KEY(`firestoreImageName`))");
        // minimise_balances_table and hide_groups_preference_table use the same shape as the other
        // single-setting tables: an INTEGER value plus an INTEGER id key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `minimise_balances_table` (`minimise_balances` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hide_groups_preference_table` (`hide_groups_pref` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room's own bookkeeping table is created last. It is not dropped by dropAllTables,
        // cleared by clearAllTables or listed for invalidation tracking.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, so rerunning createAllTables
        // overwrites the stored hash instead of adding a row. RoomOpenHelper reads this hash when
        // it opens an existing file and compares it with the first hash passed after the delegate.
        // The two strings must stay identical.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9dd685bde70082e370945e1ae443cdec')");
      }

      // RoomOpenHelper calls this during a destructive migration, before createAllTables rebuilds
      // the schema. IF EXISTS lets it run against a partial schema without error. The DROP list
      // names the same 31 tables as createAllTables. A table added there but not here would
      // survive a destructive migration and, because of IF NOT EXISTS, keep its old columns.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `trips_table`");
        _db.execSQL("DROP TABLE IF EXISTS `groups_table`");
        _db.execSQL("DROP TABLE IF EXISTS `expenses_table`");
        _db.execSQL("DROP TABLE IF EXISTS `categories_table`");
        _db.execSQL("DROP TABLE IF EXISTS `payments_table`");
        _db.execSQL("DROP TABLE IF EXISTS `currencies_table`");
        _db.execSQL("DROP TABLE IF EXISTS `countries_table`");
        _db.execSQL("DROP TABLE IF EXISTS `country_budgets_table`");
        _db.execSQL("DROP TABLE IF EXISTS `current_trip_table`");
        _db.execSQL("DROP TABLE IF EXISTS `split_expense_preference_table`");
        _db.execSQL("DROP TABLE IF EXISTS `image_cache_preference_table`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_country_table`");
        _db.execSQL("DROP TABLE IF EXISTS `recent_currency_table`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_expenses_table`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_categories_table`");
        _db.execSQL("DROP TABLE IF EXISTS `firestore_updates_table`");
        _db.execSQL("DROP TABLE IF EXISTS `cached_images_table`");
        _db.execSQL("DROP TABLE IF EXISTS `shared_users_table`");
        _db.execSQL("DROP TABLE IF EXISTS `shared_trip_details_table`");
        _db.execSQL("DROP TABLE IF EXISTS `shared_expense_details_table`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_shared_trip_details_table`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_shared_expense_details_table`");
        _db.execSQL("DROP TABLE IF EXISTS `current_user_table`");
        _db.execSQL("DROP TABLE IF EXISTS `debt_settlements_table`");
        _db.execSQL("DROP TABLE IF EXISTS `temp_debt_settlements_table`");
        _db.execSQL("DROP TABLE IF EXISTS `firestore_shared_expense_updates`");
        _db.execSQL("DROP TABLE IF EXISTS `firestore_shared_debt_settlement_updates`");
        _db.execSQL("DROP TABLE IF EXISTS `images_to_upload_table`");
        _db.execSQL("DROP TABLE IF EXISTS `images_to_download_table`");
        _db.execSQL("DROP TABLE IF EXISTS `minimise_balances_table`");
        _db.execSQL("DROP TABLE IF EXISTS `hide_groups_preference_table`");
        // Callbacks are told only after every DROP has succeeded; if one throws, this loop is
        // never reached. The size is read once, so the callback list must not change while the
        // loop runs.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards the creation event to registered callbacks, in registration order.
      // mCallbacks may be null when none were added, hence the check. The tables already exist
      // here, because RoomOpenHelper runs createAllTables first.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including right after a create or a migration.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned first so that code running in the callbacks below can already
        // reach this connection through the database object.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the change tracking behind the tracker built in createInvalidationTracker. It
        // runs on this connection before any observer relies on notifications.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, so they see foreign keys already enabled and the tracker ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes full-text-search sync triggers before any migration runs. No FTS table is declared
      // in this schema, and onPostMigrate has nothing to restore.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Called after migrations to check that the migrated file matches the expected schema. Each
      // table goes through the same steps: build the expected columns, foreign keys and indices,
      // read the live table with TableInfo.read, and compare the two. The first mismatch returns a
      // failed ValidationResult whose text shows both shapes, and later tables are not checked.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are the name, the declared type, the NOT NULL flag, the position in the
        // primary key (0 for none, 1 for the first key column) and a default value. The default is
        // null everywhere, matching CREATE statements that declare no DEFAULT. Each map's initial
        // capacity is just its column count.
        final HashMap<String, TableInfo.Column> _columnsTripsTable = new HashMap<String, TableInfo.Column>(10);
        _columnsTripsTable.put("tripId", new TableInfo.Column("tripId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("trip_name", new TableInfo.Column("trip_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("trip_start", new TableInfo.Column("trip_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("trip_end", new TableInfo.Column("trip_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("trip_image", new TableInfo.Column("trip_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("firebase_trip_image", new TableInfo.Column("firebase_trip_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("home_currency", new TableInfo.Column("home_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("trip_budget", new TableInfo.Column("trip_budget", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("owner", new TableInfo.Column("owner", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // trips_table declares no foreign keys and no indices, so both expected sets are empty and
        // are compared with what the live file reports.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripsTable = new TableInfo("trips_table", _columnsTripsTable, _foreignKeysTripsTable, _indicesTripsTable);
        // TableInfo.read gathers the live table's column, foreign-key and index metadata. A table
        // missing from the file yields an empty description, which does not equal the expected
        // one.
        final TableInfo _existingTripsTable = TableInfo.read(_db, "trips_table");
        // The comparison covers the name, the columns, the foreign keys and the indices. On a
        // mismatch the message embeds both descriptions, so the failure text shows which column or
        // key differs.
        if (!_infoTripsTable.equals(_existingTripsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "trips_table(app.meldazo.wanderlust.database.Trip).\n"
                  + " Expected:\n" + _infoTripsTable + "\n"
                  + " Found:\n" + _existingTripsTable);
        }
        // groups_table is expected with group_last_update as its timestamp column, and with no
        // keys to other tables.
        final HashMap<String, TableInfo.Column> _columnsGroupsTable = new HashMap<String, TableInfo.Column>(5);
        _columnsGroupsTable.put("groupId", new TableInfo.Column("groupId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsTable.put("group_name", new TableInfo.Column("group_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsTable.put("group_icon", new TableInfo.Column("group_icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsTable.put("group_colour", new TableInfo.Column("group_colour", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupsTable.put("group_last_update", new TableInfo.Column("group_last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGroupsTable = new TableInfo("groups_table", _columnsGroupsTable, _foreignKeysGroupsTable, _indicesGroupsTable);
        final TableInfo _existingGroupsTable = TableInfo.read(_db, "groups_table");
        if (!_infoGroupsTable.equals(_existingGroupsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "groups_table(app.meldazo.wanderlust.database.Group).\n"
                  + " Expected:\n" + _infoGroupsTable + "\n"
                  + " Found:\n" + _existingGroupsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsExpensesTable = new HashMap<String, TableInfo.Column>(23);
        _columnsExpensesTable.put("expenseId", new TableInfo.Column("expenseId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_date", new TableInfo.Column("purchase_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_datetime", new TableInfo.Column("purchase_datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("budget_start", new TableInfo.Column("budget_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("budget_end", new TableInfo.Column("budget_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_description", new TableInfo.Column("purchase_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_currency", new TableInfo.Column("purchase_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_amount", new TableInfo.Column("purchase_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("refund", new TableInfo.Column("refund", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_note", new TableInfo.Column("purchase_note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_country", new TableInfo.Column("purchase_country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("purchase_location", new TableInfo.Column("purchase_location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("payment_id", new TableInfo.Column("payment_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("shared_payment_id", new TableInfo.Column("shared_payment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("home_currency", new TableInfo.Column("home_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("expense_total", new TableInfo.Column("expense_total", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("conversion_fee", new TableInfo.Column("conversion_fee", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("expense_image", new TableInfo.Column("expense_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("firebase_expense_image", new TableInfo.Column("firebase_expense_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExpensesTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ForeignKey arguments are the referenced table, the ON DELETE action, the ON UPDATE
        // action, the local columns and the referenced columns. The three entries must match the
        // three FOREIGN KEY clauses of the CREATE statement, including both CASCADE actions.
        final HashSet<TableInfo.ForeignKey> _foreignKeysExpensesTable = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysExpensesTable.add(new TableInfo.ForeignKey("categories_table", "CASCADE", "CASCADE", Arrays.asList("category_id"), Arrays.asList("categoryId")));
        _foreignKeysExpensesTable.add(new TableInfo.ForeignKey("trips_table", "CASCADE", "CASCADE", Arrays.asList("trip_id"), Arrays.asList("tripId")));
        _foreignKeysExpensesTable.add(new TableInfo.ForeignKey("payments_table", "CASCADE", "CASCADE", Arrays.asList("payment_id"), Arrays.asList("paymentId")));
        // Index arguments are the name, a unique flag, the columns and the sort orders. Every
        // index here is non-unique and ascending, because the CREATE INDEX statements declare no
        // UNIQUE or DESC.
        final HashSet<TableInfo.Index> _indicesExpensesTable = new HashSet<TableInfo.Index>(3);
        _indicesExpensesTable.add(new TableInfo.Index("index_expenses_table_trip_id", false, Arrays.asList("trip_id"), Arrays.asList("ASC")));
        _indicesExpensesTable.add(new TableInfo.Index("index_expenses_table_category_id", false, Arrays.asList("category_id"), Arrays.asList("ASC")));
        _indicesExpensesTable.add(new TableInfo.Index("index_expenses_table_payment_id", false, Arrays.asList("payment_id"), Arrays.asList("ASC")));
        final TableInfo _infoExpensesTable = new TableInfo("expenses_table", _columnsExpensesTable, _foreignKeysExpensesTable, _indicesExpensesTable);
        final TableInfo _existingExpensesTable = TableInfo.read(_db, "expenses_table");
        if (!_infoExpensesTable.equals(_existingExpensesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "expenses_table(app.meldazo.wanderlust.database.Expense).\n"
                  + " Expected:\n" + _infoExpensesTable + "\n"
                  + " Found:\n" + _existingExpensesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCategoriesTable = new HashMap<String, TableInfo.Column>(7);
        _columnsCategoriesTable.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesTable.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesTable.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesTable.put("category_icon", new TableInfo.Column("category_icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesTable.put("category_colour", new TableInfo.Column("category_colour", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesTable.put("merged_into", new TableInfo.Column("merged_into", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCategoriesTable.put("category_last_update", new TableInfo.Column("category_last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategoriesTable = new HashSet<TableInfo.ForeignKey>(1);
        // The single foreign key, from group_id to groups_table.groupId, must carry CASCADE for
        // both actions, as in the CREATE statement.
        _foreignKeysCategoriesTable.add(new TableInfo.ForeignKey("groups_table", "CASCADE", "CASCADE", Arrays.asList("group_id"), Arrays.asList("groupId")));
        final HashSet<TableInfo.Index> _indicesCategoriesTable = new HashSet<TableInfo.Index>(1);
        _indicesCategoriesTable.add(new TableInfo.Index("index_categories_table_group_id", false, Arrays.asList("group_id"), Arrays.asList("ASC")));
        final TableInfo _infoCategoriesTable = new TableInfo("categories_table", _columnsCategoriesTable, _foreignKeysCategoriesTable, _indicesCategoriesTable);
        final TableInfo _existingCategoriesTable = TableInfo.read(_db, "categories_table");
        if (!_infoCategoriesTable.equals(_existingCategoriesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "categories_table(app.meldazo.wanderlust.database.Category).\n"
                  + " Expected:\n" + _infoCategoriesTable + "\n"
                  + " Found:\n" + _existingCategoriesTable);
        }
        // payment_currency and conversion_fee_rate are checked with the NOT NULL flag set to
        // false. Making either one NOT NULL in the CREATE statement alone would fail here.
        final HashMap<String, TableInfo.Column> _columnsPaymentsTable = new HashMap<String, TableInfo.Column>(6);
        _columnsPaymentsTable.put("paymentId", new TableInfo.Column("paymentId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentsTable.put("payment_name", new TableInfo.Column("payment_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentsTable.put("payment_currency", new TableInfo.Column("payment_currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentsTable.put("conversion_fee_rate", new TableInfo.Column("conversion_fee_rate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentsTable.put("payment_hidden", new TableInfo.Column("payment_hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPaymentsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaymentsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaymentsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaymentsTable = new TableInfo("payments_table", _columnsPaymentsTable, _foreignKeysPaymentsTable, _indicesPaymentsTable);
        final TableInfo _existingPaymentsTable = TableInfo.read(_db, "payments_table");
        if (!_infoPaymentsTable.equals(_existingPaymentsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "payments_table(app.meldazo.wanderlust.database.Payment).\n"
                  + " Expected:\n" + _infoPaymentsTable + "\n"
                  + " Found:\n" + _existingPaymentsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCurrenciesTable = new HashMap<String, TableInfo.Column>(5);
        // currencies_table has a single key column, the currency code itself, at key position 1.
        _columnsCurrenciesTable.put("currency", new TableInfo.Column("currency", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrenciesTable.put("currency_name", new TableInfo.Column("currency_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrenciesTable.put("base_currency", new TableInfo.Column("base_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrenciesTable.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrenciesTable.put("exchange_rate_timestamp", new TableInfo.Column("exchange_rate_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrenciesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrenciesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrenciesTable = new TableInfo("currencies_table", _columnsCurrenciesTable, _foreignKeysCurrenciesTable, _indicesCurrenciesTable);
        final TableInfo _existingCurrenciesTable = TableInfo.read(_db, "currencies_table");
        if (!_infoCurrenciesTable.equals(_existingCurrenciesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "currencies_table(app.meldazo.wanderlust.database.Currency).\n"
                  + " Expected:\n" + _infoCurrenciesTable + "\n"
                  + " Found:\n" + _existingCurrenciesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCountriesTable = new HashMap<String, TableInfo.Column>(2);
        _columnsCountriesTable.put("countryCode", new TableInfo.Column("countryCode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountriesTable.put("country_name", new TableInfo.Column("country_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountriesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCountriesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCountriesTable = new TableInfo("countries_table", _columnsCountriesTable, _foreignKeysCountriesTable, _indicesCountriesTable);
        final TableInfo _existingCountriesTable = TableInfo.read(_db, "countries_table");
        if (!_infoCountriesTable.equals(_existingCountriesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "countries_table(app.meldazo.wanderlust.database.Country).\n"
                  + " Expected:\n" + _infoCountriesTable + "\n"
                  + " Found:\n" + _existingCountriesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCountryBudgetsTable = new HashMap<String, TableInfo.Column>(8);
        _columnsCountryBudgetsTable.put("countryBudgetId", new TableInfo.Column("countryBudgetId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("country_code", new TableInfo.Column("country_code", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("country_start", new TableInfo.Column("country_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("country_end", new TableInfo.Column("country_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("budget_currency", new TableInfo.Column("budget_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("country_budget_amount", new TableInfo.Column("country_budget_amount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCountryBudgetsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Two cascading foreign keys and their two indices are expected, one pair for country_code
        // and one for trip_id.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCountryBudgetsTable = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysCountryBudgetsTable.add(new TableInfo.ForeignKey("countries_table", "CASCADE", "CASCADE", Arrays.asList("country_code"), Arrays.asList("countryCode")));
        _foreignKeysCountryBudgetsTable.add(new TableInfo.ForeignKey("trips_table", "CASCADE", "CASCADE", Arrays.asList("trip_id"), Arrays.asList("tripId")));
        final HashSet<TableInfo.Index> _indicesCountryBudgetsTable = new HashSet<TableInfo.Index>(2);
        _indicesCountryBudgetsTable.add(new TableInfo.Index("index_country_budgets_table_country_code", false, Arrays.asList("country_code"), Arrays.asList("ASC")));
        _indicesCountryBudgetsTable.add(new TableInfo.Index("index_country_budgets_table_trip_id", false, Arrays.asList("trip_id"), Arrays.asList("ASC")));
        final TableInfo _infoCountryBudgetsTable = new TableInfo("country_budgets_table", _columnsCountryBudgetsTable, _foreignKeysCountryBudgetsTable, _indicesCountryBudgetsTable);
        final TableInfo _existingCountryBudgetsTable = TableInfo.read(_db, "country_budgets_table");
        if (!_infoCountryBudgetsTable.equals(_existingCountryBudgetsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "country_budgets_table(app.meldazo.wanderlust.database.CountryBudget).\n"
                  + " Expected:\n" + _infoCountryBudgetsTable + "\n"
                  + " Found:\n" + _existingCountryBudgetsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCurrentTripTable = new HashMap<String, TableInfo.Column>(2);
        _columnsCurrentTripTable.put("current_trip_id", new TableInfo.Column("current_trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // In the single-setting tables, id is the primary key at position 1 even though the CREATE
        // statement lists it second. Columns are matched by name in the map, so declaration order
        // does not affect the comparison.
        _columnsCurrentTripTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentTripTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrentTripTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentTripTable = new TableInfo("current_trip_table", _columnsCurrentTripTable, _foreignKeysCurrentTripTable, _indicesCurrentTripTable);
        final TableInfo _existingCurrentTripTable = TableInfo.read(_db, "current_trip_table");
        if (!_infoCurrentTripTable.equals(_existingCurrentTripTable)) {
          return new RoomOpenHelper.ValidationResult(false, "current_trip_table(app.meldazo.wanderlust.database.CurrentTrip).\n"
                  + " Expected:\n" + _infoCurrentTripTable + "\n"
                  + " Found:\n" + _existingCurrentTripTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSplitExpensePreferenceTable = new HashMap<String, TableInfo.Column>(2);
        _columnsSplitExpensePreferenceTable.put("split_expense_pref", new TableInfo.Column("split_expense_pref", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSplitExpensePreferenceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSplitExpensePreferenceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSplitExpensePreferenceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSplitExpensePreferenceTable = new TableInfo("split_expense_preference_table", _columnsSplitExpensePreferenceTable, _foreignKeysSplitExpensePreferenceTable, _indicesSplitExpensePreferenceTable);
        final TableInfo _existingSplitExpensePreferenceTable = TableInfo.read(_db, "split_expense_preference_table");
        if (!_infoSplitExpensePreferenceTable.equals(_existingSplitExpensePreferenceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "split_expense_preference_table(app.meldazo.wanderlust.database.SplitExpensePreference).\n"
                  + " Expected:\n" + _infoSplitExpensePreferenceTable + "\n"
                  + " Found:\n" + _existingSplitExpensePreferenceTable);
        }
        final HashMap<String, TableInfo.Column> _columnsImageCachePreferenceTable = new HashMap<String, TableInfo.Column>(2);
        _columnsImageCachePreferenceTable.put("image_cache_size_pref", new TableInfo.Column("image_cache_size_pref", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImageCachePreferenceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImageCachePreferenceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImageCachePreferenceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImageCachePreferenceTable = new TableInfo("image_cache_preference_table", _columnsImageCachePreferenceTable, _foreignKeysImageCachePreferenceTable, _indicesImageCachePreferenceTable);
        final TableInfo _existingImageCachePreferenceTable = TableInfo.read(_db, "image_cache_preference_table");
        if (!_infoImageCachePreferenceTable.equals(_existingImageCachePreferenceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "image_cache_preference_table(app.meldazo.wanderlust.database.ImageCacheSizePreference).\n"
                  + " Expected:\n" + _infoImageCachePreferenceTable + "\n"
                  + " Found:\n" + _existingImageCachePreferenceTable);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentCountryTable = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentCountryTable.put("recent_country", new TableInfo.Column("recent_country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentCountryTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentCountryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentCountryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentCountryTable = new TableInfo("recent_country_table", _columnsRecentCountryTable, _foreignKeysRecentCountryTable, _indicesRecentCountryTable);
        final TableInfo _existingRecentCountryTable = TableInfo.read(_db, "recent_country_table");
        if (!_infoRecentCountryTable.equals(_existingRecentCountryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_country_table(app.meldazo.wanderlust.database.RecentCountry).\n"
                  + " Expected:\n" + _infoRecentCountryTable + "\n"
                  + " Found:\n" + _existingRecentCountryTable);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentCurrencyTable = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentCurrencyTable.put("recent_currency", new TableInfo.Column("recent_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentCurrencyTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentCurrencyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentCurrencyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentCurrencyTable = new TableInfo("recent_currency_table", _columnsRecentCurrencyTable, _foreignKeysRecentCurrencyTable, _indicesRecentCurrencyTable);
        final TableInfo _existingRecentCurrencyTable = TableInfo.read(_db, "recent_currency_table");
        if (!_infoRecentCurrencyTable.equals(_existingRecentCurrencyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_currency_table(app.meldazo.wanderlust.database.RecentCurrency).\n"
                  + " Expected:\n" + _infoRecentCurrencyTable + "\n"
                  + " Found:\n" + _existingRecentCurrencyTable);
        }
        // The expected temp_expenses_table repeats every expenses_table column, but with empty
        // foreign-key and index sets, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsTempExpensesTable = new HashMap<String, TableInfo.Column>(23);
        _columnsTempExpensesTable.put("expenseId", new TableInfo.Column("expenseId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_date", new TableInfo.Column("purchase_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_datetime", new TableInfo.Column("purchase_datetime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("budget_start", new TableInfo.Column("budget_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("budget_end", new TableInfo.Column("budget_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_description", new TableInfo.Column("purchase_description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("category_id", new TableInfo.Column("category_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_currency", new TableInfo.Column("purchase_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_amount", new TableInfo.Column("purchase_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("refund", new TableInfo.Column("refund", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_note", new TableInfo.Column("purchase_note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_country", new TableInfo.Column("purchase_country", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("purchase_location", new TableInfo.Column("purchase_location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("payment_id", new TableInfo.Column("payment_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("shared_payment_id", new TableInfo.Column("shared_payment_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("home_currency", new TableInfo.Column("home_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("expense_total", new TableInfo.Column("expense_total", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("conversion_fee", new TableInfo.Column("conversion_fee", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("expense_image", new TableInfo.Column("expense_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("firebase_expense_image", new TableInfo.Column("firebase_expense_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempExpensesTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempExpensesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempExpensesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempExpensesTable = new TableInfo("temp_expenses_table", _columnsTempExpensesTable, _foreignKeysTempExpensesTable, _indicesTempExpensesTable);
        final TableInfo _existingTempExpensesTable = TableInfo.read(_db, "temp_expenses_table");
        if (!_infoTempExpensesTable.equals(_existingTempExpensesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_expenses_table(app.meldazo.wanderlust.database.TempExpense).\n"
                  + " Expected:\n" + _infoTempExpensesTable + "\n"
                  + " Found:\n" + _existingTempExpensesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTempCategoriesTable = new HashMap<String, TableInfo.Column>(7);
        _columnsTempCategoriesTable.put("categoryId", new TableInfo.Column("categoryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCategoriesTable.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCategoriesTable.put("group_id", new TableInfo.Column("group_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCategoriesTable.put("category_icon", new TableInfo.Column("category_icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCategoriesTable.put("category_colour", new TableInfo.Column("category_colour", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempCategoriesTable.put("merged_into", new TableInfo.Column("merged_into", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // temp_categories_table is checked with last_update, not the category_last_update name
        // used by categories_table.
        _columnsTempCategoriesTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempCategoriesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempCategoriesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempCategoriesTable = new TableInfo("temp_categories_table", _columnsTempCategoriesTable, _foreignKeysTempCategoriesTable, _indicesTempCategoriesTable);
        final TableInfo _existingTempCategoriesTable = TableInfo.read(_db, "temp_categories_table");
        if (!_infoTempCategoriesTable.equals(_existingTempCategoriesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_categories_table(app.meldazo.wanderlust.database.TempCategory).\n"
                  + " Expected:\n" + _infoTempCategoriesTable + "\n"
                  + " Found:\n" + _existingTempCategoriesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFirestoreUpdatesTable = new HashMap<String, TableInfo.Column>(2);
        _columnsFirestoreUpdatesTable.put("entity", new TableInfo.Column("entity", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirestoreUpdatesTable.put("last_update_time", new TableInfo.Column("last_update_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirestoreUpdatesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirestoreUpdatesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFirestoreUpdatesTable = new TableInfo("firestore_updates_table", _columnsFirestoreUpdatesTable, _foreignKeysFirestoreUpdatesTable, _indicesFirestoreUpdatesTable);
        final TableInfo _existingFirestoreUpdatesTable = TableInfo.read(_db, "firestore_updates_table");
        if (!_infoFirestoreUpdatesTable.equals(_existingFirestoreUpdatesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "firestore_updates_table(app.meldazo.wanderlust.database.FirestoreUpdate).\n"
                  + " Expected:\n" + _infoFirestoreUpdatesTable + "\n"
                  + " Found:\n" + _existingFirestoreUpdatesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCachedImagesTable = new HashMap<String, TableInfo.Column>(3);
        // The camelCase names imageUri, imageSize and lastAccessed are compared literally with the
        // live columns.
        _columnsCachedImagesTable.put("imageUri", new TableInfo.Column("imageUri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedImagesTable.put("imageSize", new TableInfo.Column("imageSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedImagesTable.put("lastAccessed", new TableInfo.Column("lastAccessed", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedImagesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedImagesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedImagesTable = new TableInfo("cached_images_table", _columnsCachedImagesTable, _foreignKeysCachedImagesTable, _indicesCachedImagesTable);
        final TableInfo _existingCachedImagesTable = TableInfo.read(_db, "cached_images_table");
        if (!_infoCachedImagesTable.equals(_existingCachedImagesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "cached_images_table(app.meldazo.wanderlust.database.CachedImage).\n"
                  + " Expected:\n" + _infoCachedImagesTable + "\n"
                  + " Found:\n" + _existingCachedImagesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSharedUsersTable = new HashMap<String, TableInfo.Column>(7);
        _columnsSharedUsersTable.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedUsersTable.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedUsersTable.put("photo", new TableInfo.Column("photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedUsersTable.put("merged_into", new TableInfo.Column("merged_into", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedUsersTable.put("firebase_photo", new TableInfo.Column("firebase_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedUsersTable.put("user_to_be_deleted", new TableInfo.Column("user_to_be_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedUsersTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // shared_users_table is expected with no foreign keys; its role as a parent appears only
        // in the child tables' foreign-key sets.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedUsersTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSharedUsersTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSharedUsersTable = new TableInfo("shared_users_table", _columnsSharedUsersTable, _foreignKeysSharedUsersTable, _indicesSharedUsersTable);
        final TableInfo _existingSharedUsersTable = TableInfo.read(_db, "shared_users_table");
        if (!_infoSharedUsersTable.equals(_existingSharedUsersTable)) {
          return new RoomOpenHelper.ValidationResult(false, "shared_users_table(app.meldazo.wanderlust.database.SharedUser).\n"
                  + " Expected:\n" + _infoSharedUsersTable + "\n"
                  + " Found:\n" + _existingSharedUsersTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSharedTripDetailsTable = new HashMap<String, TableInfo.Column>(4);
        _columnsSharedTripDetailsTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // For the composite key, trip_id has key position 1 and user_id position 2, matching
        // PRIMARY KEY(trip_id, user_id). Swapping the order in either place would fail validation.
        _columnsSharedTripDetailsTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedTripDetailsTable.put("linked_id", new TableInfo.Column("linked_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedTripDetailsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedTripDetailsTable = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysSharedTripDetailsTable.add(new TableInfo.ForeignKey("trips_table", "CASCADE", "CASCADE", Arrays.asList("trip_id"), Arrays.asList("tripId")));
        _foreignKeysSharedTripDetailsTable.add(new TableInfo.ForeignKey("shared_users_table", "CASCADE", "CASCADE", Arrays.asList("user_id"), Arrays.asList("userId")));
        final HashSet<TableInfo.Index> _indicesSharedTripDetailsTable = new HashSet<TableInfo.Index>(2);
        _indicesSharedTripDetailsTable.add(new TableInfo.Index("index_shared_trip_details_table_trip_id", false, Arrays.asList("trip_id"), Arrays.asList("ASC")));
        _indicesSharedTripDetailsTable.add(new TableInfo.Index("index_shared_trip_details_table_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        final TableInfo _infoSharedTripDetailsTable = new TableInfo("shared_trip_details_table", _columnsSharedTripDetailsTable, _foreignKeysSharedTripDetailsTable, _indicesSharedTripDetailsTable);
        final TableInfo _existingSharedTripDetailsTable = TableInfo.read(_db, "shared_trip_details_table");
        if (!_infoSharedTripDetailsTable.equals(_existingSharedTripDetailsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "shared_trip_details_table(app.meldazo.wanderlust.database.SharedTripDetails).\n"
                  + " Expected:\n" + _infoSharedTripDetailsTable + "\n"
                  + " Found:\n" + _existingSharedTripDetailsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSharedExpenseDetailsTable = new HashMap<String, TableInfo.Column>(5);
        _columnsSharedExpenseDetailsTable.put("expense_id", new TableInfo.Column("expense_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedExpenseDetailsTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedExpenseDetailsTable.put("users_expense_amount", new TableInfo.Column("users_expense_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedExpenseDetailsTable.put("payer_id", new TableInfo.Column("payer_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSharedExpenseDetailsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSharedExpenseDetailsTable = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysSharedExpenseDetailsTable.add(new TableInfo.ForeignKey("expenses_table", "CASCADE", "CASCADE", Arrays.asList("expense_id"), Arrays.asList("expenseId")));
        _foreignKeysSharedExpenseDetailsTable.add(new TableInfo.ForeignKey("shared_users_table", "CASCADE", "CASCADE", Arrays.asList("user_id"), Arrays.asList("userId")));
        // Two foreign keys point at shared_users_table.userId, one from user_id and one from
        // payer_id. They are separate entries in the set because their local columns differ.
        _foreignKeysSharedExpenseDetailsTable.add(new TableInfo.ForeignKey("shared_users_table", "CASCADE", "CASCADE", Arrays.asList("payer_id"), Arrays.asList("userId")));
        final HashSet<TableInfo.Index> _indicesSharedExpenseDetailsTable = new HashSet<TableInfo.Index>(3);
        _indicesSharedExpenseDetailsTable.add(new TableInfo.Index("index_shared_expense_details_table_expense_id", false, Arrays.asList("expense_id"), Arrays.asList("ASC")));
        _indicesSharedExpenseDetailsTable.add(new TableInfo.Index("index_shared_expense_details_table_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        _indicesSharedExpenseDetailsTable.add(new TableInfo.Index("index_shared_expense_details_table_payer_id", false, Arrays.asList("payer_id"), Arrays.asList("ASC")));
        final TableInfo _infoSharedExpenseDetailsTable = new TableInfo("shared_expense_details_table", _columnsSharedExpenseDetailsTable, _foreignKeysSharedExpenseDetailsTable, _indicesSharedExpenseDetailsTable);
        final TableInfo _existingSharedExpenseDetailsTable = TableInfo.read(_db, "shared_expense_details_table");
        if (!_infoSharedExpenseDetailsTable.equals(_existingSharedExpenseDetailsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "shared_expense_details_table(app.meldazo.wanderlust.database.SharedExpenseDetails).\n"
                  + " Expected:\n" + _infoSharedExpenseDetailsTable + "\n"
                  + " Found:\n" + _existingSharedExpenseDetailsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTempSharedTripDetailsTable = new HashMap<String, TableInfo.Column>(4);
        _columnsTempSharedTripDetailsTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The temporary copy keeps the same key positions, 1 and 2, but expects no foreign keys or
        // indices.
        _columnsTempSharedTripDetailsTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempSharedTripDetailsTable.put("linked_id", new TableInfo.Column("linked_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempSharedTripDetailsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempSharedTripDetailsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempSharedTripDetailsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempSharedTripDetailsTable = new TableInfo("temp_shared_trip_details_table", _columnsTempSharedTripDetailsTable, _foreignKeysTempSharedTripDetailsTable, _indicesTempSharedTripDetailsTable);
        final TableInfo _existingTempSharedTripDetailsTable = TableInfo.read(_db, "temp_shared_trip_details_table");
        if (!_infoTempSharedTripDetailsTable.equals(_existingTempSharedTripDetailsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_shared_trip_details_table(app.meldazo.wanderlust.database.TempSharedTripDetails).\n"
                  + " Expected:\n" + _infoTempSharedTripDetailsTable + "\n"
                  + " Found:\n" + _existingTempSharedTripDetailsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTempSharedExpenseDetailsTable = new HashMap<String, TableInfo.Column>(5);
        _columnsTempSharedExpenseDetailsTable.put("expense_id", new TableInfo.Column("expense_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempSharedExpenseDetailsTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempSharedExpenseDetailsTable.put("users_expense_amount", new TableInfo.Column("users_expense_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempSharedExpenseDetailsTable.put("payer_id", new TableInfo.Column("payer_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempSharedExpenseDetailsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempSharedExpenseDetailsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempSharedExpenseDetailsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempSharedExpenseDetailsTable = new TableInfo("temp_shared_expense_details_table", _columnsTempSharedExpenseDetailsTable, _foreignKeysTempSharedExpenseDetailsTable, _indicesTempSharedExpenseDetailsTable);
        final TableInfo _existingTempSharedExpenseDetailsTable = TableInfo.read(_db, "temp_shared_expense_details_table");
        if (!_infoTempSharedExpenseDetailsTable.equals(_existingTempSharedExpenseDetailsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_shared_expense_details_table(app.meldazo.wanderlust.database.TempSharedExpenseDetails).\n"
                  + " Expected:\n" + _infoTempSharedExpenseDetailsTable + "\n"
                  + " Found:\n" + _existingTempSharedExpenseDetailsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCurrentUserTable = new HashMap<String, TableInfo.Column>(6);
        _columnsCurrentUserTable.put("current_user_id", new TableInfo.Column("current_user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrentUserTable.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrentUserTable.put("profile_photo", new TableInfo.Column("profile_photo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrentUserTable.put("is_anonymous", new TableInfo.Column("is_anonymous", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCurrentUserTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Here id is listed last, as in the CREATE statement, and is still key position 1.
        _columnsCurrentUserTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCurrentUserTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCurrentUserTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCurrentUserTable = new TableInfo("current_user_table", _columnsCurrentUserTable, _foreignKeysCurrentUserTable, _indicesCurrentUserTable);
        final TableInfo _existingCurrentUserTable = TableInfo.read(_db, "current_user_table");
        if (!_infoCurrentUserTable.equals(_existingCurrentUserTable)) {
          return new RoomOpenHelper.ValidationResult(false, "current_user_table(app.meldazo.wanderlust.database.CurrentUser).\n"
                  + " Expected:\n" + _infoCurrentUserTable + "\n"
                  + " Found:\n" + _existingCurrentUserTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDebtSettlementsTable = new HashMap<String, TableInfo.Column>(11);
        _columnsDebtSettlementsTable.put("debtSettlementId", new TableInfo.Column("debtSettlementId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("settlement_date", new TableInfo.Column("settlement_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("settlement_amount", new TableInfo.Column("settlement_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("settlement_currency", new TableInfo.Column("settlement_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("home_currency", new TableInfo.Column("home_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("home_currency_amount", new TableInfo.Column("home_currency_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("settlement_paid_by", new TableInfo.Column("settlement_paid_by", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("settlement_paid_to", new TableInfo.Column("settlement_paid_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDebtSettlementsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDebtSettlementsTable = new HashSet<TableInfo.ForeignKey>(3);
        _foreignKeysDebtSettlementsTable.add(new TableInfo.ForeignKey("trips_table", "CASCADE", "CASCADE", Arrays.asList("trip_id"), Arrays.asList("tripId")));
        // Two of the three expected foreign keys target shared_users_table.userId, from
        // settlement_paid_by and settlement_paid_to.
        _foreignKeysDebtSettlementsTable.add(new TableInfo.ForeignKey("shared_users_table", "CASCADE", "CASCADE", Arrays.asList("settlement_paid_by"), Arrays.asList("userId")));
        _foreignKeysDebtSettlementsTable.add(new TableInfo.ForeignKey("shared_users_table", "CASCADE", "CASCADE", Arrays.asList("settlement_paid_to"), Arrays.asList("userId")));
        final HashSet<TableInfo.Index> _indicesDebtSettlementsTable = new HashSet<TableInfo.Index>(3);
        _indicesDebtSettlementsTable.add(new TableInfo.Index("index_debt_settlements_table_trip_id", false, Arrays.asList("trip_id"), Arrays.asList("ASC")));
        _indicesDebtSettlementsTable.add(new TableInfo.Index("index_debt_settlements_table_settlement_paid_by", false, Arrays.asList("settlement_paid_by"), Arrays.asList("ASC")));
        _indicesDebtSettlementsTable.add(new TableInfo.Index("index_debt_settlements_table_settlement_paid_to", false, Arrays.asList("settlement_paid_to"), Arrays.asList("ASC")));
        final TableInfo _infoDebtSettlementsTable = new TableInfo("debt_settlements_table", _columnsDebtSettlementsTable, _foreignKeysDebtSettlementsTable, _indicesDebtSettlementsTable);
        final TableInfo _existingDebtSettlementsTable = TableInfo.read(_db, "debt_settlements_table");
        if (!_infoDebtSettlementsTable.equals(_existingDebtSettlementsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "debt_settlements_table(app.meldazo.wanderlust.database.DebtSettlement).\n"
                  + " Expected:\n" + _infoDebtSettlementsTable + "\n"
                  + " Found:\n" + _existingDebtSettlementsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsTempDebtSettlementsTable = new HashMap<String, TableInfo.Column>(11);
        _columnsTempDebtSettlementsTable.put("debtSettlementId", new TableInfo.Column("debtSettlementId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("trip_id", new TableInfo.Column("trip_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("settlement_date", new TableInfo.Column("settlement_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("settlement_amount", new TableInfo.Column("settlement_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("settlement_currency", new TableInfo.Column("settlement_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("home_currency", new TableInfo.Column("home_currency", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("exchange_rate", new TableInfo.Column("exchange_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("home_currency_amount", new TableInfo.Column("home_currency_amount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("settlement_paid_by", new TableInfo.Column("settlement_paid_by", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("settlement_paid_to", new TableInfo.Column("settlement_paid_to", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTempDebtSettlementsTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // temp_debt_settlements_table is checked with the same eleven columns as
        // debt_settlements_table, and with empty foreign-key and index sets.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempDebtSettlementsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempDebtSettlementsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTempDebtSettlementsTable = new TableInfo("temp_debt_settlements_table", _columnsTempDebtSettlementsTable, _foreignKeysTempDebtSettlementsTable, _indicesTempDebtSettlementsTable);
        final TableInfo _existingTempDebtSettlementsTable = TableInfo.read(_db, "temp_debt_settlements_table");
        if (!_infoTempDebtSettlementsTable.equals(_existingTempDebtSettlementsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_debt_settlements_table(app.meldazo.wanderlust.database.TempDebtSettlement).\n"
                  + " Expected:\n" + _infoTempDebtSettlementsTable + "\n"
                  + " Found:\n" + _existingTempDebtSettlementsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFirestoreSharedExpenseUpdatesTable = new HashMap<String, TableInfo.Column>(2);
        _columnsFirestoreSharedExpenseUpdatesTable.put("tripId", new TableInfo.Column("tripId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirestoreSharedExpenseUpdatesTable.put("last_update_time", new TableInfo.Column("last_update_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirestoreSharedExpenseUpdatesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirestoreSharedExpenseUpdatesTable = new HashSet<TableInfo.Index>(0);
        // The expected name has no _table suffix, exactly as the table was created.
        final TableInfo _infoFirestoreSharedExpenseUpdatesTable = new TableInfo("firestore_shared_expense_updates", _columnsFirestoreSharedExpenseUpdatesTable, _foreignKeysFirestoreSharedExpenseUpdatesTable, _indicesFirestoreSharedExpenseUpdatesTable);
        final TableInfo _existingFirestoreSharedExpenseUpdatesTable = TableInfo.read(_db, "firestore_shared_expense_updates");
        if (!_infoFirestoreSharedExpenseUpdatesTable.equals(_existingFirestoreSharedExpenseUpdatesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "firestore_shared_expense_updates(app.meldazo.wanderlust.database.FirestoreSharedExpenseUpdate).\n"
                  + " Expected:\n" + _infoFirestoreSharedExpenseUpdatesTable + "\n"
                  + " Found:\n" + _existingFirestoreSharedExpenseUpdatesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFirestoreSharedDebtSettlementUpdatesTable = new HashMap<String, TableInfo.Column>(2);
        _columnsFirestoreSharedDebtSettlementUpdatesTable.put("tripId", new TableInfo.Column("tripId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFirestoreSharedDebtSettlementUpdatesTable.put("last_update_time", new TableInfo.Column("last_update_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFirestoreSharedDebtSettlementUpdatesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFirestoreSharedDebtSettlementUpdatesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFirestoreSharedDebtSettlementUpdatesTable = new TableInfo("firestore_shared_debt_settlement_updates", _columnsFirestoreSharedDebtSettlementUpdatesTable, _foreignKeysFirestoreSharedDebtSettlementUpdatesTable, _indicesFirestoreSharedDebtSettlementUpdatesTable);
        final TableInfo _existingFirestoreSharedDebtSettlementUpdatesTable = TableInfo.read(_db, "firestore_shared_debt_settlement_updates");
        if (!_infoFirestoreSharedDebtSettlementUpdatesTable.equals(_existingFirestoreSharedDebtSettlementUpdatesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "firestore_shared_debt_settlement_updates(app.meldazo.wanderlust.database.FirestoreSharedDebtSettlementUpdate).\n"
                  + " Expected:\n" + _infoFirestoreSharedDebtSettlementUpdatesTable + "\n"
                  + " Found:\n" + _existingFirestoreSharedDebtSettlementUpdatesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsImagesToUploadTable = new HashMap<String, TableInfo.Column>(7);
        _columnsImagesToUploadTable.put("firestoreImageName", new TableInfo.Column("firestoreImageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToUploadTable.put("image_type", new TableInfo.Column("image_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToUploadTable.put("source_id", new TableInfo.Column("source_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToUploadTable.put("local_uri", new TableInfo.Column("local_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToUploadTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToUploadTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // last_upload_attempt is checked as NOT NULL text, like the other six columns of this
        // table.
        _columnsImagesToUploadTable.put("last_upload_attempt", new TableInfo.Column("last_upload_attempt", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImagesToUploadTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImagesToUploadTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImagesToUploadTable = new TableInfo("images_to_upload_table", _columnsImagesToUploadTable, _foreignKeysImagesToUploadTable, _indicesImagesToUploadTable);
        final TableInfo _existingImagesToUploadTable = TableInfo.read(_db, "images_to_upload_table");
        if (!_infoImagesToUploadTable.equals(_existingImagesToUploadTable)) {
          return new RoomOpenHelper.ValidationResult(false, "images_to_upload_table(app.meldazo.wanderlust.database.ImageToUpload).\n"
                  + " Expected:\n" + _infoImagesToUploadTable + "\n"
                  + " Found:\n" + _existingImagesToUploadTable);
        }
        final HashMap<String, TableInfo.Column> _columnsImagesToDownloadTable = new HashMap<String, TableInfo.Column>(5);
        _columnsImagesToDownloadTable.put("firestoreImageName", new TableInfo.Column("firestoreImageName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToDownloadTable.put("image_type", new TableInfo.Column("image_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToDownloadTable.put("source_id", new TableInfo.Column("source_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToDownloadTable.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagesToDownloadTable.put("last_update", new TableInfo.Column("last_update", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImagesToDownloadTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImagesToDownloadTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImagesToDownloadTable = new TableInfo("images_to_download_table", _columnsImagesToDownloadTable, _foreignKeysImagesToDownloadTable, _indicesImagesToDownloadTable);
        final TableInfo _existingImagesToDownloadTable = TableInfo.read(_db, "images_to_download_table");
        if (!_infoImagesToDownloadTable.equals(_existingImagesToDownloadTable)) {
          return new RoomOpenHelper.ValidationResult(false, "images_to_download_table(app.meldazo.wanderlust.database.ImageToDownload).\n"
                  + " Expected:\n" + _infoImagesToDownloadTable + "\n"
                  + " Found:\n" + _existingImagesToDownloadTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMinimiseBalancesTable = new HashMap<String, TableInfo.Column>(2);
        _columnsMinimiseBalancesTable.put("minimise_balances", new TableInfo.Column("minimise_balances", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMinimiseBalancesTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMinimiseBalancesTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMinimiseBalancesTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMinimiseBalancesTable = new TableInfo("minimise_balances_table", _columnsMinimiseBalancesTable, _foreignKeysMinimiseBalancesTable, _indicesMinimiseBalancesTable);
        final TableInfo _existingMinimiseBalancesTable = TableInfo.read(_db, "minimise_balances_table");
        if (!_infoMinimiseBalancesTable.equals(_existingMinimiseBalancesTable)) {
          return new RoomOpenHelper.ValidationResult(false, "minimise_balances_table(app.meldazo.wanderlust.database.MinimiseBalances).\n"
                  + " Expected:\n" + _infoMinimiseBalancesTable + "\n"
                  + " Found:\n" + _existingMinimiseBalancesTable);
        }
        final HashMap<String, TableInfo.Column> _columnsHideGroupsPreferenceTable = new HashMap<String, TableInfo.Column>(2);
        _columnsHideGroupsPreferenceTable.put("hide_groups_pref", new TableInfo.Column("hide_groups_pref", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHideGroupsPreferenceTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHideGroupsPreferenceTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHideGroupsPreferenceTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHideGroupsPreferenceTable = new TableInfo("hide_groups_preference_table", _columnsHideGroupsPreferenceTable, _foreignKeysHideGroupsPreferenceTable, _indicesHideGroupsPreferenceTable);
        final TableInfo _existingHideGroupsPreferenceTable = TableInfo.read(_db, "hide_groups_preference_table");
        if (!_infoHideGroupsPreferenceTable.equals(_existingHideGroupsPreferenceTable)) {
          return new RoomOpenHelper.ValidationResult(false, "hide_groups_preference_table(app.meldazo.wanderlust.database.HideGroupsPreference).\n"
                  + " Expected:\n" + _infoHideGroupsPreferenceTable + "\n"
                  + " Found:\n" + _existingHideGroupsPreferenceTable);
        }
        // Reached only after all 31 comparisons have matched; the migrated file is then reported
        // valid.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9dd685bde70082e370945e1ae443cdec", "f35c570a3069ce9aac3ae1057a17975f");
    // The helper configuration takes the context and the file name from the DatabaseConfiguration
    // and installs the callback above, so every create, upgrade and open of that file passes
    // through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the actual helper. The file is not opened here,
    // only when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists every table that observers may watch; a table left out here would never trigger change
  // notifications. No shadow tables or views exist, so both maps are empty.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The 31 names must match the created tables exactly, because the tracker refers to tables
    // only by the names given here.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trips_table","groups_table","expenses_table","categories_table","payments_table","currencies_table","countries_table","country_budgets_table","current_trip_table","split_expense_preference_table","image_cache_preference_table","recent_country_table","recent_currency_table","temp_expenses_table","temp_categories_table","firestore_updates_table","cached_images_table","shared_users_table","shared_trip_details_table","shared_expense_details_table","temp_shared_trip_details_table","temp_shared_expense_details_table","current_user_table","debt_settlements_table","temp_debt_settlements_table","firestore_shared_expense_updates","firestore_shared_debt_settlement_updates","images_to_upload_table","images_to_download_table","minimise_balances_table","hide_groups_preference_table");
  }

  // Deletes every row from all 31 tables in one transaction. The tables, the indices and
  // room_master_table stay in place.
  @Override
  public void clearAllTables() {
    // Rejects a call on the main thread before any work starts; the deletes, the checkpoint and
    // the VACUUM below all run synchronously on the calling thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is begun through the database object rather than directly on the
      // connection, so the invalidation tracker can prepare before the writes.
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Deleting from trips_table already cascades into expenses, country budgets, shared trip
      // details and debt settlements. Their own DELETE statements later find fewer rows or none.
      _db.execSQL("DELETE FROM `trips_table`");
      _db.execSQL("DELETE FROM `groups_table`");
      _db.execSQL("DELETE FROM `expenses_table`");
      _db.execSQL("DELETE FROM `categories_table`");
      _db.execSQL("DELETE FROM `payments_table`");
      _db.execSQL("DELETE FROM `currencies_table`");
      _db.execSQL("DELETE FROM `countries_table`");
      _db.execSQL("DELETE FROM `country_budgets_table`");
      _db.execSQL("DELETE FROM `current_trip_table`");
      _db.execSQL("DELETE FROM `split_expense_preference_table`");
      _db.execSQL("DELETE FROM `image_cache_preference_table`");
      _db.execSQL("DELETE FROM `recent_country_table`");
      _db.execSQL("DELETE FROM `recent_currency_table`");
      _db.execSQL("DELETE FROM `temp_expenses_table`");
      _db.execSQL("DELETE FROM `temp_categories_table`");
      _db.execSQL("DELETE FROM `firestore_updates_table`");
      _db.execSQL("DELETE FROM `cached_images_table`");
      _db.execSQL("DELETE FROM `shared_users_table`");
      _db.execSQL("DELETE FROM `shared_trip_details_table`");
      _db.execSQL("DELETE FROM `shared_expense_details_table`");
      _db.execSQL("DELETE FROM `temp_shared_trip_details_table`");
      _db.execSQL("DELETE FROM `temp_shared_expense_details_table`");
      _db.execSQL("DELETE FROM `current_user_table`");
      _db.execSQL("DELETE FROM `debt_settlements_table`");
      _db.execSQL("DELETE FROM `temp_debt_settlements_table`");
      _db.execSQL("DELETE FROM `firestore_shared_expense_updates`");
      _db.execSQL("DELETE FROM `firestore_shared_debt_settlement_updates`");
      _db.execSQL("DELETE FROM `images_to_upload_table`");
      _db.execSQL("DELETE FROM `images_to_download_table`");
      _db.execSQL("DELETE FROM `minimise_balances_table`");
      _db.execSQL("DELETE FROM `hide_groups_preference_table`");
      // The commit is marked only if every DELETE succeeded. An exception skips this line, so
      // endTransaction rolls everything back and no table is left partly cleared.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction is closed on failure as well as on
      // success.
      super.endTransaction();
      // A full WAL checkpoint copies committed pages back into the main database file. The
      // returned cursor is closed at once, since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, and the caller may still hold an outer one, in
      // which case the transaction just ended was nested. The file is compacted only when no
      // transaction remains, and this also happens after a rollback.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each of the 24 DAO interfaces to the converter classes its implementation says it needs.
  // Room uses this map when the database is built, to check that every required converter instance
  // has been supplied. A new DAO needs a line here as well as a field and a getter.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TripDao.class, TripDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupDao.class, GroupDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ExpenseDao.class, ExpenseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PaymentDao.class, PaymentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CurrencyDao.class, CurrencyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CountryDao.class, CountryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CountryBudgetDao.class, CountryBudgetDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LivePreferenceDao.class, LivePreferenceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FirestoreUpdateDao.class, FirestoreUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempExpenseDao.class, TempExpenseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempCategoryDao.class, TempCategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CachedImageDao.class, CachedImageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SharedUserDao.class, SharedUserDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SharedTripDetailsDao.class, SharedTripDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SharedExpenseDetailsDao.class, SharedExpenseDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempSharedTripDetailsDao.class, TempSharedTripDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempSharedExpenseDetailsDao.class, TempSharedExpenseDetailsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DebtSettlementDao.class, DebtSettlementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TempDebtSettlementDao.class, TempDebtSettlementDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FirestoreSharedExpenseUpdateDao.class, FirestoreSharedExpenseUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(FirestoreSharedDebtSettlementUpdateDao.class, FirestoreSharedDebtSettlementUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ImageToUploadDao.class, ImageToUploadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ImageToDownloadDao.class, ImageToDownloadDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are required, so the set is empty and no spec instances have to be
  // supplied.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  // No automatic migrations are declared. The empty list means any change from schema version 1
  // must be handled by migrations or fallback settings in the database configuration.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  // Builds the DAO lazily with double-checked locking. A non-null volatile read returns without
  // locking; otherwise the thread locks this database, checks again, and constructs the DAO only
  // if the field is still null. Two threads racing on first use therefore get the same
  // TripDao_Impl, and every later call returns that cached object.
  @Override
  public TripDao getTripDao() {
    if (_tripDao != null) {
      return _tripDao;
    } else {
      // All the getters lock the same monitor, this, so first calls to different getters briefly
      // wait for one another. Once a field is set, its getter no longer takes the lock.
      synchronized(this) {
        // This second null check stops a second instance from being built when another thread
        // created the DAO between the unlocked read and taking the lock.
        if(_tripDao == null) {
          _tripDao = new TripDao_Impl(this);
        }
        // Returning inside the block reads the field the lock protects, whether this thread set it
        // or found it already set.
        return _tripDao;
      }
    }
  }

  @Override
  public GroupDao getGroupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public ExpenseDao getExpenseDao() {
    if (_expenseDao != null) {
      return _expenseDao;
    } else {
      synchronized(this) {
        if(_expenseDao == null) {
          _expenseDao = new ExpenseDao_Impl(this);
        }
        return _expenseDao;
      }
    }
  }

  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public PaymentDao getPaymentDao() {
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDao_Impl(this);
        }
        return _paymentDao;
      }
    }
  }

  @Override
  public CurrencyDao getCurrencyDao() {
    if (_currencyDao != null) {
      return _currencyDao;
    } else {
      synchronized(this) {
        if(_currencyDao == null) {
          _currencyDao = new CurrencyDao_Impl(this);
        }
        return _currencyDao;
      }
    }
  }

  @Override
  public CountryDao getCountryDao() {
    if (_countryDao != null) {
      return _countryDao;
    } else {
      synchronized(this) {
        if(_countryDao == null) {
          _countryDao = new CountryDao_Impl(this);
        }
        return _countryDao;
      }
    }
  }

  @Override
  public CountryBudgetDao getCountryBudgetDao() {
    if (_countryBudgetDao != null) {
      return _countryBudgetDao;
    } else {
      synchronized(this) {
        if(_countryBudgetDao == null) {
          _countryBudgetDao = new CountryBudgetDao_Impl(this);
        }
        return _countryBudgetDao;
      }
    }
  }

  @Override
  public LivePreferenceDao getLivePreferenceDao() {
    if (_livePreferenceDao != null) {
      return _livePreferenceDao;
    } else {
      synchronized(this) {
        if(_livePreferenceDao == null) {
          _livePreferenceDao = new LivePreferenceDao_Impl(this);
        }
        return _livePreferenceDao;
      }
    }
  }

  @Override
  public FirestoreUpdateDao getFirestoreUpdateDao() {
    if (_firestoreUpdateDao != null) {
      return _firestoreUpdateDao;
    } else {
      synchronized(this) {
        if(_firestoreUpdateDao == null) {
          _firestoreUpdateDao = new FirestoreUpdateDao_Impl(this);
        }
        return _firestoreUpdateDao;
      }
    }
  }

  @Override
  public TempExpenseDao getTempExpenseDao() {
    if (_tempExpenseDao != null) {
      return _tempExpenseDao;
    } else {
      synchronized(this) {
        if(_tempExpenseDao == null) {
          _tempExpenseDao = new TempExpenseDao_Impl(this);
        }
        return _tempExpenseDao;
      }
    }
  }

  @Override
  public TempCategoryDao getTempCategoryDao() {
    if (_tempCategoryDao != null) {
      return _tempCategoryDao;
    } else {
      synchronized(this) {
        if(_tempCategoryDao == null) {
          _tempCategoryDao = new TempCategoryDao_Impl(this);
        }
        return _tempCategoryDao;
      }
    }
  }

  @Override
  public CachedImageDao getCachedImageDao() {
    if (_cachedImageDao != null) {
      return _cachedImageDao;
    } else {
      synchronized(this) {
        if(_cachedImageDao == null) {
          _cachedImageDao = new CachedImageDao_Impl(this);
        }
        return _cachedImageDao;
      }
    }
  }

  @Override
  public SharedUserDao getSharedUserDao() {
    if (_sharedUserDao != null) {
      return _sharedUserDao;
    } else {
      synchronized(this) {
        if(_sharedUserDao == null) {
          _sharedUserDao = new SharedUserDao_Impl(this);
        }
        return _sharedUserDao;
      }
    }
  }

  @Override
  public SharedTripDetailsDao getSharedTripDetailsDao() {
    if (_sharedTripDetailsDao != null) {
      return _sharedTripDetailsDao;
    } else {
      synchronized(this) {
        if(_sharedTripDetailsDao == null) {
          _sharedTripDetailsDao = new SharedTripDetailsDao_Impl(this);
        }
        return _sharedTripDetailsDao;
      }
    }
  }

  @Override
  public SharedExpenseDetailsDao getSharedExpenseDetailsDao() {
    if (_sharedExpenseDetailsDao != null) {
      return _sharedExpenseDetailsDao;
    } else {
      synchronized(this) {
        if(_sharedExpenseDetailsDao == null) {
          _sharedExpenseDetailsDao = new SharedExpenseDetailsDao_Impl(this);
        }
        return _sharedExpenseDetailsDao;
      }
    }
  }

  @Override
  public TempSharedTripDetailsDao getTempSharedTripDetailsDao() {
    if (_tempSharedTripDetailsDao != null) {
      return _tempSharedTripDetailsDao;
    } else {
      synchronized(this) {
        if(_tempSharedTripDetailsDao == null) {
          _tempSharedTripDetailsDao = new TempSharedTripDetailsDao_Impl(this);
        }
        return _tempSharedTripDetailsDao;
      }
    }
  }

  // Unlike the other getters, this name has no Dao suffix, but it returns the
  // TempSharedExpenseDetailsDao cached in _tempSharedExpenseDetailsDao, using the same locking
  // pattern.
  @Override
  public TempSharedExpenseDetailsDao getTempSharedExpenseDetails() {
    if (_tempSharedExpenseDetailsDao != null) {
      return _tempSharedExpenseDetailsDao;
    } else {
      synchronized(this) {
        if(_tempSharedExpenseDetailsDao == null) {
          _tempSharedExpenseDetailsDao = new TempSharedExpenseDetailsDao_Impl(this);
        }
        return _tempSharedExpenseDetailsDao;
      }
    }
  }

  @Override
  public DebtSettlementDao getDebtSettlementDao() {
    if (_debtSettlementDao != null) {
      return _debtSettlementDao;
    } else {
      synchronized(this) {
        if(_debtSettlementDao == null) {
          _debtSettlementDao = new DebtSettlementDao_Impl(this);
        }
        return _debtSettlementDao;
      }
    }
  }

  @Override
  public TempDebtSettlementDao getTempDebtSettlementDao() {
    if (_tempDebtSettlementDao != null) {
      return _tempDebtSettlementDao;
    } else {
      synchronized(this) {
        if(_tempDebtSettlementDao == null) {
          _tempDebtSettlementDao = new TempDebtSettlementDao_Impl(this);
        }
        return _tempDebtSettlementDao;
      }
    }
  }

  @Override
  public FirestoreSharedExpenseUpdateDao getFirestoreSharedExpenseUpdateDao() {
    if (_firestoreSharedExpenseUpdateDao != null) {
      return _firestoreSharedExpenseUpdateDao;
    } else {
      synchronized(this) {
        if(_firestoreSharedExpenseUpdateDao == null) {
          _firestoreSharedExpenseUpdateDao = new FirestoreSharedExpenseUpdateDao_Impl(this);
        }
        return _firestoreSharedExpenseUpdateDao;
      }
    }
  }

  @Override
  public FirestoreSharedDebtSettlementUpdateDao getFirestoreSharedDebtSettlementUpdateDao() {
    if (_firestoreSharedDebtSettlementUpdateDao != null) {
      return _firestoreSharedDebtSettlementUpdateDao;
    } else {
      synchronized(this) {
        if(_firestoreSharedDebtSettlementUpdateDao == null) {
          _firestoreSharedDebtSettlementUpdateDao = new FirestoreSharedDebtSettlementUpdateDao_Impl(this);
        }
        return _firestoreSharedDebtSettlementUpdateDao;
      }
    }
  }

  @Override
  public ImageToUploadDao getImageToUploadDao() {
    if (_imageToUploadDao != null) {
      return _imageToUploadDao;
    } else {
      synchronized(this) {
        if(_imageToUploadDao == null) {
          _imageToUploadDao = new ImageToUploadDao_Impl(this);
        }
        return _imageToUploadDao;
      }
    }
  }

  // Last of the 24 cached getters. Adding a DAO means a new volatile field, a getter in this
  // pattern and an entry in getRequiredTypeConverters.
  @Override
  public ImageToDownloadDao getImageToDownloadDao() {
    if (_imageToDownloadDao != null) {
      return _imageToDownloadDao;
    } else {
      synchronized(this) {
        if(_imageToDownloadDao == null) {
          _imageToDownloadDao = new ImageToDownloadDao_Impl(this);
        }
        return _imageToDownloadDao;
      }
    }
  }
}

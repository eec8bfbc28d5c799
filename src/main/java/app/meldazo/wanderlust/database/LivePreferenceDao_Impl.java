/*
 * Stores and reads a set of small one-row settings tables in a Room database: the signed-in user,
 * the current trip, and the split-expense, image-cache-size, recent-country, recent-currency,
 * minimise-balances and hide-groups values. The constructor builds four helpers per table: an
 * insert-or-replace adapter, a delete-by-id adapter, an update-by-id adapter and a parameterless
 * statement that empties the table. The public write methods each wrap one of these helpers in a
 * transaction on the shared database. Reads come in two shapes: LiveData that the invalidation
 * tracker re-queries whenever its table changes, and blocking calls that query once on the
 * caller's thread. Each fixed read uses LIMIT 1 with no ORDER BY, so a table holding several rows
 * yields whichever row SQLite returns first. One Converters instance handles the user's
 * last-update Instant in both directions: to a stored string on write and back on read.
 */
package app.meldazo.wanderlust.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LivePreferenceDao_Impl implements LivePreferenceDao {
  // Database that every adapter and statement below is bound to. Each transaction in this class
  // begins and ends on it, so calls made inside another method's transaction join that transaction
  // instead of opening a separate one.
  private final RoomDatabase __db;

  // Every insertion adapter issues INSERT OR REPLACE with the entity's own id. Inserting a row
  // whose id already exists therefore deletes the old row and writes the new one instead of
  // failing, so insert acts as an upsert for these tables.
  private final EntityInsertionAdapter<CurrentUser> __insertionAdapterOfCurrentUser;

  private final EntityInsertionAdapter<CurrentTrip> __insertionAdapterOfCurrentTrip;

  private final EntityInsertionAdapter<SplitExpensePreference> __insertionAdapterOfSplitExpensePreference;

  private final EntityInsertionAdapter<ImageCacheSizePreference> __insertionAdapterOfImageCacheSizePreference;

  private final EntityInsertionAdapter<RecentCountry> __insertionAdapterOfRecentCountry;

  private final EntityInsertionAdapter<RecentCurrency> __insertionAdapterOfRecentCurrency;

  private final EntityInsertionAdapter<MinimiseBalances> __insertionAdapterOfMinimiseBalances;

  private final EntityInsertionAdapter<HideGroupsPreference> __insertionAdapterOfHideGroupsPreference;

  // Deletion adapters bind only the entity's id. The object's other fields play no part, and an id
  // with no stored row deletes nothing.
  private final EntityDeletionOrUpdateAdapter<CurrentUser> __deletionAdapterOfCurrentUser;

  private final EntityDeletionOrUpdateAdapter<CurrentTrip> __deletionAdapterOfCurrentTrip;

  private final EntityDeletionOrUpdateAdapter<SplitExpensePreference> __deletionAdapterOfSplitExpensePreference;

  private final EntityDeletionOrUpdateAdapter<ImageCacheSizePreference> __deletionAdapterOfImageCacheSizePreference;

  private final EntityDeletionOrUpdateAdapter<RecentCountry> __deletionAdapterOfRecentCountry;

  private final EntityDeletionOrUpdateAdapter<RecentCurrency> __deletionAdapterOfRecentCurrency;

  private final EntityDeletionOrUpdateAdapter<MinimiseBalances> __deletionAdapterOfMinimiseBalances;

  private final EntityDeletionOrUpdateAdapter<HideGroupsPreference> __deletionAdapterOfHideGroupsPreference;

  // Update adapters run UPDATE OR ABORT keyed on id. A constraint violation aborts the statement
  // and throws; an id with no stored row changes nothing.
  private final EntityDeletionOrUpdateAdapter<CurrentUser> __updateAdapterOfCurrentUser;

  private final EntityDeletionOrUpdateAdapter<CurrentTrip> __updateAdapterOfCurrentTrip;

  private final EntityDeletionOrUpdateAdapter<SplitExpensePreference> __updateAdapterOfSplitExpensePreference;

  private final EntityDeletionOrUpdateAdapter<ImageCacheSizePreference> __updateAdapterOfImageCacheSizePreference;

  private final EntityDeletionOrUpdateAdapter<RecentCountry> __updateAdapterOfRecentCountry;

  private final EntityDeletionOrUpdateAdapter<RecentCurrency> __updateAdapterOfRecentCurrency;

  private final EntityDeletionOrUpdateAdapter<MinimiseBalances> __updateAdapterOfMinimiseBalances;

  private final EntityDeletionOrUpdateAdapter<HideGroupsPreference> __updateAdapterOfHideGroupsPreference;

  // Clear-table statements have no WHERE clause and no parameters, so each one removes every row
  // of its table. SharedSQLiteStatement lets repeated calls reuse one compiled statement through
  // acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCurrentUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCurrentTrip;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSplitExpensePref;

  private final SharedSQLiteStatement __preparedStmtOfDeleteImageCachePref;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentCountry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRecentCurrency;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMinimiseBalances;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHideGroupsPref;

  // Converts between the Instant and the String stored in last_update. The two CurrentUser write
  // adapters and the two CurrentUser reads all use it, so the stored text is exactly what this
  // converter produces and must be able to parse back.
  private final Converters __converters = new Converters();

  // Only wires up adapters and statements; no SQL runs here. The SQL text of each helper is
  // compiled through the database when that helper is first acquired.
  public LivePreferenceDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrentUser = new EntityInsertionAdapter<CurrentUser>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final CurrentUser entity) {
        // Bind positions follow the column list in createQuery: 1 current_user_id, 2 display_name,
        // 3 profile_photo, 4 is_anonymous, 5 last_update, 6 id. Unlike the photo, the user id and
        // display name are bound with no null branch.
        statement.bindString(1, entity.getCurrentUserId());
        statement.bindString(2, entity.getDisplayName());
        // A missing profile photo is stored as SQL NULL, and both reads turn NULL back into a null
        // photo.
        if (entity.getProfilePhoto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProfilePhoto());
        }
        // The boolean is stored as 1 or 0. The reads treat any non-zero integer as true, so a
        // stored 2 would also come back as anonymous.
        final int _tmp = entity.isAnonymous() ? 1 : 0;
        statement.bindLong(4, _tmp);
        // The Instant goes through the shared converter. If the converter returns null, the column
        // gets NULL, and both reads later reject that row with an IllegalStateException.
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        // The id is bound explicitly, so the entity's id decides which existing row INSERT OR
        // REPLACE overwrites. Two users with the same id cannot both be stored.
        statement.bindLong(6, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `current_user_table` (`current_user_id`,`display_name`,`profile_photo`,`is_anonymous`,`last_update`,`id`) VALUES (?,?,?,?,?,?)";
      }
    };
    // Current trip row: the trip id as text at position 1 and the row key at position 2. Inserting
    // again with the same key replaces the previous current trip.
    this.__insertionAdapterOfCurrentTrip = new EntityInsertionAdapter<CurrentTrip>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final CurrentTrip entity) {
        statement.bindString(1, entity.getTripId());
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `current_trip_table` (`current_trip_id`,`id`) VALUES (?,?)";
      }
    };
    // The single-value preference tables share one shape: the value at position 1 and the id at
    // position 2. Booleans such as this flag are stored as 1 for true and 0 for false.
    this.__insertionAdapterOfSplitExpensePreference = new EntityInsertionAdapter<SplitExpensePreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SplitExpensePreference entity) {
        final int _tmp = entity.getSplitExpensePref() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `split_expense_preference_table` (`split_expense_pref`,`id`) VALUES (?,?)";
      }
    };
    this.__insertionAdapterOfImageCacheSizePreference = new EntityInsertionAdapter<ImageCacheSizePreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ImageCacheSizePreference entity) {
        // The cache size is bound as an integer value, and both image-cache reads return it
        // through getInt.
        statement.bindLong(1, entity.getImageCacheSizePref());
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `image_cache_preference_table` (`image_cache_size_pref`,`id`) VALUES (?,?)";
      }
    };
    this.__insertionAdapterOfRecentCountry = new EntityInsertionAdapter<RecentCountry>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecentCountry entity) {
        // The country text is bound with no null branch. The same two-slot layout is used for the
        // currency adapter below.
        statement.bindString(1, entity.getRecentCountry());
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `recent_country_table` (`recent_country`,`id`) VALUES (?,?)";
      }
    };
    this.__insertionAdapterOfRecentCurrency = new EntityInsertionAdapter<RecentCurrency>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecentCurrency entity) {
        statement.bindString(1, entity.getRecentCurrency());
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `recent_currency_table` (`recent_currency`,`id`) VALUES (?,?)";
      }
    };
    // Same boolean-as-integer encoding as the split-expense flag: true is 1 and false is 0. The
    // minimise-balances reads decode this column directly into a Boolean.
    this.__insertionAdapterOfMinimiseBalances = new EntityInsertionAdapter<MinimiseBalances>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final MinimiseBalances entity) {
        final int _tmp = entity.getMinimiseBalances() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `minimise_balances_table` (`minimise_balances`,`id`) VALUES (?,?)";
      }
    };
    // Hide-groups flag, stored as 1 or 0 like the other boolean preferences and decoded the same
    // way by getHideGroupsPref.
    this.__insertionAdapterOfHideGroupsPreference = new EntityInsertionAdapter<HideGroupsPreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final HideGroupsPreference entity) {
        final int _tmp = entity.getHideGroupsPref() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `hide_groups_preference_table` (`hide_groups_pref`,`id`) VALUES (?,?)";
      }
    };
    // Only the key is bound, and the WHERE clause compares id alone. An entity whose other fields
    // differ from the stored row is still deleted, as long as its id matches.
    this.__deletionAdapterOfCurrentUser = new EntityDeletionOrUpdateAdapter<CurrentUser>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final CurrentUser entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `current_user_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfCurrentTrip = new EntityDeletionOrUpdateAdapter<CurrentTrip>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final CurrentTrip entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `current_trip_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfSplitExpensePreference = new EntityDeletionOrUpdateAdapter<SplitExpensePreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SplitExpensePreference entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `split_expense_preference_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfImageCacheSizePreference = new EntityDeletionOrUpdateAdapter<ImageCacheSizePreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ImageCacheSizePreference entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `image_cache_preference_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfRecentCountry = new EntityDeletionOrUpdateAdapter<RecentCountry>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecentCountry entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `recent_country_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfRecentCurrency = new EntityDeletionOrUpdateAdapter<RecentCurrency>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecentCurrency entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `recent_currency_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfMinimiseBalances = new EntityDeletionOrUpdateAdapter<MinimiseBalances>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final MinimiseBalances entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `minimise_balances_table` WHERE `id` = ?";
      }
    };
    this.__deletionAdapterOfHideGroupsPreference = new EntityDeletionOrUpdateAdapter<HideGroupsPreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final HideGroupsPreference entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `hide_groups_preference_table` WHERE `id` = ?";
      }
    };
    // Positions 1 to 6 match the insert adapter's bind order for the SET list, and position 7 is
    // the WHERE key.
    this.__updateAdapterOfCurrentUser = new EntityDeletionOrUpdateAdapter<CurrentUser>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final CurrentUser entity) {
        statement.bindString(1, entity.getCurrentUserId());
        statement.bindString(2, entity.getDisplayName());
        if (entity.getProfilePhoto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getProfilePhoto());
        }
        final int _tmp = entity.isAnonymous() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_1);
        }
        // The id is bound twice: position 6 sets id to itself and position 7 selects the row. An
        // update therefore never moves a row to a new key. For example, an entity with id 1 yields
        // SET … id = 1 WHERE id = 1.
        statement.bindLong(6, entity.getId());
        statement.bindLong(7, entity.getId());
      }

      @Override
      protected String createQuery() {
        // With OR ABORT, SQLite undoes just this statement on a constraint failure and throws. The
        // enclosing update method then never reaches setTransactionSuccessful, so its transaction
        // rolls back.
        return "UPDATE OR ABORT `current_user_table` SET `current_user_id` = ?,`display_name` = ?,`profile_photo` = ?,`is_anonymous` = ?,`last_update` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfCurrentTrip = new EntityDeletionOrUpdateAdapter<CurrentTrip>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final CurrentTrip entity) {
        // Three slots: the value, then the same id twice, once for the SET list and once for the
        // WHERE clause. Every two-column table's update adapter below follows this layout.
        statement.bindString(1, entity.getTripId());
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `current_trip_table` SET `current_trip_id` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfSplitExpensePreference = new EntityDeletionOrUpdateAdapter<SplitExpensePreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final SplitExpensePreference entity) {
        final int _tmp = entity.getSplitExpensePref() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `split_expense_preference_table` SET `split_expense_pref` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfImageCacheSizePreference = new EntityDeletionOrUpdateAdapter<ImageCacheSizePreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final ImageCacheSizePreference entity) {
        statement.bindLong(1, entity.getImageCacheSizePref());
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `image_cache_preference_table` SET `image_cache_size_pref` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfRecentCountry = new EntityDeletionOrUpdateAdapter<RecentCountry>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecentCountry entity) {
        statement.bindString(1, entity.getRecentCountry());
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `recent_country_table` SET `recent_country` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfRecentCurrency = new EntityDeletionOrUpdateAdapter<RecentCurrency>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final RecentCurrency entity) {
        statement.bindString(1, entity.getRecentCurrency());
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `recent_currency_table` SET `recent_currency` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfMinimiseBalances = new EntityDeletionOrUpdateAdapter<MinimiseBalances>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final MinimiseBalances entity) {
        final int _tmp = entity.getMinimiseBalances() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `minimise_balances_table` SET `minimise_balances` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfHideGroupsPreference = new EntityDeletionOrUpdateAdapter<HideGroupsPreference>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final HideGroupsPreference entity) {
        final int _tmp = entity.getHideGroupsPref() ? 1 : 0;
        statement.bindLong(1, _tmp);
        statement.bindLong(2, entity.getId());
        statement.bindLong(3, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `hide_groups_preference_table` SET `hide_groups_pref` = ?,`id` = ? WHERE `id` = ?";
      }
    };
    // Removes every row of the user table, whatever its id. The deletion adapter, in contrast,
    // removes only the row matching the entity's id.
    this.__preparedStmtOfDeleteCurrentUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM current_user_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCurrentTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM current_trip_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSplitExpensePref = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM split_expense_preference_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteImageCachePref = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM image_cache_preference_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecentCountry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_country_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteRecentCurrency = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recent_currency_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMinimiseBalances = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM minimise_balances_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHideGroupsPref = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hide_groups_preference_table";
        return _query;
      }
    };
  }

  // Each single-entity write follows the same sequence: check, begin, run the adapter, mark
  // success, end. The endTransaction call in finally commits only when setTransactionSuccessful
  // was reached. If the adapter throws, the transaction still ends, the change rolls back, and the
  // exception reaches the caller.
  @Override
  public void insert(final CurrentUser currentUser) {
    // This Room check throws IllegalStateException when a suspending transaction is open and this
    // call is not running inside it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds the entity and runs its INSERT OR REPLACE. The new row id it could
      // report is not used.
      __insertionAdapterOfCurrentUser.insert(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final CurrentTrip currentTrip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Replaces any stored trip row that has the same id.
      __insertionAdapterOfCurrentTrip.insert(currentTrip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final SplitExpensePreference splitExpensePref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The same upsert path is used for the split-expense flag and for each preference insert
      // below.
      __insertionAdapterOfSplitExpensePreference.insert(splitExpensePref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final ImageCacheSizePreference imageCachePref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfImageCacheSizePreference.insert(imageCachePref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RecentCountry recentCountry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentCountry.insert(recentCountry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final RecentCurrency recentCurrency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentCurrency.insert(recentCurrency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final MinimiseBalances minimiseBalances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMinimiseBalances.insert(minimiseBalances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final HideGroupsPreference hideGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfHideGroupsPreference.insert(hideGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CurrentUser currentUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE. It returns the number of affected rows, which is
      // discarded, so deleting an absent id passes silently.
      __deletionAdapterOfCurrentUser.handle(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CurrentTrip currentTrip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes only the trip row whose id matches; deleteCurrentTrip clears the whole table
      // instead.
      __deletionAdapterOfCurrentTrip.handle(currentTrip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SplitExpensePreference splitExpensePref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSplitExpensePreference.handle(splitExpensePref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ImageCacheSizePreference imageCachePref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfImageCacheSizePreference.handle(imageCachePref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentCountry recentCountry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentCountry.handle(recentCountry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final RecentCurrency recentCurrency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfRecentCurrency.handle(recentCurrency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final MinimiseBalances minimiseBalances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMinimiseBalances.handle(minimiseBalances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HideGroupsPreference hideGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfHideGroupsPreference.handle(hideGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CurrentUser currentUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE, and its affected-row count is discarded. An update for an id that
      // is not stored changes nothing and raises no error, unlike insert, which would add the row.
      __updateAdapterOfCurrentUser.handle(currentUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CurrentTrip currentTrip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites the trip id of the row with this entity's id, and leaves the key unchanged.
      __updateAdapterOfCurrentTrip.handle(currentTrip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SplitExpensePreference splitExpensePref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSplitExpensePreference.handle(splitExpensePref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ImageCacheSizePreference imageCachePref) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfImageCacheSizePreference.handle(imageCachePref);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentCountry recentCountry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentCountry.handle(recentCountry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final RecentCurrency recentCurrency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRecentCurrency.handle(recentCurrency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final MinimiseBalances minimiseBalances) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMinimiseBalances.handle(minimiseBalances);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final HideGroupsPreference hideGroups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHideGroupsPreference.handle(hideGroups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Opens one outer transaction around the interface's default batch insert, which receives this
  // DAO as its target. Room transactions nest, so any begin/end pairs reached through the methods
  // above join this one. Nothing commits until the outer endTransaction runs after
  // setTransactionSuccessful. An exception from any element rolls back the whole batch.
  @Override
  public void insert(final LivePreference... livePreferences) {
    __db.beginTransaction();
    try {
      LivePreferenceDao.DefaultImpls.insert(LivePreferenceDao_Impl.this, livePreferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Same outer-transaction wrapping as the batch insert: the interface's default update runs
  // against this DAO, and its changes commit or roll back together.
  @Override
  public void update(final LivePreference... livePreferences) {
    __db.beginTransaction();
    try {
      LivePreferenceDao.DefaultImpls.update(LivePreferenceDao_Impl.this, livePreferences);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired before the transaction, and released in the outer finally, so it
  // goes back to the shared holder even when the delete or endTransaction throws.
  @Override
  public void deleteCurrentUser() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCurrentUser.acquire();
    try {
      __db.beginTransaction();
      try {
        // Returns the number of rows removed, which is ignored, so clearing an already empty table
        // is a no-op.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCurrentUser.release(_stmt);
    }
  }

  @Override
  public void deleteCurrentTrip() {
    __db.assertNotSuspendingTransaction();
    // Same acquire, transaction and release nesting as deleteCurrentUser, applied to the trip
    // table.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCurrentTrip.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCurrentTrip.release(_stmt);
    }
  }

  @Override
  public void deleteSplitExpensePref() {
    __db.assertNotSuspendingTransaction();
    // Clears the split-expense table. A later getSplitExpensePref emission then carries null
    // rather than false.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSplitExpensePref.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSplitExpensePref.release(_stmt);
    }
  }

  @Override
  public void deleteImageCachePref() {
    __db.assertNotSuspendingTransaction();
    // Once this table is emptied, getImageCacheSizePref returns null until a new preference row is
    // inserted.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageCachePref.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteImageCachePref.release(_stmt);
    }
  }

  @Override
  public void deleteRecentCountry() {
    __db.assertNotSuspendingTransaction();
    // Empties recent_country_table. The country LiveData then emits null, and the blocking read
    // returns null.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentCountry.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteRecentCountry.release(_stmt);
    }
  }

  @Override
  public void deleteRecentCurrency() {
    __db.assertNotSuspendingTransaction();
    // Empties recent_currency_table, with the same null results for both currency reads.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRecentCurrency.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteRecentCurrency.release(_stmt);
    }
  }

  @Override
  public void deleteMinimiseBalances() {
    __db.assertNotSuspendingTransaction();
    // After this clear, getMinimiseBalances emits null, which is distinct from a stored false.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMinimiseBalances.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteMinimiseBalances.release(_stmt);
    }
  }

  @Override
  public void deleteHideGroupsPref() {
    __db.assertNotSuspendingTransaction();
    // Same null-after-clear behaviour for getHideGroupsPref.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHideGroupsPref.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteHideGroupsPref.release(_stmt);
    }
  }

  // Observed read of the stored user. It yields null when the table is empty, so observers must
  // handle the case where no user exists.
  @Override
  public LiveData<CurrentUser> getCurrentUser() {
    final String _sql = "SELECT * FROM current_user_table LIMIT 1";
    // The query object is acquired once per LiveData and reused by each re-run of call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells the invalidation tracker what to watch. While the LiveData is active,
    // any commit that touches current_user_table re-runs call(). The false argument means the read
    // is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"current_user_table"}, false, new Callable<CurrentUser>() {
      @Override
      public CurrentUser call() throws Exception {
        // The cursor is not copied (false) and no cancellation signal is passed (null). The
        // finally closes the cursor on every run, including when mapping throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, and the lookup throws if a column is missing. A renamed
          // column therefore breaks this read at runtime instead of shifting values into the wrong
          // fields.
          final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_user_id");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
          final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
          final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final CurrentUser _result;
          // An empty table makes moveToFirst return false, and the LiveData then delivers null.
          if(_cursor.moveToFirst()) {
            final String _tmpCurrentUserId;
            _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
            final String _tmpDisplayName;
            _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            final String _tmpProfilePhoto;
            if (_cursor.isNull(_cursorIndexOfProfilePhoto)) {
              _tmpProfilePhoto = null;
            } else {
              _tmpProfilePhoto = _cursor.getString(_cursorIndexOfProfilePhoto);
            }
            final boolean _tmpIsAnonymous;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
            _tmpIsAnonymous = _tmp != 0;
            final String _tmpLastUpdate;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmpLastUpdate = null;
            } else {
              _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Instant _tmp_1;
            // The stored text is parsed back into an Instant. If the converter returns null, the
            // read throws IllegalStateException instead of building a user, because the
            // constructor expects a non-null Instant.
            _tmp_1 = __converters.dateStringToInstant(_tmpLastUpdate);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            }
            // The id is not a constructor argument, so it is set afterwards. Without setId, the
            // returned user would not carry the stored key that update and delete bind.
            _result = new CurrentUser(_tmpCurrentUserId,_tmpDisplayName,_tmpProfilePhoto,_tmpIsAnonymous,_tmp_1);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // finalize is the only place this query is released, so it stays held for as long as the
      // callable, and therefore the LiveData, is reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking one-shot version of getCurrentUser. It runs the same query and mapping on the
  // caller's thread, returns null for an empty table, and throws the same IllegalStateException
  // when last_update does not convert.
  @Override
  public CurrentUser getCurrentUserImmutable() {
    final String _sql = "SELECT * FROM current_user_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCurrentUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_user_id");
      final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
      final int _cursorIndexOfProfilePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_photo");
      final int _cursorIndexOfIsAnonymous = CursorUtil.getColumnIndexOrThrow(_cursor, "is_anonymous");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final CurrentUser _result;
      if(_cursor.moveToFirst()) {
        final String _tmpCurrentUserId;
        _tmpCurrentUserId = _cursor.getString(_cursorIndexOfCurrentUserId);
        final String _tmpDisplayName;
        _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
        final String _tmpProfilePhoto;
        if (_cursor.isNull(_cursorIndexOfProfilePhoto)) {
          _tmpProfilePhoto = null;
        } else {
          _tmpProfilePhoto = _cursor.getString(_cursorIndexOfProfilePhoto);
        }
        final boolean _tmpIsAnonymous;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAnonymous);
        _tmpIsAnonymous = _tmp != 0;
        final String _tmpLastUpdate;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmpLastUpdate = null;
        } else {
          _tmpLastUpdate = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_1;
        _tmp_1 = __converters.dateStringToInstant(_tmpLastUpdate);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        // Same construction as the observed read, with the id applied after the constructor.
        _result = new CurrentUser(_tmpCurrentUserId,_tmpDisplayName,_tmpProfilePhoto,_tmpIsAnonymous,_tmp_1);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor closes, because this query serves only this single read,
      // unlike the LiveData variants.
      _statement.release();
    }
  }

  // Observed current trip. It is re-queried on each change to current_trip_table and yields null
  // when no row exists.
  @Override
  public LiveData<CurrentTrip> getCurrentTrip() {
    final String _sql = "SELECT * FROM current_trip_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"current_trip_table"}, false, new Callable<CurrentTrip>() {
      @Override
      public CurrentTrip call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_trip_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final CurrentTrip _result;
          if(_cursor.moveToFirst()) {
            final String _tmpTripId;
            _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            // Only the trip id goes through the constructor; the row key is set on the next line.
            _result = new CurrentTrip(_tmpTripId);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Single read of the current trip on the caller's thread. It returns null when the table is
  // empty and releases its query in finally.
  @Override
  public CurrentTrip getCurrentTripImmutable() {
    final String _sql = "SELECT * FROM current_trip_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "current_trip_id");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final CurrentTrip _result;
      if(_cursor.moveToFirst()) {
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        _result = new CurrentTrip(_tmpTripId);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // LiveData of the split-expense flag. Any non-zero stored integer maps to true (1 → true, 0 →
  // false), and an empty table yields null instead of an object.
  @Override
  public LiveData<SplitExpensePreference> getSplitExpensePref() {
    final String _sql = "SELECT * FROM split_expense_preference_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"split_expense_preference_table"}, false, new Callable<SplitExpensePreference>() {
      @Override
      public SplitExpensePreference call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSplitExpensePref = CursorUtil.getColumnIndexOrThrow(_cursor, "split_expense_pref");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final SplitExpensePreference _result;
          if(_cursor.moveToFirst()) {
            final boolean _tmpSplitExpensePref;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSplitExpensePref);
            _tmpSplitExpensePref = _tmp != 0;
            _result = new SplitExpensePreference(_tmpSplitExpensePref);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking counterpart of getImageCacheSizePrefLive. It returns null when no row exists, so
  // callers have to supply their own default size.
  @Override
  public ImageCacheSizePreference getImageCacheSizePref() {
    final String _sql = "SELECT * FROM image_cache_preference_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfImageCacheSizePref = CursorUtil.getColumnIndexOrThrow(_cursor, "image_cache_size_pref");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final ImageCacheSizePreference _result;
      if(_cursor.moveToFirst()) {
        final int _tmpImageCacheSizePref;
        _tmpImageCacheSizePref = _cursor.getInt(_cursorIndexOfImageCacheSizePref);
        // The constructor takes the stored integer unchanged, and the key is set separately.
        _result = new ImageCacheSizePreference(_tmpImageCacheSizePref);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Re-queried whenever image_cache_preference_table changes, so a write through insert or update
  // reaches observers without polling.
  @Override
  public LiveData<ImageCacheSizePreference> getImageCacheSizePrefLive() {
    final String _sql = "SELECT * FROM image_cache_preference_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"image_cache_preference_table"}, false, new Callable<ImageCacheSizePreference>() {
      @Override
      public ImageCacheSizePreference call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfImageCacheSizePref = CursorUtil.getColumnIndexOrThrow(_cursor, "image_cache_size_pref");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final ImageCacheSizePreference _result;
          if(_cursor.moveToFirst()) {
            final int _tmpImageCacheSizePref;
            _tmpImageCacheSizePref = _cursor.getInt(_cursorIndexOfImageCacheSizePref);
            _result = new ImageCacheSizePreference(_tmpImageCacheSizePref);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observed most recent country. It emits null when the table is empty, for example after
  // deleteRecentCountry.
  @Override
  public LiveData<RecentCountry> getRecentCountryLive() {
    final String _sql = "SELECT * FROM recent_country_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_country_table"}, false, new Callable<RecentCountry>() {
      @Override
      public RecentCountry call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecentCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_country");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final RecentCountry _result;
          if(_cursor.moveToFirst()) {
            final String _tmpRecentCountry;
            _tmpRecentCountry = _cursor.getString(_cursorIndexOfRecentCountry);
            _result = new RecentCountry(_tmpRecentCountry);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking read of the same row that getRecentCountryLive observes. The query is released in
  // finally once the cursor closes.
  @Override
  public RecentCountry getRecentCountry() {
    final String _sql = "SELECT * FROM recent_country_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecentCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_country");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final RecentCountry _result;
      if(_cursor.moveToFirst()) {
        final String _tmpRecentCountry;
        _tmpRecentCountry = _cursor.getString(_cursorIndexOfRecentCountry);
        _result = new RecentCountry(_tmpRecentCountry);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Observed most recent currency. It follows the same mapping and null-on-empty rule as the
  // country LiveData.
  @Override
  public LiveData<RecentCurrency> getRecentCurrencyLive() {
    final String _sql = "SELECT * FROM recent_currency_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"recent_currency_table"}, false, new Callable<RecentCurrency>() {
      @Override
      public RecentCurrency call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRecentCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_currency");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final RecentCurrency _result;
          if(_cursor.moveToFirst()) {
            final String _tmpRecentCurrency;
            _tmpRecentCurrency = _cursor.getString(_cursorIndexOfRecentCurrency);
            _result = new RecentCurrency(_tmpRecentCurrency);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot currency read on the caller's thread. It returns null when nothing is stored.
  @Override
  public RecentCurrency getRecentCurrency() {
    final String _sql = "SELECT * FROM recent_currency_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRecentCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "recent_currency");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final RecentCurrency _result;
      if(_cursor.moveToFirst()) {
        final String _tmpRecentCurrency;
        _tmpRecentCurrency = _cursor.getString(_cursorIndexOfRecentCurrency);
        _result = new RecentCurrency(_tmpRecentCurrency);
        _result.setId(_cursor.getInt(_cursorIndexOfId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects only the flag column rather than a whole entity, so the value is read from index 0 and
  // never turned into an object.
  @Override
  public LiveData<Boolean> getMinimiseBalances() {
    final String _sql = "SELECT minimise_balances FROM minimise_balances_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"minimise_balances_table"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            // A NULL column gives null rather than false. Observers therefore see three states:
            // null (no row, or a NULL value), true (any non-zero value) and false (0).
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same single-column Boolean mapping as getMinimiseBalances, watching
  // hide_groups_preference_table. It emits null when the table has no row.
  @Override
  public LiveData<Boolean> getHideGroupsPref() {
    final String _sql = "SELECT hide_groups_pref FROM hide_groups_preference_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"hide_groups_preference_table"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp == null ? null : _tmp != 0;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Runs a query supplied by the caller, and reads only the first column of the first row as an
  // integer. The other columns and rows are ignored.
  @Override
  public int checkpoint(final SupportSQLiteQuery supportSQLiteQuery) {
    __db.assertNotSuspendingTransaction();
    // The supplied query is used as given, with no copy of the cursor and no cancellation signal.
    // The cursor is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, supportSQLiteQuery, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      // A missing row or a NULL value maps to 0 before unboxing. For example, a first row of (3,
      // …) returns 3, and an empty result returns 0.
      return _result == null ? 0 : _result;
    } finally {
      _cursor.close();
    }
  }

  // The list is empty, so no converter instances have to be supplied to the database from outside
  // for this DAO. Converters is constructed directly in its field.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

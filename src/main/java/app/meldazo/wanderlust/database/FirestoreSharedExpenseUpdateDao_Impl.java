/*
 * Records, per trip, when shared expenses were last synced, as one row per tripId whose Instant is
 * stored as text via Converters. Writes run one statement each inside their own transaction,
 * committing only when it returns without throwing. Insert skips a tripId that already has a row
 * and reports nothing, so a newer time for a stored trip only lands through update.
 * getFirestoreUpdate reads the stored text back into an Instant for a single trip.
 */
package app.meldazo.wanderlust.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.util.Collections;
import java.util.List;

/**
 * Room data access for firestore_shared_expense_updates: one row per trip, keyed on tripId,
 * holding the last shared-expense sync time as ISO-8601 text in last_update_time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FirestoreSharedExpenseUpdateDao_Impl implements FirestoreSharedExpenseUpdateDao {
  private final RoomDatabase __db;

  // One compiled insert statement, reused by each call to insert.
  private final EntityInsertionAdapter<FirestoreSharedExpenseUpdate> __insertionAdapterOfFirestoreSharedExpenseUpdate;

  private final EntityDeletionOrUpdateAdapter<FirestoreSharedExpenseUpdate> __deletionAdapterOfFirestoreSharedExpenseUpdate;

  // Rewrites tripId with the value it is matched on, so the key never moves and only the time
  // changes.
  private final EntityDeletionOrUpdateAdapter<FirestoreSharedExpenseUpdate> __updateAdapterOfFirestoreSharedExpenseUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFirestoreUpdateByTripId;

  // Shared by every bind and read path for Instant to text and back.
  private final Converters __converters = new Converters();

  public FirestoreSharedExpenseUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFirestoreSharedExpenseUpdate = new EntityInsertionAdapter<FirestoreSharedExpenseUpdate>(__db) {
      @Override
      protected String createQuery() {
        // IGNORE keeps an existing row for the same trip unchanged.
        return "INSERT OR IGNORE INTO `firestore_shared_expense_updates` (`tripId`,`last_update_time`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreSharedExpenseUpdate value) {
        // Index 1 is tripId and index 2 last_update_time, matching the column list above.
        stmt.bindString(1, value.getTripId());
        final String _tmp = __converters.instantToDateString(value.getUpdateTime());
        // Null needs its own bind call, as bindString refuses null.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFirestoreSharedExpenseUpdate = new EntityDeletionOrUpdateAdapter<FirestoreSharedExpenseUpdate>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `firestore_shared_expense_updates` WHERE `tripId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreSharedExpenseUpdate value) {
        stmt.bindString(1, value.getTripId());
      }
    };
    this.__updateAdapterOfFirestoreSharedExpenseUpdate = new EntityDeletionOrUpdateAdapter<FirestoreSharedExpenseUpdate>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `firestore_shared_expense_updates` SET `tripId` = ?,`last_update_time` = ? WHERE `tripId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreSharedExpenseUpdate value) {
        // The same tripId fills index 1 in SET and index 3 in WHERE.
        stmt.bindString(1, value.getTripId());
        final String _tmp = __converters.instantToDateString(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // A trip with no row updates nothing.
        stmt.bindString(3, value.getTripId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM firestore_shared_expense_updates";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFirestoreUpdateByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM firestore_shared_expense_updates WHERE tripId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FirestoreSharedExpenseUpdate firestoreSharedExpenseUpdate) {
    // Fails fast when called from a coroutine's suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A skipped duplicate raises no error, so the transaction commits normally and the call
      // returns as if it had written.
      __insertionAdapterOfFirestoreSharedExpenseUpdate.insert(firestoreSharedExpenseUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FirestoreSharedExpenseUpdate firestoreSharedExpenseUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected row count from handle is discarded; a missing trip is not reported.
      __updateAdapterOfFirestoreSharedExpenseUpdate.handle(firestoreSharedExpenseUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FirestoreSharedExpenseUpdate firestoreSharedExpenseUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes by the entity's tripId only; the time held on the entity plays no part.
      __deletionAdapterOfFirestoreSharedExpenseUpdate.handle(firestoreSharedExpenseUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquire and release bracket the transaction, so the statement returns to its shared slot
    // even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteFirestoreUpdateByTripId(final String tripId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFirestoreUpdateByTripId.acquire();
    int _argIndex = 1;
    // The id is bound to the acquired statement before the transaction begins.
    _stmt.bindString(_argIndex, tripId);
    try {
      __db.beginTransaction();
      try {
        // Only this trip's row is removed; an unknown trip removes nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteFirestoreUpdateByTripId.release(_stmt);
    }
  }

  @Override
  public Instant getFirestoreUpdate(final String tripId) {
    // Reads just the time column; the tripId condition is on the table key, so no more than one
    // row comes back.
    final String _sql = "SELECT last_update_time FROM firestore_shared_expense_updates WHERE tripId = ?";
    // Pooled query object with one argument slot, returned by release in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Must not run inside a suspending transaction; the query then runs synchronously on the
    // caller's thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Instant _result;
      if (_cursor.moveToFirst()) {
        final String _tmp;
        // Checks NULL first, so a stored NULL goes to the converter as null.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = __converters.dateStringToInstant(_tmp);
      } else {
        // No row for this trip.
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor before releasing the query back to the pool, on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty: the converter is instantiated here, so nothing has to be provided by the database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

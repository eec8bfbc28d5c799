/*
 * Keeps one sync timestamp per trip in firestore_shared_debt_settlement_updates, writing the
 * Instant as text through Converters and reading it back the same way. Each write method wraps its
 * statement in its own transaction and marks it successful only after the statement returns, so an
 * exception leaves the table as it was. Because insert aborts on a tripId that is already stored,
 * moving a trip's time forward goes through update rather than a second insert. The delete-by-id
 * and delete-all statements are compiled once and handed out per call through acquire and release.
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
 * Room data access for firestore_shared_debt_settlement_updates: one row per trip, keyed on tripId,
 * holding the last debt-settlement sync time as ISO-8601 text in last_update_time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FirestoreSharedDebtSettlementUpdateDao_Impl implements FirestoreSharedDebtSettlementUpdateDao {
  private final RoomDatabase __db;

  // Compiled once when first used and reused by every insert call; bind fills it per entity.
  private final EntityInsertionAdapter<FirestoreSharedDebtSettlementUpdate> __insertionAdapterOfFirestoreSharedDebtSettlementUpdate;

  private final EntityDeletionOrUpdateAdapter<FirestoreSharedDebtSettlementUpdate> __deletionAdapterOfFirestoreSharedDebtSettlementUpdate;

  // Matches on tripId and writes tripId back to the same value, so in effect only last_update_time
  // changes.
  private final EntityDeletionOrUpdateAdapter<FirestoreSharedDebtSettlementUpdate> __updateAdapterOfFirestoreSharedDebtSettlementUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes by id alone, for callers that hold a tripId but no entity.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFirestoreUpdateByTripId;

  private final Converters __converters = new Converters();

  public FirestoreSharedDebtSettlementUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFirestoreSharedDebtSettlementUpdate = new EntityInsertionAdapter<FirestoreSharedDebtSettlementUpdate>(__db) {
      @Override
      protected String createQuery() {
        // ABORT: inserting a tripId that already has a row throws, and the transaction rolls back.
        return "INSERT OR ABORT INTO `firestore_shared_debt_settlement_updates` (`tripId`,`last_update_time`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreSharedDebtSettlementUpdate value) {
        // Indexes are 1-based and follow the column list: 1 is tripId, 2 is last_update_time.
        stmt.bindString(1, value.getTripId());
        final String _tmp = __converters.instantToDateString(value.getUpdateTime());
        // The NULL branch is needed because bindString does not accept a null value.
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFirestoreSharedDebtSettlementUpdate = new EntityDeletionOrUpdateAdapter<FirestoreSharedDebtSettlementUpdate>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `firestore_shared_debt_settlement_updates` WHERE `tripId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreSharedDebtSettlementUpdate value) {
        stmt.bindString(1, value.getTripId());
      }
    };
    this.__updateAdapterOfFirestoreSharedDebtSettlementUpdate = new EntityDeletionOrUpdateAdapter<FirestoreSharedDebtSettlementUpdate>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `firestore_shared_debt_settlement_updates` SET `tripId` = ?,`last_update_time` = ? WHERE `tripId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreSharedDebtSettlementUpdate value) {
        // Index 1 sets the key and index 3 selects the row; both take the same tripId.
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
        final String _query = "DELETE FROM firestore_shared_debt_settlement_updates";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteFirestoreUpdateByTripId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM firestore_shared_debt_settlement_updates WHERE tripId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FirestoreSharedDebtSettlementUpdate firestoreSharedDebtSettlementUpdate) {
    // Throws if called from inside a suspending (coroutine) transaction, before any database work
    // starts.
    __db.assertNotSuspendingTransaction();
    // When the caller already holds a transaction, this one nests in it and the outer one decides
    // whether anything is committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFirestoreSharedDebtSettlementUpdate.insert(firestoreSharedDebtSettlementUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FirestoreSharedDebtSettlementUpdate firestoreSharedDebtSettlementUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the affected row count, which is dropped here, so the caller cannot tell
      // whether a row matched.
      __updateAdapterOfFirestoreSharedDebtSettlementUpdate.handle(firestoreSharedDebtSettlementUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FirestoreSharedDebtSettlementUpdate firestoreSharedDebtSettlementUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFirestoreSharedDebtSettlementUpdate.handle(firestoreSharedDebtSettlementUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The acquired statement is returned through release in the outer finally even when the
    // transaction throws, so the next call can reuse it.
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
    // Bound before the transaction opens, on the statement this call holds.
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
    // Only last_update_time is selected, so the value is read from column 0.
    final String _sql = "SELECT last_update_time FROM firestore_shared_debt_settlement_updates WHERE tripId = ?";
    // Takes a pooled query sized for one argument; release in the finally gives it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread; false skips copying the cursor into memory, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Instant _result;
      // tripId is the key, so at most one row matches and moveToFirst lands on it.
      if (_cursor.moveToFirst()) {
        final String _tmp;
        // A stored NULL reaches the converter as null rather than being read with getString.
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
      // Runs on every exit, including an exception from the converter, so neither cursor nor
      // pooled query is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Nothing needs supplying from outside, since __converters is built in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

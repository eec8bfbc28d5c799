/*
 * Persists TempSharedTripDetails entities in temp_shared_trip_details_table and reads them back.
 * The constructor builds one insert adapter, one update adapter and one key-based delete adapter,
 * plus three reusable bulk-delete statements, all bound to the same RoomDatabase. Each write
 * method wraps its statement in its own transaction, which rolls back if the statement throws. The
 * two queries borrow a pooled RoomSQLiteQuery, map cursor rows to entities by column name, and
 * release cursor and query in finally blocks. last_update passes between Instant and text through
 * the one Converters instance, and a row whose value converts to null makes either query throw.
 */
package app.meldazo.wanderlust.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO implementation for temp_shared_trip_details_table, which holds shared trip details that
 * could not yet be written to shared_trip_details_table. Same columns and (trip_id, user_id) key,
 * but no foreign keys, so a row may name a trip or user that is not stored yet.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TempSharedTripDetailsDao_Impl implements TempSharedTripDetailsDao {
  // The one database that every adapter and statement below is bound to; each public method opens
  // and ends its transaction or runs its query on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call, which binds the passed entity
  // into it afresh.
  private final EntityInsertionAdapter<TempSharedTripDetails> __insertionAdapterOfTempSharedTripDetails;

  // Used only by delete; only the two key columns of the passed entity reach its statement.
  private final EntityDeletionOrUpdateAdapter<TempSharedTripDetails> __deletionAdapterOfTempSharedTripDetails;

  // Used only by update; its statement has six placeholders, four for SET and two for the WHERE
  // key.
  private final EntityDeletionOrUpdateAdapter<TempSharedTripDetails> __updateAdapterOfTempSharedTripDetails;

  // Created here rather than supplied by the database, so getRequiredConverters is empty.
  private final Converters __converters = new Converters();

  // Each of these three statements is acquired, bound and released around one call, and the
  // release sits in a finally block so a throw cannot leave it held.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSharedTripDetailsForTrip;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSharedTripDetailsForUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public TempSharedTripDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // bind fills positions 1 to 4 in the column order of createQuery; trip_id and user_id are
    // bound without a null check, while linked_id and the converted last_update become SQL NULL
    // when null.
    this.__insertionAdapterOfTempSharedTripDetails = new EntityInsertionAdapter<TempSharedTripDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempSharedTripDetails entity) {
        statement.bindString(1, entity.getTripId());
        statement.bindString(2, entity.getUserId());
        if (entity.getLinkedId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLinkedId());
        }
        // The text written here is what both queries later pass to dateStringToInstant, so it must
        // convert back to a non-null Instant or those reads throw.
        final String _tmp = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
      }

      @Override
      protected String createQuery() {
        // Plain @Insert: OR ABORT, so an existing trip and user pair makes insert throw.
        return "INSERT OR ABORT INTO `temp_shared_trip_details_table` (`trip_id`,`user_id`,`linked_id`,`last_update`) VALUES (?,?,?,?)";
      }
    };
    // The key is the (trip_id, user_id) pair; linkedId and lastUpdate of the passed entity are
    // ignored.
    this.__deletionAdapterOfTempSharedTripDetails = new EntityDeletionOrUpdateAdapter<TempSharedTripDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempSharedTripDetails entity) {
        statement.bindString(1, entity.getTripId());
        statement.bindString(2, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `temp_shared_trip_details_table` WHERE `trip_id` = ? AND `user_id` = ?";
      }
    };
    // Positions 5 and 6 select the row by its key pair, the same values written at 1 and 2, so an
    // update never moves a row to another trip or user.
    this.__updateAdapterOfTempSharedTripDetails = new EntityDeletionOrUpdateAdapter<TempSharedTripDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempSharedTripDetails entity) {
        statement.bindString(1, entity.getTripId());
        statement.bindString(2, entity.getUserId());
        if (entity.getLinkedId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLinkedId());
        }
        final String _tmp = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
        statement.bindString(5, entity.getTripId());
        statement.bindString(6, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `temp_shared_trip_details_table` SET `trip_id` = ?,`user_id` = ?,`linked_id` = ?,`last_update` = ? WHERE `trip_id` = ? AND `user_id` = ?";
      }
    };
    // Removes every row of one trip, whatever the user; deleteSharedTripDetailsForTrip binds the
    // trip id per call.
    this.__preparedStmtOfDeleteSharedTripDetailsForTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_shared_trip_details_table WHERE trip_id = ?";
        return _query;
      }
    };
    // Removes every row of one user across all trips; deleteSharedTripDetailsForUser binds the
    // user id per call.
    this.__preparedStmtOfDeleteSharedTripDetailsForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_shared_trip_details_table WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_shared_trip_details_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TempSharedTripDetails sharedTripDetails) {
    // Fails fast when called from inside a suspending (coroutine) transaction, since this blocking
    // write opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, for example on a duplicate trip and user pair,
      // setTransactionSuccessful is skipped and endTransaction in finally rolls back before the
      // exception reaches the caller.
      __insertionAdapterOfTempSharedTripDetails.insert(sharedTripDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSharedTripDetailsForTrip(final String tripId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the outer try, so its finally releases only a statement that was actually
    // obtained; the id fills the single placeholder at position 1.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSharedTripDetailsForTrip.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, tripId);
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows is dropped, so a trip with no rows here is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSharedTripDetailsForTrip.release(_stmt);
    }
  }

  @Override
  public void deleteSharedTripDetailsForUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSharedTripDetailsForUser.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, userId);
    try {
      __db.beginTransaction();
      try {
        // As with trips, zero matching rows passes silently and the count is not returned.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSharedTripDetailsForUser.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Empties the whole table in one transaction, so on failure no row is removed.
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
  public void update(final TempSharedTripDetails sharedTripDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped, so updating a pair that has
      // no row changes nothing and raises no error.
      __updateAdapterOfTempSharedTripDetails.handle(sharedTripDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TempSharedTripDetails> getAllSharedTripDetail() {
    // No ORDER BY, so callers get rows in whatever order SQLite returns them; an empty table gives
    // an empty list.
    final String _sql = "SELECT * FROM temp_shared_trip_details_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the SELECT * column order does not matter, but a missing
      // column throws before any row is read.
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // Sized from the row count up front, then filled while moveToNext walks from before the
      // first row to past the last.
      final List<TempSharedTripDetails> _result = new ArrayList<TempSharedTripDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempSharedTripDetails _item_1;
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpLinkedId;
        if (_cursor.isNull(_cursorIndexOfLinkedId)) {
          _tmpLinkedId = null;
        } else {
          _tmpLinkedId = _cursor.getString(_cursorIndexOfLinkedId);
        }
        final Instant _tmpLastUpdate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // If the converter returns null for this row's value, the whole read aborts with
        // IllegalStateException and rows already built are discarded.
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _item_1 = new TempSharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Closing the cursor and returning the pooled query also run when a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Both key columns are fixed, so at most one row matches; null when there is none.
  @Override
  public TempSharedTripDetails getSharedTripDetailsForUserByTripId(final String userId,
      final String tripId) {
    // The WHERE clause lists user_id before trip_id, so binding follows that order and not the
    // method's parameter order of the table key.
    final String _sql = "SELECT * FROM temp_shared_trip_details_table WHERE user_id = ? AND trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // userId goes to position 1 and tripId to position 2, matching the placeholders in the SQL
    // text.
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final TempSharedTripDetails _result;
      // Only the first row is read; moveToFirst is false when nothing matches, which yields the
      // null result.
      if (_cursor.moveToFirst()) {
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpLinkedId;
        if (_cursor.isNull(_cursorIndexOfLinkedId)) {
          _tmpLinkedId = null;
        } else {
          _tmpLinkedId = _cursor.getString(_cursorIndexOfLinkedId);
        }
        final Instant _tmpLastUpdate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // Same rule as in getAllSharedTripDetail: a null Instant here throws instead of returning
        // a partly filled entity.
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _result = new TempSharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete(final TempSharedTripDetails sharedTripDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Zero matched rows is not an error; the returned count is ignored.
      __deletionAdapterOfTempSharedTripDetails.handle(sharedTripDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

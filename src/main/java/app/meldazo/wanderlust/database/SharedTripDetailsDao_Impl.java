/*
 * Reads and writes the table that records which shared users belong to which trips, with each row
 * keyed by trip and user and optionally pointing at a linked trip. Writes go through three entity
 * adapters (insert-or-replace, update by key, delete by key) and five reusable delete statements,
 * and each write runs inside its own database transaction. Reads bind their arguments into a
 * pooled query, walk the cursor into entities, projection objects, strings or booleans, then close
 * the cursor and release the query. Methods returning LiveData hold their query and rerun it
 * whenever one of the tables they name changes; the others run once, after asserting they are not
 * inside a suspending transaction.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meldazo.wanderlust.firebase.FirestoreSharedUserForTrip;
import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for shared_trip_details_table, one row per trip and shared user, keyed by
 * (trip_id, user_id). linked_id is nullable; a row whose linked_id is set counts as access granted.
 * Queries that need names, photos or trip fields join shared_users_table (userId, name, photo,
 * merged_into) and trips_table (tripId, trip_name, trip_start, trip_end, owner).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SharedTripDetailsDao_Impl implements SharedTripDetailsDao {
  // The one database every adapter, shared statement, query and transaction in this class runs
  // against; all of them are tied to it at construction.
  private final RoomDatabase __db;

  // Writes whole SharedTripDetails rows; because its SQL replaces on conflict, insert also acts as
  // an upsert for an existing trip and user pair.
  private final EntityInsertionAdapter<SharedTripDetails> __insertionAdapterOfSharedTripDetails;

  // Deletes one row picked by its key pair; used only by delete.
  private final EntityDeletionOrUpdateAdapter<SharedTripDetails> __deletionAdapterOfSharedTripDetails;

  // Rewrites all four columns of the row whose key pair matches the entity; used only by update.
  private final EntityDeletionOrUpdateAdapter<SharedTripDetails> __updateAdapterOfSharedTripDetails;

  // Created here rather than supplied by the database, so getRequiredConverters is empty.
  private final Converters __converters = new Converters();

  // Each of these five statements is compiled once and reused: acquire hands out the compiled
  // statement, and release must be called afterwards so the next caller can have it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSharedTripDetailsForTrip;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSharedTripsForUser;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAccessForDeletedLinkedTrip;

  private final SharedSQLiteStatement __preparedStmtOfRemoveUserFromTrip;

  // Nothing runs against the database here; each adapter and statement only stores its SQL until
  // it is first acquired.
  public SharedTripDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSharedTripDetails = new EntityInsertionAdapter<SharedTripDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedTripDetails entity) {
        // Positions 1 to 4 follow the column list in createQuery below; reordering one without the
        // other writes values into the wrong columns.
        statement.bindString(1, entity.getTripId());
        statement.bindString(2, entity.getUserId());
        if (entity.getLinkedId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLinkedId());
        }
        // lastUpdate is stored as the text the converter produces, and the readers below turn the
        // same text back with dateStringToInstant, so both directions must stay in step; a null
        // text is written as SQL NULL.
        final String _tmp = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp);
        }
      }

      @Override
      protected String createQuery() {
        // OR REPLACE: a row with the same trip and user is overwritten, linked_id and
        // last_update included.
        return "INSERT OR REPLACE INTO `shared_trip_details_table` (`trip_id`,`user_id`,`linked_id`,`last_update`) VALUES (?,?,?,?)";
      }
    };
    // The key is the (trip_id, user_id) pair; linkedId and lastUpdate of the passed entity are
    // ignored.
    this.__deletionAdapterOfSharedTripDetails = new EntityDeletionOrUpdateAdapter<SharedTripDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedTripDetails entity) {
        statement.bindString(1, entity.getTripId());
        statement.bindString(2, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `shared_trip_details_table` WHERE `trip_id` = ? AND `user_id` = ?";
      }
    };
    // Positions 5 and 6 select the row by its key pair, the same values written at 1 and 2, so an
    // update never moves a row to another trip or user.
    this.__updateAdapterOfSharedTripDetails = new EntityDeletionOrUpdateAdapter<SharedTripDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedTripDetails entity) {
        statement.bindString(1, entity.getTripId());
        statement.bindString(2, entity.getUserId());
        if (entity.getLinkedId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getLinkedId());
        }
        // The same conversion as in the insert adapter, so an updated row stores last_update in
        // the format the readers expect.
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
        return "UPDATE OR ABORT `shared_trip_details_table` SET `trip_id` = ?,`user_id` = ?,`linked_id` = ?,`last_update` = ? WHERE `trip_id` = ? AND `user_id` = ?";
      }
    };
    this.__preparedStmtOfDeleteAllSharedTripDetailsForTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches trip_id only; a row that names this id only in linked_id is left in place, which
        // is the opposite of the statement for a deleted linked trip below.
        final String _query = "DELETE FROM shared_trip_details_table WHERE trip_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table goes, whatever trip or user it holds.
        final String _query = "DELETE FROM shared_trip_details_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllSharedTripsForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes the user from every trip at once, linked or not.
        final String _query = "DELETE FROM shared_trip_details_table WHERE user_id = ?";
        return _query;
      }
    };
    // Matches linked_id only, so rows whose own trip_id equals the id are kept.
    this.__preparedStmtOfRemoveAccessForDeletedLinkedTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shared_trip_details_table WHERE linked_id = ?";
        return _query;
      }
    };
    // The user's row goes whether the id is the row's trip or its linked trip.
    this.__preparedStmtOfRemoveUserFromTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shared_trip_details_table WHERE user_id = ? AND (trip_id = ? OR linked_id = ?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SharedTripDetails sharedTripDetails) {
    // The adapter runs inside a transaction; if it throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSharedTripDetails.insert(sharedTripDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SharedTripDetails sharedTripDetails) {
    // UPDATE OR ABORT on a key pair with no row changes nothing and raises no error; the count
    // returned by handle is not passed on, so callers cannot tell the two cases apart.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSharedTripDetails.handle(sharedTripDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SharedTripDetails sharedTripDetails) {
    // Deleting a pair that has no row changes nothing and is not reported as an error.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSharedTripDetails.handle(sharedTripDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SharedTripDetails> getAllSharedTrips() {
    // Rows are grouped by user_id; within one user the order is whatever SQLite returns.
    final String _sql = "SELECT * FROM shared_trip_details_table ORDER BY user_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With SELECT * the column positions are looked up by name; a missing column makes
      // getColumnIndexOrThrow throw before any row is read.
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // The list is sized to the row count up front so adding rows never makes it grow.
      final List<SharedTripDetails> _result = new ArrayList<SharedTripDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedTripDetails _item_1;
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpLinkedId;
        // linked_id is the only nullable text column read here; trip_id and user_id are read
        // without a null check.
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
        // A null from the converter throws IllegalStateException, so one unreadable last_update
        // fails the whole call instead of yielding a row without a timestamp.
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _item_1 = new SharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query returned in finally, so both happen even when
      // the null check above throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SharedTripDetails> getAllSharedTripsForUser(final String userId) {
    // Newest last_update first, which is the same order getSharedTripsForUserLive uses for this
    // user's rows.
    final String _sql = "SELECT * FROM shared_trip_details_table WHERE user_id = ? ORDER BY last_update DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<SharedTripDetails> _result = new ArrayList<SharedTripDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedTripDetails _item_1;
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
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _item_1 = new SharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SharedTripDetails> getAllSharedTripDetailsForTrip(final String tripId) {
    // No ORDER BY, so callers must not rely on the order of users for the trip.
    final String _sql = "SELECT * FROM shared_trip_details_table WHERE trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<SharedTripDetails> _result = new ArrayList<SharedTripDetails>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedTripDetails _item_1;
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
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _item_1 = new SharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the names of the trip's users whose ids are not in usersList, for display as the
  // trip's other travellers. Position 1 is tripId, the ids follow. An empty list gives NOT IN (),
  // which is true for every row, so every user on the trip is returned.
  @Override
  public List<String> getOtherTravellersOnTrip(final String tripId,
      final List<String> usersList) {
    // The IN list is built at call time because its length depends on usersList;
    // RoomSQLiteQuery.acquire then takes the finished text.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT u.name FROM shared_trip_details_table s INNER JOIN shared_users_table u ON u.userId = s.user_id WHERE s.trip_id = ? AND s.user_id NOT IN (");
    final int _inputSize = usersList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY u.name");
    final String _sql = _stringBuilder.toString();
    // For usersList of ["a", "b"] the SQL ends in NOT IN (?,?), so three arguments are needed:
    // tripId at 1, "a" at 2 and "b" at 3, which is exactly how the loop below advances _argIndex.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    for (String _item : usersList) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // Only users with a row in shared_users_table appear, because the INNER JOIN drops trip rows
    // whose user is missing.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        // A null name is kept in the list as null rather than skipped.
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Only the first row, the most recently updated unlinked one, is read; null when none
  // qualifies.
  @Override
  public SharedTripDetails getSharedTripDetailsForUserNotInList(final String userId,
      final List<String> tripIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // With tripIds empty the clause becomes NOT IN (), which holds for every row; for example a
    // user with unlinked rows for trips A and B then gets whichever of A and B has the later
    // last_update.
    _stringBuilder.append("SELECT * FROM shared_trip_details_table WHERE user_id = ? AND linked_id IS NULL AND trip_id NOT IN (");
    final int _inputSize = tripIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY last_update DESC");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    for (String _item : tripIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLinkedId = CursorUtil.getColumnIndexOrThrow(_cursor, "linked_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final SharedTripDetails _result;
      // moveToFirst is false on an empty result, which gives the null return; any further rows are
      // never read.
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
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _result = new SharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The user's trips, most recently updated access row first. Trip fields come from trips_table;
  // accessGranted is 1 when the row's linked_id is set. Positions below follow the SELECT list.
  @Override
  public LiveData<List<SharedTrip>> getSharedTripsForUserLive(final String userId) {
    // The SELECT list fixes the column positions used below: tripId 0, trip_name 1, trip_start 2,
    // trip_end 3, user_id 4, access_granted 5, owner 6. The INNER JOIN leaves out rows whose trip
    // is not in trips_table.
    final String _sql = "SELECT t.tripId, t.trip_name, t.trip_start, t.trip_end, s.user_id, "
            + "CASE WHEN s.linked_id IS NOT NULL THEN 1 ELSE 0 END AS access_granted, t.owner "
            + "FROM shared_trip_details_table s INNER JOIN trips_table t ON t.tripId = s.trip_id "
            + "WHERE s.user_id = ? ORDER BY s.last_update DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // The query is rerun whenever either named table changes, so an access row or a trip edit
    // refreshes observers; a change to any other table does not.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_trip_details_table", "trips_table"}, false, new Callable<List<SharedTrip>>() {
      @Override
      public List<SharedTrip> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Positions are fixed instead of looked up by name because the columns are an explicit
          // projection; adding or moving a column in the SQL requires changing these numbers too.
          final int _cursorIndexOfTripId = 0;
          final int _cursorIndexOfTripName = 1;
          final int _cursorIndexOfTripStart = 2;
          final int _cursorIndexOfTripEnd = 3;
          final int _cursorIndexOfUserId = 4;
          final int _cursorIndexOfAccessGranted = 5;
          final int _cursorIndexOfOwner = 6;
          final List<SharedTrip> _result = new ArrayList<SharedTrip>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpTripId;
            _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final LocalDate _tmpTripStart;
            final String _tmp;
            // trip_start and trip_end may be NULL and are passed to the converter as they are;
            // unlike last_update no null check follows, so whatever the converter returns goes
            // into SharedTrip.
            if (_cursor.isNull(_cursorIndexOfTripStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTripStart);
            }
            _tmpTripStart = __converters.dateStringToDate(_tmp);
            final LocalDate _tmpTripEnd;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTripEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTripEnd);
            }
            _tmpTripEnd = __converters.dateStringToDate(_tmp_1);
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final boolean _tmpAccessGranted;
            final int _tmp_2;
            // access_granted comes from the CASE expression, so it is always 0 or 1 and maps
            // directly to a boolean.
            _tmp_2 = _cursor.getInt(_cursorIndexOfAccessGranted);
            _tmpAccessGranted = _tmp_2 != 0;
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _result.add(new SharedTrip(_tmpTripId,_tmpTripName,_tmpTripStart,_tmpTripEnd,_tmpUserId,_tmpAccessGranted,_tmpOwner));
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

  // The pair is the primary key, so at most one row matches; null when there is none.
  @Override
  public SharedTripDetails getSharedTripDetailsForUserByTripId(final String userId,
      final String tripId) {
    // Same row lookup as doesUserHaveAccessToSharedTrip, but returning the full entity instead of
    // a boolean.
    final String _sql = "SELECT * FROM shared_trip_details_table WHERE user_id = ? AND trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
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
      final SharedTripDetails _result;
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
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _result = new SharedTripDetails(_tmpTripId,_tmpUserId,_tmpLinkedId,_tmpLastUpdate);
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
  public boolean doesUserHaveAnyTrips(final String userId) {
    // EXISTS yields one row holding 0 or 1, which becomes false or true below.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_trip_details_table WHERE user_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The else branch returns false when the cursor has no row.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<Boolean> isTripSharedLive(final String tripId) {
    // Same SQL as isTripShared, but observed: the Boolean is recomputed whenever
    // shared_trip_details_table changes.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_trip_details_table WHERE trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_trip_details_table"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // A NULL cell or an empty cursor becomes a null Boolean instead of false, so observers
            // must handle null as well as true and false.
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

  @Override
  public boolean isTripShared(final String tripId) {
    // One-shot version of isTripSharedLive; here a missing row gives false instead of null.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_trip_details_table WHERE trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getSharedUserIdsForTrip(final String tripId) {
    // Ids come newest last_update first, and the list includes users who have no row in
    // shared_users_table.
    final String _sql = "SELECT user_id FROM shared_trip_details_table WHERE trip_id = ? ORDER BY last_update DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Trips the shared user userId can still be added to: trips owned by currentUserId that have no
  // row for userId in shared_trip_details_table. Newest start first; undated trips sort last.
  // Position 1 is currentUserId, position 2 is userId.
  @Override
  public LiveData<List<Trip>> getExistingTrips(final String userId,
      final String currentUserId) {
    // The subquery selects the trips userId is already on, so a trip owned by currentUserId
    // disappears from the result as soon as a row for userId and that trip is inserted, and
    // reappears when it is removed.
    final String _sql = "SELECT * FROM trips_table WHERE owner = ? "
            + "AND tripId NOT IN (SELECT trip_id FROM shared_trip_details_table WHERE user_id = ?) "
            + "ORDER BY trip_start DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"trips_table", "shared_trip_details_table"}, false, new Callable<List<Trip>>() {
      @Override
      public List<Trip> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // SELECT * on trips_table, so each column position is looked up by name.
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "tripId");
          final int _cursorIndexOfTripName = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_name");
          final int _cursorIndexOfTripStart = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_start");
          final int _cursorIndexOfTripEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_end");
          final int _cursorIndexOfTripImage = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_image");
          final int _cursorIndexOfFirebaseTripImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_trip_image");
          final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
          final int _cursorIndexOfTripBudget = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_budget");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<Trip> _result = new ArrayList<Trip>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Trip _item;
            final String _tmpTripId;
            _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(_cursorIndexOfTripName);
            final LocalDate _tmpTripStart;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTripStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTripStart);
            }
            _tmpTripStart = __converters.dateStringToDate(_tmp);
            final LocalDate _tmpTripEnd;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfTripEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTripEnd);
            }
            _tmpTripEnd = __converters.dateStringToDate(_tmp_1);
            final String _tmpTripImage;
            if (_cursor.isNull(_cursorIndexOfTripImage)) {
              _tmpTripImage = null;
            } else {
              _tmpTripImage = _cursor.getString(_cursorIndexOfTripImage);
            }
            final String _tmpFirebaseTripImage;
            if (_cursor.isNull(_cursorIndexOfFirebaseTripImage)) {
              _tmpFirebaseTripImage = null;
            } else {
              _tmpFirebaseTripImage = _cursor.getString(_cursorIndexOfFirebaseTripImage);
            }
            final String _tmpHomeCurrency;
            // home_currency and owner are read without a null check, unlike trip_image,
            // firebase_trip_image and trip_budget.
            _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
            final Integer _tmpTripBudget;
            if (_cursor.isNull(_cursorIndexOfTripBudget)) {
              _tmpTripBudget = null;
            } else {
              _tmpTripBudget = _cursor.getInt(_cursorIndexOfTripBudget);
            }
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            final Instant _tmpLastUpdate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            // As in the other readers, a null converted last_update throws IllegalStateException
            // and fails the whole emission.
            final Instant _tmp_3 = __converters.dateStringToInstant(_tmp_2);
            if (_tmp_3 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_3;
            }
            _item = new Trip(_tmpTripId,_tmpTripName,_tmpTripStart,_tmpTripEnd,_tmpTripImage,_tmpFirebaseTripImage,_tmpHomeCurrency,_tmpTripBudget,_tmpOwner,_tmpLastUpdate);
            _result.add(_item);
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

  // Shared users who could be added to the trip: everyone except the current user, users flagged
  // for deletion and users already on the trip, by name. Position 1 is currentUserId, 2 is tripId.
  @Override
  public LiveData<List<SharedUser>> getSharedUsersNotOnTrip(final String tripId,
      final String currentUserId) {
    // The subquery removes users already on the trip; for example, if users A, B and C exist, A is
    // current and B has a row for the trip, only C is returned.
    final String _sql = "SELECT * FROM shared_users_table WHERE userId != ? AND user_to_be_deleted != 1 "
            + "AND userId NOT IN (SELECT user_id FROM shared_trip_details_table WHERE trip_id = ?) "
            + "ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    _statement.bindString(_argIndex, tripId);
    // Watches both tables because a change to either the user list or the trip membership changes
    // who is eligible.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table", "shared_trip_details_table"}, false, new Callable<List<SharedUser>>() {
      @Override
      public List<SharedUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
          final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
          final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SharedUser _item;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final String _tmpFirebasePhoto;
            if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
              _tmpFirebasePhoto = null;
            } else {
              _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
            }
            final boolean _tmpUserToBeDeleted;
            final int _tmp;
            // user_to_be_deleted is stored as an integer; any nonzero value becomes true.
            _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
            _tmpUserToBeDeleted = _tmp != 0;
            final Instant _tmpLastUpdate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_2;
            }
            _item = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
            _result.add(_item);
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

  // True when anyone other than userId has a row for the trip. Position 1 is tripId, 2 is userId.
  @Override
  public boolean areOtherSharedUsersOnTrip(final String userId, final String tripId) {
    // Only row existence is tested; linked_id is not considered, so a user without granted access
    // still counts.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_trip_details_table WHERE trip_id = ? AND user_id != ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllSharedTripDetailsForTrip(final String tripId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens, and released in the
    // outer finally so it goes back to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSharedTripDetailsForTrip.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, tripId);
    try {
      // Deleting several rows inside one transaction makes the removal all or nothing.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllSharedTripDetailsForTrip.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Same acquire, transaction and release pattern as the other shared statements, with nothing
    // to bind.
    __db.assertNotSuspendingTransaction();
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
  public void deleteAllSharedTripsForUser(final String userId) {
    // Binds the single user_id placeholder; every row for that user is removed in one statement.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSharedTripsForUser.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, userId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAllSharedTripsForUser.release(_stmt);
    }
  }

  @Override
  public void removeAccessForDeletedLinkedTrip(final String tripId) {
    __db.assertNotSuspendingTransaction();
    // For example, with rows (trip T1, user U, linked L) and (trip L, user V, linked null),
    // calling this with L deletes only the first row.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAccessForDeletedLinkedTrip.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, tripId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveAccessForDeletedLinkedTrip.release(_stmt);
    }
  }

  // Position 1 is userId; tripId is bound twice, for trip_id and for linked_id.
  @Override
  public void removeUserFromTrip(final String tripId, final String userId) {
    // For example, with a row (trip X, user U, linked Y), calling removeUserFromTrip(Y, U) deletes
    // it just as removeUserFromTrip(X, U) would; other users' rows are untouched.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveUserFromTrip.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindString(_argIndex, tripId);
    _argIndex = 3;
    _stmt.bindString(_argIndex, tripId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfRemoveUserFromTrip.release(_stmt);
    }
  }

  // The trip's users other than the current user, by name. isTripOwner is 1 when the user is the
  // trip's owner in trips_table; accessGranted is 1 when the row's linked_id is set. Positions
  // below follow the SELECT list.
  @Override
  public LiveData<List<TripCompanion>> getTripCompanions(final String tripId,
      final String currentUserId) {
    // The LEFT JOIN keeps companions even when the trip is missing from trips_table: t.owner is
    // then NULL, the CASE yields 0 and isTripOwner is false. The INNER JOIN drops rows whose user
    // is missing from shared_users_table.
    final String _sql = "SELECT u.userId, u.name, u.photo, u.merged_into, "
            + "CASE WHEN t.owner = u.userId THEN 1 ELSE 0 END AS is_trip_owner, "
            + "CASE WHEN s.linked_id IS NOT NULL THEN 1 ELSE 0 END AS access_granted "
            + "FROM shared_trip_details_table s "
            + "INNER JOIN shared_users_table u ON u.userId = s.user_id "
            + "LEFT JOIN trips_table t ON t.tripId = s.trip_id "
            + "WHERE s.trip_id = ? AND s.user_id != ? ORDER BY u.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    // Observes all three joined tables, since a name change, a membership change or an ownership
    // change each alters the result.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_trip_details_table", "shared_users_table", "trips_table"}, false, new Callable<List<TripCompanion>>() {
      @Override
      public List<TripCompanion> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed positions follow the SELECT list: userId 0, name 1, photo 2, merged_into 3,
          // is_trip_owner 4, access_granted 5.
          final int _cursorIndexOfUserId = 0;
          final int _cursorIndexOfName = 1;
          final int _cursorIndexOfPhoto = 2;
          final int _cursorIndexOfMergedInto = 3;
          final int _cursorIndexOfIsTripOwner = 4;
          final int _cursorIndexOfAccessGranted = 5;
          final List<TripCompanion> _result = new ArrayList<TripCompanion>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            // name and userId are read without a null check, unlike photo and merged_into.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final boolean _tmpIsTripOwner;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsTripOwner);
            _tmpIsTripOwner = _tmp != 0;
            final boolean _tmpAccessGranted;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAccessGranted);
            _tmpAccessGranted = _tmp_1 != 0;
            _result.add(new TripCompanion(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpIsTripOwner,_tmpAccessGranted));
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

  // Names of the trip's users other than the current user, in name order, for display.
  @Override
  public List<String> getTravellersOnTrip(final String tripId, final String currentUserId) {
    // Unlike getOtherTravellersOnTrip this excludes one id rather than a list, but both return
    // names only for users present in shared_users_table.
    final String _sql = "SELECT name FROM shared_users_table "
            + "WHERE userId IN (SELECT user_id FROM shared_trip_details_table WHERE trip_id = ?) "
            + "AND userId != ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          // A null name is kept as a null entry.
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts only users with a row in shared_users_table. Position 1 is tripId, 2 is userId.
  @Override
  public LiveData<Boolean> hasCurrentTripCompanions(final String userId, final String tripId) {
    // Compared with areOtherSharedUsersOnTrip, a trip row whose user is missing from
    // shared_users_table does not make this true.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_users_table "
            + "WHERE userId IN (SELECT user_id FROM shared_trip_details_table WHERE trip_id = ?) "
            + "AND userId != ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    // Watches both tables because either a membership change or a user deletion can flip the
    // answer.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table", "shared_trip_details_table"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            // As in isTripSharedLive, a NULL cell or an empty cursor yields a null Boolean rather
            // than false.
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

  // Parameters arrive tripId first, but the SQL binds userId at position 1 and tripId at 2.
  @Override
  public boolean doesUserHaveAccessToSharedTrip(final String tripId, final String userId) {
    // Only row existence is tested; linked_id is not checked, so this is true whether or not the
    // row's linked_id is set.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_trip_details_table WHERE user_id = ? AND trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // True when the user has a row for the trip and the trip itself is stored in trips_table, so a
  // row whose trip is missing does not count.
  @Override
  public boolean isUserAddedToTrip(final String userId, final String tripId) {
    // Both conditions are on the shared row, so at most one row can match before EXISTS is
    // applied.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_trip_details_table s "
            + "INNER JOIN trips_table t ON t.tripId = s.trip_id "
            + "WHERE s.user_id = ? AND s.trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getUserIdsOnTrip(final String tripId) {
    // DISTINCT removes any repeated userId, and there is no ORDER BY, so the order of ids is not
    // defined; users without a row in shared_users_table are left out.
    final String _sql = "SELECT DISTINCT userId FROM shared_users_table "
            + "WHERE userId IN (SELECT user_id FROM shared_trip_details_table WHERE trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        if (_cursor.isNull(0)) {
          _item_1 = null;
        } else {
          _item_1 = _cursor.getString(0);
        }
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every user on the trip with their name from shared_users_table, by name.
  @Override
  public List<SharedUserForTrip> getSharedUsersForTrip(final String tripId) {
    // DISTINCT applies to the (user_id, name) pair, and the INNER JOIN leaves out trip rows whose
    // user is not in shared_users_table.
    final String _sql = "SELECT DISTINCT s.user_id, u.name FROM shared_trip_details_table s "
            + "INNER JOIN shared_users_table u ON u.userId = s.user_id "
            + "WHERE s.trip_id = ? ORDER BY u.name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed positions: user_id is column 0 and name column 1; both are read without a null
      // check.
      final int _cursorIndexOfUserId = 0;
      final int _cursorIndexOfUserName = 1;
      final List<SharedUserForTrip> _result = new ArrayList<SharedUserForTrip>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _result.add(new SharedUserForTrip(_tmpUserId,_tmpUserName));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One entry per row of the trip: userId, the user's current name as initialName and linkedId.
  // The LEFT JOIN keeps a row whose user is missing, with a null name.
  @Override
  public List<FirestoreSharedUserForTrip> getSharedUsersForFireStoreTrip(final String tripId) {
    // No ORDER BY, so entries come in whatever order SQLite returns the trip's rows.
    final String _sql = "SELECT s.user_id, u.name, s.linked_id FROM shared_trip_details_table s "
            + "LEFT JOIN shared_users_table u ON u.userId = s.user_id "
            + "WHERE s.trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = 0;
      final int _cursorIndexOfInitialName = 1;
      final int _cursorIndexOfLinkedId = 2;
      final List<FirestoreSharedUserForTrip> _result = new ArrayList<FirestoreSharedUserForTrip>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpUserId;
        // Every column here is null-checked, since the LEFT JOIN can leave the name NULL and
        // linked_id is nullable.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpInitialName;
        if (_cursor.isNull(_cursorIndexOfInitialName)) {
          _tmpInitialName = null;
        } else {
          _tmpInitialName = _cursor.getString(_cursorIndexOfInitialName);
        }
        final String _tmpLinkedId;
        if (_cursor.isNull(_cursorIndexOfLinkedId)) {
          _tmpLinkedId = null;
        } else {
          _tmpLinkedId = _cursor.getString(_cursorIndexOfLinkedId);
        }
        _result.add(new FirestoreSharedUserForTrip(_tmpUserId,_tmpInitialName,_tmpLinkedId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // An empty list means the database is asked to supply no converter instances to this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

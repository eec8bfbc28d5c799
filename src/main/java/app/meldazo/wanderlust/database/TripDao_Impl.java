/*
 * Stores Trip objects in trips_table and answers the app's trip queries, some of which also read
 * expenses_table, shared_trip_details_table and current_user_table. bindTrip fills the ten columns
 * for both the insert adapter and the update adapter. readTrips maps cursor rows back to Trip
 * objects for the blocking queries, through queryTrips, and for the LiveData queries. Blocking
 * reads release their pooled RoomSQLiteQuery as soon as the cursor is closed, while each LiveData
 * query keeps its statement across reruns and releases it only in the callable's finalize. Writes
 * each run in their own transaction, and all date and Instant values pass through one Converters
 * instance.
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

import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for trips_table. Every method blocks the calling thread, except those returning
 * LiveData, which run their query when observed and again after each change to the tables they
 * watch. A user has access to a trip when they are its owner or have a row for it in
 * shared_trip_details_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TripDao_Impl implements TripDao {
  // Shared by every method: writes open their transactions on it, and reads run through
  // DBUtil.query on it or through its invalidation tracker.
  private final RoomDatabase __db;

  // Reused for every insert; its bind delegates to bindTrip, so insert and update always write the
  // same ten values in the same positions.
  private final EntityInsertionAdapter<Trip> __insertionAdapterOfTrip;

  private final EntityDeletionOrUpdateAdapter<Trip> __deletionAdapterOfTrip;

  // Its statement has eleven placeholders: the ten SET columns from bindTrip plus the tripId of
  // the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<Trip> __updateAdapterOfTrip;

  // deleteAll and deleteTripById each acquire one of these, bind it if needed and release it in a
  // finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTripById;

  // Converts trip_start and trip_end (LocalDate) and last_update (Instant) to and from text.
  private final Converters __converters = new Converters();

  public TripDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrip = new EntityInsertionAdapter<Trip>(__db) {
      @Override
      protected String createQuery() {
        // ABORT makes a second insert with an existing tripId fail with a constraint error.
        return "INSERT OR ABORT INTO `trips_table` (`tripId`,`trip_name`,`trip_start`,`trip_end`,`trip_image`,`firebase_trip_image`,`home_currency`,`trip_budget`,`owner`,`last_update`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Trip value) {
        bindTrip(stmt, value);
      }
    };
    // Binds only tripId at position 1, so the other fields of the passed Trip play no part in
    // which row is deleted.
    this.__deletionAdapterOfTrip = new EntityDeletionOrUpdateAdapter<Trip>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `trips_table` WHERE `tripId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Trip value) {
        stmt.bindString(1, value.getTripId());
      }
    };
    this.__updateAdapterOfTrip = new EntityDeletionOrUpdateAdapter<Trip>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `trips_table` SET `tripId` = ?,`trip_name` = ?,`trip_start` = ?,`trip_end` = ?,`trip_image` = ?,`firebase_trip_image` = ?,`home_currency` = ?,`trip_budget` = ?,`owner` = ?,`last_update` = ? WHERE `tripId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Trip value) {
        bindTrip(stmt, value);
        // Must follow bindTrip's positions 1 to 10; the row is found by the trip's current id, and
        // since position 1 receives the same id, an update cannot rename a trip.
        stmt.bindString(11, value.getTripId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trips_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTripById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trips_table WHERE tripId = ?";
        return _query;
      }
    };
  }

  /**
   * Binds the ten trips_table columns at indexes 1 to 10, in the column order of the insert and
   * update statements.
   */
  private void bindTrip(SupportSQLiteStatement stmt, Trip value) {
    // tripId, trip_name, home_currency and owner are bound without a null check; the other columns
    // become SQL NULL when the value or its conversion is null.
    stmt.bindString(1, value.getTripId());
    stmt.bindString(2, value.getTripName());
    // getNextTrip compares this stored text with DATE('now') as strings, so its results hold only
    // if the converter writes dates in the same year-month-day form that DATE('now') produces.
    final String _tmp = __converters.dateToDateString(value.getTripStart());
    if (_tmp == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, _tmp);
    }
    final String _tmp_1 = __converters.dateToDateString(value.getTripEnd());
    if (_tmp_1 == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, _tmp_1);
    }
    if (value.getTripImage() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getTripImage());
    }
    if (value.getFirebaseTripImage() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getFirebaseTripImage());
    }
    stmt.bindString(7, value.getHomeCurrency());
    if (value.getTripBudget() == null) {
      stmt.bindNull(8);
    } else {
      // The Integer budget is widened to a long for binding; readTrips reads it back with getInt.
      stmt.bindLong(8, value.getTripBudget());
    }
    stmt.bindString(9, value.getOwner());
    // Whatever text is written here must convert back to a non-null Instant, or every later read
    // that maps this row through readTrips throws.
    final String _tmp_2 = __converters.instantToDateString(value.getLastUpdate());
    if (_tmp_2 == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, _tmp_2);
    }
  }

  @Override
  public void insert(final Trip trip) {
    // Fails fast if called from inside a suspending (coroutine) transaction, since this blocking
    // write opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A throw here skips setTransactionSuccessful, so endTransaction rolls back and the
      // exception reaches the caller.
      __insertionAdapterOfTrip.insert(trip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Trip trip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The changed-row count from handle is ignored; a Trip whose id is not stored updates
      // nothing and raises no error.
      __updateAdapterOfTrip.handle(trip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Trip trip) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on tripId alone. Foreign keys cascade the delete to the trip's expenses, country
      // budgets, shared trip details and debt settlements.
      __deletionAdapterOfTrip.handle(trip);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the try so that the outer finally releases only a statement that was
    // obtained; the inner transaction rolls back on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes every trip in one transaction, so on failure no trip is removed.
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
  public void deleteTripById(final String tripId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTripById.acquire();
    int _argIndex = 1;
    // The id fills the single placeholder; an unknown id deletes nothing without error, and unlike
    // delete no Trip object is needed.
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
      __preparedStmtOfDeleteTripById.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Trip>> getAllTrips() {
    // SQLite sorts NULL trip_start values last in descending order.
    final String _sql = "SELECT * FROM trips_table ORDER BY trip_start DESC";
    // This pooled query is not released after the first run, because the LiveData runs it again;
    // finalize releases it once the callable is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watches trips_table only; the false argument means the callable is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"trips_table"}, false, new Callable<List<Trip>>() {
      @Override
      public List<Trip> call() throws Exception {
        // Each run closes its own cursor but keeps the statement for the next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readTrips(_cursor);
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
  public LocalDate getStartDate(final String tripId) {
    final String _sql = "SELECT trip_start FROM trips_table WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An unknown trip, or one without a start date, gives null.
      final LocalDate _result;
      if (_cursor.moveToFirst()) {
        final String _tmp;
        // Column 0 is trip_start, the only selected column; a NULL value passes null to the
        // converter.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = __converters.dateStringToDate(_tmp);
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
  public Trip getTrip(final String tripId) {
    final String _sql = "SELECT * FROM trips_table WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    // queryTrips closes the cursor and releases the pooled statement, so the statement is not used
    // after this call; a row whose last_update converts to null throws instead of being returned.
    final List<Trip> _rows = queryTrips(_statement);
    // An unknown id gives null.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public LiveData<Trip> getTripLive(final String tripId) {
    final String _sql = "SELECT * FROM trips_table WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"trips_table"}, false, new Callable<Trip>() {
      @Override
      public Trip call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same first-row mapping as getTrip, but the statement stays alive between runs and each
          // run reflects the current row.
          final List<Trip> _rows = readTrips(_cursor);
          return _rows.isEmpty() ? null : _rows.get(0);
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
  public boolean doesTripExist(final String tripId) {
    // EXISTS always yields one row holding 0 or 1.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM trips_table WHERE tripId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    // queryBoolean turns the 0 or 1 into false or true and releases the statement.
    return queryBoolean(_statement);
  }

  @Override
  public String getImageUri(final String tripId) {
    // firebase_trip_image takes precedence, and trip_image is used only when it is NULL. An
    // unknown trip, or one with neither image, gives null.
    final String _sql = "SELECT IFNULL(firebase_trip_image, trip_image) FROM trips_table WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    // queryString returns null for a NULL value as well as for a missing row.
    return queryString(_statement);
  }

  @Override
  public boolean doesCurrencyHaveTrips(final String currencyCode) {
    // True as soon as one trip of any owner uses this code as its home currency.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM trips_table WHERE home_currency = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currencyCode);
    __db.assertNotSuspendingTransaction();
    return queryBoolean(_statement);
  }

  @Override
  public Trip getNextTrip() {
    // The current user is the one row of current_user_table; with no such row no trip matches.
    // Only trips starting today (UTC date, as DATE('now') gives it) or later count, and of those
    // the one starting soonest is returned. Trips without a start date never match.
    final String _sql = "\n"
            + "        SELECT * FROM trips_table\n"
            + "        WHERE trip_start >= DATE('now')\n"
            + "        AND (owner = (SELECT current_user_id FROM current_user_table LIMIT 1)\n"
            + "            OR EXISTS(SELECT 1 FROM shared_trip_details_table\n"
            + "                WHERE shared_trip_details_table.trip_id = trips_table.tripId\n"
            + "                AND shared_trip_details_table.user_id = (SELECT current_user_id FROM current_user_table LIMIT 1)))\n"
            + "        ORDER BY trip_start ASC\n"
            + "        LIMIT 1\n"
            + "    ";
    // No parameters: the current user comes from current_user_table inside the SQL, and SQLite
    // evaluates DATE('now') on each call. For example, a trip starting today wins over one
    // starting next week, and one that started yesterday is skipped even if it has not ended.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // LIMIT 1 allows at most one row; an empty list means no upcoming trip for the current user
    // and gives null.
    final List<Trip> _rows = queryTrips(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public LiveData<List<TripWithTotalSpent>> getAllTripsWithTotalSpent(final String userId) {
    // Trips the user owns or shares (a shared_trip_details_table row), each with the sum of its
    // expenses' home-currency totals, refunds counted negative. TOTAL gives 0.0 for a trip
    // without expenses. The image follows the same precedence as getImageUri.
    final String _sql = "\n"
            + "        SELECT t.tripId, t.trip_name, t.trip_start, t.trip_end,\n"
            + "        CASE\n"
            + "            WHEN t.firebase_trip_image IS NOT NULL THEN t.firebase_trip_image\n"
            + "            ELSE t.trip_image\n"
            + "        END AS trip_image,\n"
            + "        t.trip_budget, t.home_currency,\n"
            + "        TOTAL(CASE WHEN e.refund = 1 THEN -e.expense_total ELSE e.expense_total END) AS trip_total_spend\n"
            + "        FROM trips_table t\n"
            + "        LEFT JOIN expenses_table e ON t.tripId = e.trip_id\n"
            + "        WHERE t.owner = ?\n"
            + "        OR EXISTS(SELECT 1 FROM shared_trip_details_table s WHERE s.trip_id = t.tripId AND s.user_id = ?)\n"
            + "        GROUP BY t.tripId\n"
            + "        ORDER BY t.trip_start DESC\n"
            + "    ";
    // Both placeholders take the same userId, at 1 for the owner test and at 2 for the shared-trip
    // test. For example, a trip with expenses of 50 and 30 and a refund of 20 gets 50 + 30 - 20 =
    // 60.0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    // Watches all three tables the query reads, so adding an expense or a share also refreshes the
    // list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"trips_table",
        "expenses_table", "shared_trip_details_table"}, false, new Callable<List<TripWithTotalSpent>>() {
      @Override
      public List<TripWithTotalSpent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TripWithTotalSpent> _result = new ArrayList<TripWithTotalSpent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final TripWithTotalSpent _item;
            // Columns are read by position, 0 to 7, in the order of the SELECT list above.
            final String _tmpTripId;
            _tmpTripId = _cursor.getString(0);
            final String _tmpTripName;
            _tmpTripName = _cursor.getString(1);
            final LocalDate _tmpTripStart;
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            _tmpTripStart = __converters.dateStringToDate(_tmp);
            final LocalDate _tmpTripEnd;
            final String _tmp_1;
            if (_cursor.isNull(3)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(3);
            }
            _tmpTripEnd = __converters.dateStringToDate(_tmp_1);
            final String _tmpTripImage;
            if (_cursor.isNull(4)) {
              _tmpTripImage = null;
            } else {
              _tmpTripImage = _cursor.getString(4);
            }
            final Integer _tmpTripBudget;
            if (_cursor.isNull(5)) {
              _tmpTripBudget = null;
            } else {
              // trip_budget is nullable and is read with getInt only when present.
              _tmpTripBudget = _cursor.getInt(5);
            }
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(6);
            final double _tmpTripTotalSpend;
            _tmpTripTotalSpend = _cursor.getDouble(7);
            // The constructor takes home currency before budget, the reverse of their columns 6
            // and 5, so this argument order follows the constructor and not the SELECT.
            _item = new TripWithTotalSpent(_tmpTripId,_tmpTripName,_tmpTripStart,_tmpTripEnd,_tmpTripImage,_tmpHomeCurrency,_tmpTripBudget,_tmpTripTotalSpend);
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

  @Override
  public LiveData<String> getHomeCurrency(final String tripId) {
    final String _sql = "SELECT home_currency FROM trips_table WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Watches trips_table, so a change to the trip's home currency reaches observers; a NULL value
    // and a missing trip both give null.
    return __db.getInvalidationTracker().createLiveData(new String[]{"trips_table"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An unknown trip gives null.
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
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
  public String getHomeCurrencyImmutable(final String tripId) {
    final String _sql = "SELECT home_currency FROM trips_table WHERE tripId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    // Same query as getHomeCurrency, read once on the calling thread with no observation;
    // queryString releases the statement.
    return queryString(_statement);
  }

  @Override
  public List<Trip> getTripsWithImagesNotInList(final List<String> tripIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An empty list gives "NOT IN ()", which SQLite treats as true for every row, so every trip
    // with a trip_image comes back.
    _stringBuilder.append("SELECT * FROM trips_table WHERE tripId NOT IN (");
    final int _inputSize = tripIds.size();
    // One placeholder per id. For example, two ids give NOT IN (?,?), with the ids bound at
    // positions 1 and 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND trip_image IS NOT NULL");
    final String _sql = _stringBuilder.toString();
    // The 0 counts the placeholders outside the list, and this query has none.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order; a duplicate only repeats a value inside NOT IN and changes no
    // result.
    for (String _item : tripIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    return queryTrips(_statement);
  }

  @Override
  public LiveData<Boolean> isCurrentUserTripOwner(final String tripId, final String currentUserId) {
    // True when the user owns the trip or has a shared_trip_details_table row for it. The schema
    // has no separate read-only access, so no row is left out as read-only.
    final String _sql = "\n"
            + "        SELECT EXISTS(SELECT 1 FROM trips_table\n"
            + "        WHERE tripId = ?\n"
            + "        AND (owner = ?\n"
            + "            OR EXISTS(SELECT 1 FROM shared_trip_details_table\n"
            + "                WHERE shared_trip_details_table.trip_id = trips_table.tripId\n"
            + "                AND shared_trip_details_table.user_id = ?)))\n"
            + "    ";
    // Three placeholders: the trip id at 1, and the same user id at 2 for the owner test and at 3
    // for the shared test.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    // Watches both tables the query reads, so gaining or losing a share, or a change of owner,
    // refreshes observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"trips_table",
        "shared_trip_details_table"}, false, new Callable<Boolean>() {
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
            // Any non-zero integer maps to true; the null branches turn a NULL value or a missing
            // row into a null Boolean.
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
  public List<Trip> getTripsOwnedByUser(final String userId) {
    // Matches owner only, so users who merely share a trip do not count.
    final String _sql = "SELECT * FROM trips_table WHERE owner = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // A user who owns no trips gets an empty list.
    return queryTrips(_statement);
  }

  @Override
  public List<Trip> getTripsNotInList(final List<String> tripIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An empty list gives "NOT IN ()", which SQLite treats as true for every row.
    _stringBuilder.append("SELECT * FROM trips_table WHERE tripId NOT IN (");
    final int _inputSize = tripIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // For example, with three ids the query has three placeholders, the statement is acquired for
    // three arguments, and the ids are bound at positions 1 to 3.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : tripIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    return queryTrips(_statement);
  }

  /**
   * Runs a query whose single row holds 0 or 1 in its first column, and releases the statement.
   */
  private boolean queryBoolean(final RoomSQLiteQuery _statement) {
    // Releases the statement in finally, so each caller passes a freshly acquired query and does
    // not use it afterwards.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // No row gives false, and any non-zero value gives true.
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

  /**
   * Reads the first column of the first row as text, null when there is no row or the value is
   * NULL, and releases the statement.
   */
  private String queryString(final RoomSQLiteQuery _statement) {
    // Like queryBoolean, this owns the statement from here on and releases it with the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a SELECT * on trips_table, maps all rows and releases the statement.
   */
  private List<Trip> queryTrips(final RoomSQLiteQuery _statement) {
    // Used by the blocking reads; the LiveData callables call readTrips directly because they must
    // keep their statement alive.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readTrips(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps every remaining row of a trips_table cursor to a Trip, finding the columns by name. The
   * caller closes the cursor.
   */
  private List<Trip> readTrips(final Cursor _cursor) {
    // Looked up by name, so any column order works, but a cursor lacking one of these ten columns
    // throws IllegalArgumentException before any row is read.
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
    // moveToNext starts from the cursor's current position; a fresh cursor sits before the first
    // row, so every row is read, and an empty cursor gives an empty list.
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
      _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
      final Integer _tmpTripBudget;
      if (_cursor.isNull(_cursorIndexOfTripBudget)) {
        _tmpTripBudget = null;
      } else {
        _tmpTripBudget = _cursor.getInt(_cursorIndexOfTripBudget);
      }
      final String _tmpOwner;
      _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
      final String _tmp_2;
      if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
        _tmp_2 = null;
      } else {
        _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
      }
      final Instant _tmpLastUpdate;
      _tmpLastUpdate = __converters.dateStringToInstant(_tmp_2);
      // A null Instant aborts the whole mapping with IllegalStateException, and rows already built
      // are dropped.
      if (_tmpLastUpdate == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
      }
      // Arguments follow the Trip constructor, which here matches the ten-column order that
      // bindTrip writes.
      _item = new Trip(_tmpTripId,_tmpTripName,_tmpTripStart,_tmpTripEnd,_tmpTripImage,_tmpFirebaseTripImage,_tmpHomeCurrency,_tmpTripBudget,_tmpOwner,_tmpLastUpdate);
      _result.add(_item);
    }
    return _result;
  }

  // Empty because Converters is created directly in this class rather than supplied by the
  // database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

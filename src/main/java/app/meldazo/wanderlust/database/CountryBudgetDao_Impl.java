/*
 * Persists, changes and reads country budget rows in a Room-backed SQLite database on behalf of
 * the CountryBudgetDao interface. Writes run through statements built once in the constructor, and
 * each write is wrapped in its own transaction, so a failure rolls back only that call. Reads bind
 * their arguments into a pooled RoomSQLiteQuery, walk the cursor and turn stored date text into
 * LocalDate or Instant values through one shared Converters instance. Two reads return LiveData
 * whose query re-runs whenever a watched table changes; every other method blocks on the calling
 * thread.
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

import app.meldazo.wanderlust.firebase.FirestoreCountryBudget;
import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Every method goes through the RoomDatabase given to the constructor, and every write path reuses
 * the adapters and shared statements created there. An instance holds no row data between calls.
 */
public final class CountryBudgetDao_Impl implements CountryBudgetDao {
  /**
   * Used for transactions, for raw queries through DBUtil, and for the invalidation tracker that
   * drives the LiveData reads.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CountryBudget> __insertionAdapterOfCountryBudget;

  private final EntityDeletionOrUpdateAdapter<CountryBudget> __deletionAdapterOfCountryBudget;

  private final EntityDeletionOrUpdateAdapter<CountryBudget> __updateAdapterOfCountryBudget;

  /**
   * Both shared statements have fixed SQL, so one compiled statement is acquired and released
   * around each call rather than being built anew every time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCountryBudgetById;

  /**
   * One converter instance serves all bind and read paths. Because of that, the date and instant
   * text written by insert and update is the same text the read methods parse back.
   */
  private final Converters __converters = new Converters();

  /**
   * All adapters only supply SQL and binding code here. The database does the actual work when
   * insert, delete, update or the delete queries run.
   */
  public CountryBudgetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCountryBudget = new EntityInsertionAdapter<CountryBudget>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a conflicting row, for example a duplicate key, fail the statement. The
        // surrounding transaction in insert then ends without being marked successful, so nothing
        // from that call is kept.
        return "INSERT OR ABORT INTO `country_budgets_table` (`countryBudgetId`,`country_code`,`trip_id`,`country_start`,`country_end`,`budget_currency`,`country_budget_amount`,`last_update`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CountryBudget value) {
        // Identifier, country code and trip id are bound straight from their getters without a
        // null branch, unlike the two dates and the last update time below.
        stmt.bindString(1, value.getCountryBudgetId());
        stmt.bindString(2, value.getCountryCode());
        stmt.bindString(3, value.getTripId());
        // A null start date binds SQL NULL instead of a string. The same pattern repeats for the
        // end date and the last update time.
        final String _tmp = __converters.dateToDateString(value.getCountryStart());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __converters.dateToDateString(value.getCountryEnd());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindString(6, value.getBudgetCurrency());
        // The int amount widens to long for binding. Reads take it back with getInt, so it
        // round-trips as long as it fits in an int.
        stmt.bindLong(7, value.getCountryBudgetAmount());
        final String _tmp_2 = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
      }
    };
    // Matches only on countryBudgetId. The other fields of the passed object play no part, so a
    // stale copy still deletes the row that has the same id.
    this.__deletionAdapterOfCountryBudget = new EntityDeletionOrUpdateAdapter<CountryBudget>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `country_budgets_table` WHERE `countryBudgetId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CountryBudget value) {
        stmt.bindString(1, value.getCountryBudgetId());
      }
    };
    // Binds the same nine values as the insert, plus the id a second time for the WHERE clause.
    this.__updateAdapterOfCountryBudget = new EntityDeletionOrUpdateAdapter<CountryBudget>(__db) {
      @Override
      protected String createQuery() {
        // The id is both set and matched, and both bindings come from the same getter. The row is
        // therefore found by its current id, and the id itself cannot be changed through this
        // statement.
        return "UPDATE OR ABORT `country_budgets_table` SET `countryBudgetId` = ?,`country_code` = ?,`trip_id` = ?,`country_start` = ?,`country_end` = ?,`budget_currency` = ?,`country_budget_amount` = ?,`last_update` = ? WHERE `countryBudgetId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CountryBudget value) {
        stmt.bindString(1, value.getCountryBudgetId());
        stmt.bindString(2, value.getCountryCode());
        stmt.bindString(3, value.getTripId());
        final String _tmp = __converters.dateToDateString(value.getCountryStart());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __converters.dateToDateString(value.getCountryEnd());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        stmt.bindString(6, value.getBudgetCurrency());
        stmt.bindLong(7, value.getCountryBudgetAmount());
        final String _tmp_2 = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        // Slot 9 feeds the WHERE clause. An id with no matching row makes the update change
        // nothing.
        stmt.bindString(9, value.getCountryBudgetId());
      }
    };
    // Clears every row of the table regardless of trip.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM country_budgets_table";
        return _query;
      }
    };
    // Used by deleteCountryBudgetById. The only difference from the deletion adapter is that it
    // takes a bare id instead of a whole CountryBudget.
    this.__preparedStmtOfDeleteCountryBudgetById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM country_budgets_table WHERE countryBudgetId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CountryBudget countryBudget) {
    // Blocking DAO calls must not run inside a suspending Room transaction, and this check throws
    // when they do. Every method that touches the database makes this check first.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: if the insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountryBudget.insert(countryBudget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CountryBudget countryBudget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the prepared DELETE for this one entity and returns how many rows it touched,
      // a count this method does not use.
      __deletionAdapterOfCountryBudget.handle(countryBudget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CountryBudget countryBudget) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an object whose id is not in the table leaves the table unchanged without
      // raising an error.
      __updateAdapterOfCountryBudget.handle(countryBudget);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is borrowed here and must be handed back. The outer finally does that,
    // so it is returned even when the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // One execution removes every row of the table, inside a single transaction.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns the number of rows the DELETE removed, so 0 means no row had that id.
   */
  @Override
  public int deleteCountryBudgetById(final String countryBudgetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCountryBudgetById.acquire();
    int _argIndex = 1;
    // Position 1 is the single ? in the shared DELETE statement.
    _stmt.bindString(_argIndex, countryBudgetId);
    try {
      __db.beginTransaction();
      try {
        // The count is captured before the transaction ends, and the inner finally still runs
        // endTransaction before the value leaves the method.
        final int _result = _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCountryBudgetById.release(_stmt);
    }
  }

  /**
   * Returns the first matching row as a full CountryBudget, or null when no row has this id.
   */
  @Override
  public CountryBudget getCountryBudgetById(final String countryBudgetId) {
    final String _sql = "SELECT * FROM country_budgets_table WHERE countryBudgetId = ?";
    // Taken from Room's query pool with room for one argument. It is released in the finally block
    // together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, countryBudgetId);
    __db.assertNotSuspendingTransaction();
    // The boolean false means no cancellation signal is passed, and the cursor is read directly on
    // this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name here, because SELECT * gives no fixed order. A missing
      // column throws instead of returning -1.
      final int _cursorIndexOfCountryBudgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "countryBudgetId");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfCountryStart = CursorUtil.getColumnIndexOrThrow(_cursor, "country_start");
      final int _cursorIndexOfCountryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "country_end");
      final int _cursorIndexOfBudgetCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_currency");
      final int _cursorIndexOfCountryBudgetAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "country_budget_amount");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final CountryBudget _result;
      // Only the first row is read. Any extra rows a cursor might hold are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpCountryBudgetId;
        if (_cursor.isNull(_cursorIndexOfCountryBudgetId)) {
          _tmpCountryBudgetId = null;
        } else {
          _tmpCountryBudgetId = _cursor.getString(_cursorIndexOfCountryBudgetId);
        }
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpTripId;
        if (_cursor.isNull(_cursorIndexOfTripId)) {
          _tmpTripId = null;
        } else {
          _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        }
        final LocalDate _tmpCountryStart;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCountryStart)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCountryStart);
        }
        _tmpCountryStart = __converters.dateStringToDate(_tmp);
        final LocalDate _tmpCountryEnd;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryEnd)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryEnd);
        }
        _tmpCountryEnd = __converters.dateStringToDate(_tmp_1);
        final String _tmpBudgetCurrency;
        if (_cursor.isNull(_cursorIndexOfBudgetCurrency)) {
          _tmpBudgetCurrency = null;
        } else {
          _tmpBudgetCurrency = _cursor.getString(_cursorIndexOfBudgetCurrency);
        }
        final int _tmpCountryBudgetAmount;
        // The amount is read with getInt and has no null branch, unlike the text columns around
        // it.
        _tmpCountryBudgetAmount = _cursor.getInt(_cursorIndexOfCountryBudgetAmount);
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // A NULL last_update column reaches the converter as null. If the converter yields null,
        // the next check throws instead of building a CountryBudget.
        _tmpLastUpdate = __converters.dateStringToInstant(_tmp_2);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        _result = new CountryBudget(_tmpCountryBudgetId,_tmpCountryCode,_tmpTripId,_tmpCountryStart,_tmpCountryEnd,_tmpBudgetCurrency,_tmpCountryBudgetAmount,_tmpLastUpdate);
      } else {
        // No matching row gives null instead of an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns the query object to the pool
      // once it is no longer in use.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns LiveData that runs the join again each time country_budgets_table or countries_table
   * changes, and emits the rows sorted by country name.
   */
  @Override
  public LiveData<List<CountryBudgetOnList>> getCountryBudgetsForTrip(final String tripId) {
    // INNER JOIN drops any budget whose country_code has no row in countries_table with a matching
    // countryCode. Such budgets therefore never show up in this list.
    final String _sql = "\n"
            + "        SELECT countryBudgetId, country_code, country_name, trip_id, country_start, country_end,\n"
            + "        budget_currency, country_budget_amount FROM country_budgets_table\n"
            + "        INNER JOIN countries_table ON countryCode = country_code\n"
            + "        WHERE trip_id = ?\n"
            + "        ORDER BY country_name ASC\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Both joined tables are watched, so renaming a country re-sorts the list just as editing a
    // budget does. The false flag means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"country_budgets_table",
        "countries_table"}, false, new Callable<List<CountryBudgetOnList>>() {
      @Override
      public List<CountryBudgetOnList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are read by position 0 to 7 in SELECT order. Reordering the SELECT list
          // without changing these indexes would put values into the wrong fields.
          final List<CountryBudgetOnList> _result = new ArrayList<CountryBudgetOnList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CountryBudgetOnList _item;
            final String _tmpCountryBudgetId;
            if (_cursor.isNull(0)) {
              _tmpCountryBudgetId = null;
            } else {
              _tmpCountryBudgetId = _cursor.getString(0);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(1)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(1);
            }
            final String _tmpCountryName;
            if (_cursor.isNull(2)) {
              _tmpCountryName = null;
            } else {
              _tmpCountryName = _cursor.getString(2);
            }
            final String _tmpTripId;
            if (_cursor.isNull(3)) {
              _tmpTripId = null;
            } else {
              _tmpTripId = _cursor.getString(3);
            }
            final LocalDate _tmpCountryStart;
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            _tmpCountryStart = __converters.dateStringToDate(_tmp);
            final LocalDate _tmpCountryEnd;
            final String _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(5);
            }
            _tmpCountryEnd = __converters.dateStringToDate(_tmp_1);
            final String _tmpBudgetCurrency;
            if (_cursor.isNull(6)) {
              _tmpBudgetCurrency = null;
            } else {
              _tmpBudgetCurrency = _cursor.getString(6);
            }
            final int _tmpCountryBudgetAmount;
            _tmpCountryBudgetAmount = _cursor.getInt(7);
            // Each row becomes one CountryBudgetOnList in cursor order, which keeps the ORDER BY
            // country_name sequence.
            _item = new CountryBudgetOnList(_tmpCountryBudgetId,_tmpCountryCode,_tmpCountryName,_tmpTripId,_tmpCountryStart,_tmpCountryEnd,_tmpBudgetCurrency,_tmpCountryBudgetAmount);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query object is reused on every re-run, so it goes back to the pool only when this
      // Callable is finalized, not after each call.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same join, filter and order as getCountryBudgetsForTrip, but run once on the calling thread.
   * It returns a plain list that does not follow later changes.
   */
  @Override
  public List<CountryBudgetOnList> getCountryBudgetsForTripImmutable(final String tripId) {
    final String _sql = "\n"
            + "        SELECT countryBudgetId, country_code, country_name, trip_id, country_start, country_end,\n"
            + "        budget_currency, country_budget_amount FROM country_budgets_table\n"
            + "        INNER JOIN countries_table ON countryCode = country_code\n"
            + "        WHERE trip_id = ?\n"
            + "        ORDER BY country_name ASC\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Here the check runs after binding and before the query, on the caller's thread, because this
    // variant is not deferred to LiveData.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A trip with no budgets, or with none whose country joins, gives an empty list instead of
      // null.
      final List<CountryBudgetOnList> _result = new ArrayList<CountryBudgetOnList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryBudgetOnList _item;
        final String _tmpCountryBudgetId;
        if (_cursor.isNull(0)) {
          _tmpCountryBudgetId = null;
        } else {
          _tmpCountryBudgetId = _cursor.getString(0);
        }
        final String _tmpCountryCode;
        if (_cursor.isNull(1)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(1);
        }
        final String _tmpCountryName;
        if (_cursor.isNull(2)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(2);
        }
        final String _tmpTripId;
        if (_cursor.isNull(3)) {
          _tmpTripId = null;
        } else {
          _tmpTripId = _cursor.getString(3);
        }
        final LocalDate _tmpCountryStart;
        final String _tmp;
        if (_cursor.isNull(4)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(4);
        }
        _tmpCountryStart = __converters.dateStringToDate(_tmp);
        final LocalDate _tmpCountryEnd;
        final String _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(5);
        }
        _tmpCountryEnd = __converters.dateStringToDate(_tmp_1);
        final String _tmpBudgetCurrency;
        if (_cursor.isNull(6)) {
          _tmpBudgetCurrency = null;
        } else {
          _tmpBudgetCurrency = _cursor.getString(6);
        }
        final int _tmpCountryBudgetAmount;
        _tmpCountryBudgetAmount = _cursor.getInt(7);
        _item = new CountryBudgetOnList(_tmpCountryBudgetId,_tmpCountryCode,_tmpCountryName,_tmpTripId,_tmpCountryStart,_tmpCountryEnd,_tmpBudgetCurrency,_tmpCountryBudgetAmount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Gives one trip's budgets in the shape FirestoreCountryBudget expects, without a join and
   * without last_update.
   */
  @Override
  public List<FirestoreCountryBudget> getCountryBudgetsForFirestoreTrip(final String tripId) {
    // The aliases rename the snake_case columns to camelCase names, but the read code below still
    // takes values by position 0 to 5. SQLite sorts NULL country_start values first in ascending
    // order.
    final String _sql = "\n"
            + "        SELECT countryBudgetId, country_code as countryCode, country_start as countryStart, \n"
            + "        country_end as countryEnd, budget_currency as budgetCurrency, \n"
            + "        country_budget_amount as countryBudgetAmount FROM country_budgets_table\n"
            + "        WHERE trip_id = ?\n"
            + "        ORDER BY country_start\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<FirestoreCountryBudget> _result = new ArrayList<FirestoreCountryBudget>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FirestoreCountryBudget _item;
        final String _tmpCountryBudgetId;
        if (_cursor.isNull(0)) {
          _tmpCountryBudgetId = null;
        } else {
          _tmpCountryBudgetId = _cursor.getString(0);
        }
        final String _tmpCountryCode;
        if (_cursor.isNull(1)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(1);
        }
        // Start and end dates are passed on as the raw stored strings and skip the converters.
        // This output therefore carries exactly the text that insert and update wrote.
        final String _tmpCountryStart;
        if (_cursor.isNull(2)) {
          _tmpCountryStart = null;
        } else {
          _tmpCountryStart = _cursor.getString(2);
        }
        final String _tmpCountryEnd;
        if (_cursor.isNull(3)) {
          _tmpCountryEnd = null;
        } else {
          _tmpCountryEnd = _cursor.getString(3);
        }
        final String _tmpBudgetCurrency;
        if (_cursor.isNull(4)) {
          _tmpBudgetCurrency = null;
        } else {
          _tmpBudgetCurrency = _cursor.getString(4);
        }
        // Unlike the other reads, the amount is a nullable Integer here, and a NULL column becomes
        // null instead of being read with getInt.
        final Integer _tmpCountryBudgetAmount;
        if (_cursor.isNull(5)) {
          _tmpCountryBudgetAmount = null;
        } else {
          _tmpCountryBudgetAmount = _cursor.getInt(5);
        }
        _item = new FirestoreCountryBudget(_tmpCountryBudgetId,_tmpCountryCode,_tmpCountryStart,_tmpCountryEnd,_tmpBudgetCurrency,_tmpCountryBudgetAmount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the budget of the trip that covers the current date, or null when none covers it. The
   * start date is inclusive and the end date exclusive.
   */
  @Override
  public LiveData<CountryBudget> getTodaysCountryBudget(final String tripId) {
    // DATE('now') is SQLite's current UTC date as text, compared as text with the stored strings,
    // so the match depends on those strings sorting like SQLite's date form. A NULL end means
    // open-ended. When several budgets overlap, the one with the latest start wins through DESC
    // and LIMIT 1.
    final String _sql = "\n"
            + "        SELECT * FROM country_budgets_table\n"
            + "        WHERE DATE('now') >= country_start\n"
            + "        AND (country_end is NULL OR DATE('now') < country_end)\n"
            + "        AND trip_id = ?\n"
            + "        ORDER BY country_start DESC\n"
            + "        LIMIT 1\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Only country_budgets_table is watched. DATE('now') is evaluated only when the query runs, so
    // the current date moving on does not re-run it by itself.
    return __db.getInvalidationTracker().createLiveData(new String[]{"country_budgets_table"}, false, new Callable<CountryBudget>() {
      @Override
      public CountryBudget call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCountryBudgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "countryBudgetId");
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
          final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
          final int _cursorIndexOfCountryStart = CursorUtil.getColumnIndexOrThrow(_cursor, "country_start");
          final int _cursorIndexOfCountryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "country_end");
          final int _cursorIndexOfBudgetCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_currency");
          final int _cursorIndexOfCountryBudgetAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "country_budget_amount");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final CountryBudget _result;
          // LIMIT 1 leaves at most one row, and an empty cursor gives null to observers.
          if(_cursor.moveToFirst()) {
            final String _tmpCountryBudgetId;
            if (_cursor.isNull(_cursorIndexOfCountryBudgetId)) {
              _tmpCountryBudgetId = null;
            } else {
              _tmpCountryBudgetId = _cursor.getString(_cursorIndexOfCountryBudgetId);
            }
            final String _tmpCountryCode;
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpTripId;
            if (_cursor.isNull(_cursorIndexOfTripId)) {
              _tmpTripId = null;
            } else {
              _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
            }
            final LocalDate _tmpCountryStart;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfCountryStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfCountryStart);
            }
            _tmpCountryStart = __converters.dateStringToDate(_tmp);
            final LocalDate _tmpCountryEnd;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCountryEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfCountryEnd);
            }
            _tmpCountryEnd = __converters.dateStringToDate(_tmp_1);
            final String _tmpBudgetCurrency;
            if (_cursor.isNull(_cursorIndexOfBudgetCurrency)) {
              _tmpBudgetCurrency = null;
            } else {
              _tmpBudgetCurrency = _cursor.getString(_cursorIndexOfBudgetCurrency);
            }
            final int _tmpCountryBudgetAmount;
            _tmpCountryBudgetAmount = _cursor.getInt(_cursorIndexOfCountryBudgetAmount);
            final Instant _tmpLastUpdate;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            _tmpLastUpdate = __converters.dateStringToInstant(_tmp_2);
            if (_tmpLastUpdate == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            }
            _result = new CountryBudget(_tmpCountryBudgetId,_tmpCountryCode,_tmpTripId,_tmpCountryStart,_tmpCountryEnd,_tmpBudgetCurrency,_tmpCountryBudgetAmount,_tmpLastUpdate);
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

  /**
   * Returns every row whose id is absent from the given list, across all trips.
   */
  @Override
  public List<CountryBudget> getCountryBudgetsNotInList(final List<String> countryBudgetIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM country_budgets_table WHERE countryBudgetId NOT IN (");
    final int _inputSize = countryBudgetIds.size();
    // Adds one ? per id, separated by commas. For example, three ids give NOT IN (?,?,?), bound at
    // positions 1 to 3 by the loop below.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query holds no other arguments, so the argument count equals the number of ids.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at position 1. Duplicate ids just repeat a placeholder
    // and do not change the result.
    for (String _item : countryBudgetIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCountryBudgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "countryBudgetId");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfCountryStart = CursorUtil.getColumnIndexOrThrow(_cursor, "country_start");
      final int _cursorIndexOfCountryEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "country_end");
      final int _cursorIndexOfBudgetCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_currency");
      final int _cursorIndexOfCountryBudgetAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "country_budget_amount");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // As in getCountryBudgetById, a row with a NULL last_update aborts the whole read with
      // IllegalStateException instead of being skipped.
      final List<CountryBudget> _result = new ArrayList<CountryBudget>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CountryBudget _item_1;
        final String _tmpCountryBudgetId;
        if (_cursor.isNull(_cursorIndexOfCountryBudgetId)) {
          _tmpCountryBudgetId = null;
        } else {
          _tmpCountryBudgetId = _cursor.getString(_cursorIndexOfCountryBudgetId);
        }
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpTripId;
        if (_cursor.isNull(_cursorIndexOfTripId)) {
          _tmpTripId = null;
        } else {
          _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        }
        final LocalDate _tmpCountryStart;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCountryStart)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCountryStart);
        }
        _tmpCountryStart = __converters.dateStringToDate(_tmp);
        final LocalDate _tmpCountryEnd;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCountryEnd)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfCountryEnd);
        }
        _tmpCountryEnd = __converters.dateStringToDate(_tmp_1);
        final String _tmpBudgetCurrency;
        if (_cursor.isNull(_cursorIndexOfBudgetCurrency)) {
          _tmpBudgetCurrency = null;
        } else {
          _tmpBudgetCurrency = _cursor.getString(_cursorIndexOfBudgetCurrency);
        }
        final int _tmpCountryBudgetAmount;
        _tmpCountryBudgetAmount = _cursor.getInt(_cursorIndexOfCountryBudgetAmount);
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        _tmpLastUpdate = __converters.dateStringToInstant(_tmp_2);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        _item_1 = new CountryBudget(_tmpCountryBudgetId,_tmpCountryCode,_tmpTripId,_tmpCountryStart,_tmpCountryEnd,_tmpBudgetCurrency,_tmpCountryBudgetAmount,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports whether at least one budget of any trip uses the given currency code.
   */
  @Override
  public boolean doesCurrencyHaveCountryBudgets(final String currencyCode) {
    // EXISTS always yields exactly one row holding 0 or 1. The inner SELECT stops at the first
    // matching budget.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM country_budgets_table WHERE budget_currency = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currencyCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any nonzero value means true. The false branch below covers a cursor with no rows at
        // all.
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
   * The converters used here are created directly as a field, so the database does not need to
   * supply any.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Room data access for countries. The constructor builds three statement adapters over the shared
 * RoomDatabase. Each insert, update and delete method passes its entity or list to one of those
 * adapters, between beginTransaction and endTransaction. The two reads map rows of countries_table
 * to Country objects by column name. getCountries returns LiveData that re-runs its query whenever
 * countries_table changes, while getCountryByCode queries once and returns at once.
 */
package app.meldazo.wanderlust.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for countries_table, keyed on countryCode. country_budgets_table references
 * that key with ON UPDATE/ON DELETE CASCADE, so deleting a country also removes its budgets.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CountryDao_Impl implements CountryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Country> __insertionAdapterOfCountry;

  private final EntityDeletionOrUpdateAdapter<Country> __deletionAdapterOfCountry;

  private final EntityDeletionOrUpdateAdapter<Country> __updateAdapterOfCountry;

  public CountryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter's createQuery text and its bind order must agree: bind index 1 fills the first
    // ?, index 2 the second, and so on.
    this.__insertionAdapterOfCountry = new EntityInsertionAdapter<Country>(__db) {
      @Override
      protected String createQuery() {
        // IGNORE skips a row whose countryCode already exists and leaves the stored row as it is.
        return "INSERT OR IGNORE INTO `countries_table` (`countryCode`,`country_name`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Country value) {
        stmt.bindString(1, value.getCountryCode());
        stmt.bindString(2, value.getCountryName());
      }
    };
    this.__deletionAdapterOfCountry = new EntityDeletionOrUpdateAdapter<Country>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `countries_table` WHERE `countryCode` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Country value) {
        // Only the code is bound, so the name of the passed Country plays no part in which row is
        // deleted.
        stmt.bindString(1, value.getCountryCode());
      }
    };
    this.__updateAdapterOfCountry = new EntityDeletionOrUpdateAdapter<Country>(__db) {
      @Override
      protected String createQuery() {
        // ABORT makes a constraint failure throw, so the calling update method never reaches
        // setTransactionSuccessful and its transaction rolls back. The code is set to the value it
        // is matched on, so the key itself never changes through this statement.
        return "UPDATE OR ABORT `countries_table` SET `countryCode` = ?,`country_name` = ? WHERE `countryCode` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Country value) {
        stmt.bindString(1, value.getCountryCode());
        stmt.bindString(2, value.getCountryName());
        // The code is bound again for WHERE, so an unknown code updates nothing.
        stmt.bindString(3, value.getCountryCode());
      }
    };
  }

  @Override
  public void insert(final Country country) {
    // The write runs first, setTransactionSuccessful then marks it for commit, and endTransaction
    // in finally commits, or rolls back if the write threw.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCountry.insert(country);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Country> countries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The list is inserted row by row but committed together; a code already stored, or repeated
      // later in the list, is skipped by IGNORE rather than failing the batch.
      __insertionAdapterOfCountry.insert(countries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Country country) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCountry.handle(country);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<Country> countries) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per element inside this single transaction; if one
      // throws, none of the list's updates are kept.
      __updateAdapterOfCountry.handleMultiple(countries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Country country) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A Country whose code is not stored deletes nothing and does not throw.
      __deletionAdapterOfCountry.handle(country);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Country>> getCountries() {
    final String _sql = "SELECT * FROM countries_table ORDER BY country_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again each time countries_table is invalidated, reusing the same
    // statement, so the statement is only released in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"countries_table"}, false, new Callable<List<Country>>() {
      @Override
      public List<Country> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
          final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
          // getCount sizes the list up front; an empty table yields an empty list.
          final List<Country> _result = new ArrayList<Country>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Country _item;
            final String _tmpCountryCode;
            // Each column is null-checked before getString, so a NULL in either column becomes a
            // null field of the Country.
            if (_cursor.isNull(_cursorIndexOfCountryCode)) {
              _tmpCountryCode = null;
            } else {
              _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
            }
            final String _tmpCountryName;
            if (_cursor.isNull(_cursorIndexOfCountryName)) {
              _tmpCountryName = null;
            } else {
              _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
            }
            _item = new Country(_tmpCountryCode,_tmpCountryName);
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
  public Country getCountryByCode(final String countryCode) {
    final String _sql = "SELECT * FROM countries_table WHERE countryCode = ? LIMIT 1";
    // The statement is used once, so it is released together with the cursor in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, countryCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "country_name");
      final Country _result;
      // LIMIT 1 means at most one row, so moveToFirst is the only move needed.
      if (_cursor.moveToFirst()) {
        final String _tmpCountryCode;
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _tmpCountryCode = null;
        } else {
          _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        }
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _result = new Country(_tmpCountryCode,_tmpCountryName);
      } else {
        // No row has this code.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty, as both columns map to String and need no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Room data access for currencies, keyed on the currency code. Each write runs in its own
 * transaction around one of three statement adapters built in the constructor. Reads come in two
 * forms: LiveData queries that re-run whenever currencies_table changes and keep their statement
 * until finalize, and synchronous lookups that release it in finally. Every read maps rows through
 * readCurrencies or readFirstCurrency, which find columns by name and build each Currency in
 * readCurrency. getCurrenciesHomeExchangeRate reuses that mapping on rates rescaled in SQL, so its
 * results hold derived rates rather than stored ones.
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
 * Room data access for currencies_table, keyed on the currency code. Writes run in their own
 * transaction; the LiveData reads re-run after each change to currencies_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CurrencyDao_Impl implements CurrencyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Currency> __insertionAdapterOfCurrency;

  private final EntityDeletionOrUpdateAdapter<Currency> __deletionAdapterOfCurrency;

  private final EntityDeletionOrUpdateAdapter<Currency> __updateAdapterOfCurrency;

  public CurrencyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCurrency = new EntityInsertionAdapter<Currency>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE deletes a row with the same currency code and writes the new one in its place.
        return "INSERT OR REPLACE INTO `currencies_table` (`currency`,`currency_name`,`base_currency`,`exchange_rate`,`exchange_rate_timestamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Currency value) {
        // Bind order follows the column list: code, name, base currency, then the rate as a double
        // and the timestamp as a long.
        stmt.bindString(1, value.getCurrency());
        stmt.bindString(2, value.getCurrencyName());
        stmt.bindString(3, value.getBaseCurrency());
        stmt.bindDouble(4, value.getExchangeRate());
        stmt.bindLong(5, value.getExchangeRateTimestamp());
      }
    };
    this.__deletionAdapterOfCurrency = new EntityDeletionOrUpdateAdapter<Currency>(__db) {
      @Override
      protected String createQuery() {
        // Only the currency code is matched; the other fields of the passed entity are ignored.
        return "DELETE FROM `currencies_table` WHERE `currency` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Currency value) {
        stmt.bindString(1, value.getCurrency());
      }
    };
    this.__updateAdapterOfCurrency = new EntityDeletionOrUpdateAdapter<Currency>(__db) {
      @Override
      protected String createQuery() {
        // ABORT makes a constraint failure throw, so the calling update method skips
        // setTransactionSuccessful and endTransaction rolls the write back.
        return "UPDATE OR ABORT `currencies_table` SET `currency` = ?,`currency_name` = ?,`base_currency` = ?,`exchange_rate` = ?,`exchange_rate_timestamp` = ? WHERE `currency` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Currency value) {
        stmt.bindString(1, value.getCurrency());
        stmt.bindString(2, value.getCurrencyName());
        stmt.bindString(3, value.getBaseCurrency());
        stmt.bindDouble(4, value.getExchangeRate());
        stmt.bindLong(5, value.getExchangeRateTimestamp());
        // The code is bound again for WHERE, so an unknown code updates nothing.
        stmt.bindString(6, value.getCurrency());
      }
    };
  }

  @Override
  public void insert(final Currency currency) {
    // The write runs before setTransactionSuccessful; if it throws, endTransaction in finally
    // rolls it back instead of committing.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCurrency.insert(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Currency> currencies) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction.
    __db.beginTransaction();
    try {
      // With REPLACE, a code repeated in the list leaves only the last such element's row.
      __insertionAdapterOfCurrency.insert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Currency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCurrency.handle(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final List<Currency> currencies) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in turn; a failure on any of them rolls back the whole list.
      __updateAdapterOfCurrency.handleMultiple(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Currency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A currency whose code is not stored deletes nothing.
      __deletionAdapterOfCurrency.handle(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Currency>> getCurrencies() {
    final String _sql = "SELECT * FROM currencies_table ORDER BY currency ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable re-runs on each invalidation of currencies_table, reusing the same statement,
    // which is why it is released only in finalize rather than after each run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"currencies_table"}, false, new Callable<List<Currency>>() {
      @Override
      public List<Currency> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readCurrencies(_cursor);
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
  public LiveData<Currency> getLiveCurrencyByCode(final String currencyCode) {
    final String _sql = "SELECT * FROM currencies_table WHERE currency = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The code is bound once, when the LiveData is made, so it keeps watching that one code;
    // another code needs another call.
    _statement.bindString(_argIndex, currencyCode);
    return __db.getInvalidationTracker().createLiveData(new String[]{"currencies_table"}, false, new Callable<Currency>() {
      @Override
      public Currency call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // An unknown code emits null.
          return readFirstCurrency(_cursor);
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
  public Currency getCurrencyByCode(final String currencyCode) {
    final String _sql = "SELECT * FROM currencies_table WHERE currency = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currencyCode);
    // Runs on the calling thread and returns at once, unlike the LiveData variant above.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row has this code.
      return readFirstCurrency(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Currency> getCurrenciesImmutable() {
    // No ORDER BY, so callers cannot rely on any row order.
    final String _sql = "SELECT * FROM currencies_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty table gives an empty list, never null.
      return readCurrencies(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Currency>> getCurrenciesHomeExchangeRate(final double homeRate) {
    // Each stored rate is divided by the home currency's rate, so the home currency itself reads
    // 1.0. A homeRate of 0 makes SQLite return NULL for the division, which reads back as 0.0.
    final String _sql = "SELECT currency, currency_name, base_currency, exchange_rate / ? AS exchange_rate, exchange_rate_timestamp FROM currencies_table ORDER BY currency ASC";
    // Worked example: with homeRate 1.25, a stored rate of 2.5 reads 2.0 and a stored 0.5 reads
    // 0.4. The alias keeps the column named exchange_rate, which readCurrencies looks up by name;
    // every other column keeps its stored value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The rate is fixed when the LiveData is made; later changes to the table re-run the division
    // with this same rate, and a new home rate needs a new call.
    _statement.bindDouble(_argIndex, homeRate);
    return __db.getInvalidationTracker().createLiveData(new String[]{"currencies_table"}, false, new Callable<List<Currency>>() {
      @Override
      public List<Currency> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readCurrencies(_cursor);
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
   * Maps every row of the cursor to a Currency, by column name.
   */
  private static List<Currency> readCurrencies(final Cursor _cursor) {
    // Indices are looked up once before the loop; a missing column throws here before any row is
    // read, so every query feeding this must return all five column names.
    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
    final int _cursorIndexOfCurrencyName = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_name");
    final int _cursorIndexOfBaseCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "base_currency");
    final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
    final int _cursorIndexOfExchangeRateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate_timestamp");
    final List<Currency> _result = new ArrayList<Currency>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      _result.add(readCurrency(_cursor, _cursorIndexOfCurrency, _cursorIndexOfCurrencyName,
          _cursorIndexOfBaseCurrency, _cursorIndexOfExchangeRate, _cursorIndexOfExchangeRateTimestamp));
    }
    return _result;
  }

  /**
   * Maps the first row of the cursor to a Currency, or returns null when there is no row.
   */
  private static Currency readFirstCurrency(final Cursor _cursor) {
    // Same five lookups as readCurrencies, so a missing column throws even when there is no row.
    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "currency");
    final int _cursorIndexOfCurrencyName = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_name");
    final int _cursorIndexOfBaseCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "base_currency");
    final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
    final int _cursorIndexOfExchangeRateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate_timestamp");
    final Currency _result;
    // The queries calling this use LIMIT 1, so the first row is the only one.
    if (_cursor.moveToFirst()) {
      _result = readCurrency(_cursor, _cursorIndexOfCurrency, _cursorIndexOfCurrencyName,
          _cursorIndexOfBaseCurrency, _cursorIndexOfExchangeRate, _cursorIndexOfExchangeRateTimestamp);
    } else {
      _result = null;
    }
    return _result;
  }

  // Builds one Currency from the cursor's current row; the caller must have moved the cursor onto
  // a row and passes the column indices it already resolved.
  private static Currency readCurrency(final Cursor _cursor, final int _cursorIndexOfCurrency,
      final int _cursorIndexOfCurrencyName, final int _cursorIndexOfBaseCurrency,
      final int _cursorIndexOfExchangeRate, final int _cursorIndexOfExchangeRateTimestamp) {
    final String _tmpCurrency;
    // The three text columns are null-checked and may come back as null fields.
    if (_cursor.isNull(_cursorIndexOfCurrency)) {
      _tmpCurrency = null;
    } else {
      _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
    }
    final String _tmpCurrencyName;
    if (_cursor.isNull(_cursorIndexOfCurrencyName)) {
      _tmpCurrencyName = null;
    } else {
      _tmpCurrencyName = _cursor.getString(_cursorIndexOfCurrencyName);
    }
    final String _tmpBaseCurrency;
    if (_cursor.isNull(_cursorIndexOfBaseCurrency)) {
      _tmpBaseCurrency = null;
    } else {
      _tmpBaseCurrency = _cursor.getString(_cursorIndexOfBaseCurrency);
    }
    // The rate and timestamp are read straight into primitives with no null branch.
    final double _tmpExchangeRate;
    _tmpExchangeRate = _cursor.getDouble(_cursorIndexOfExchangeRate);
    final long _tmpExchangeRateTimestamp;
    _tmpExchangeRateTimestamp = _cursor.getLong(_cursorIndexOfExchangeRateTimestamp);
    return new Currency(_tmpCurrency,_tmpCurrencyName,_tmpBaseCurrency,_tmpExchangeRate,_tmpExchangeRateTimestamp);
  }

  // Empty, as every column is a String, double or long and needs no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

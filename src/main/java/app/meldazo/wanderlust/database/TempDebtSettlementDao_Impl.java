/*
 * Stores, changes, deletes and reads TempDebtSettlement rows in temp_debt_settlements_table
 * through Room's SQLite layer. The constructor builds three entity adapters (insert, delete,
 * update) and four reusable delete statements, all tied to the same RoomDatabase. Every DAO method
 * first calls assertNotSuspendingTransaction. Write methods run their statement inside a
 * transaction that commits only if execution did not throw. Read methods map each cursor row back
 * into an entity column by column. The two date columns pass through one shared Converters
 * instance in both directions: objects are turned into strings on write and parsed back on read.
 */
package app.meldazo.wanderlust.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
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
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TempDebtSettlementDao_Impl implements TempDebtSettlementDao {
  // Database that every adapter, shared statement and transaction in this class works on; each of
  // them is built from this same instance in the constructor.
  private final RoomDatabase __db;

  // Its createQuery column list and the bind indices 1 to 11 must stay in the same order, since
  // values are matched to columns only by position.
  private final EntityInsertionAdapter<TempDebtSettlement> __insertionAdapterOfTempDebtSettlement;

  // Matches rows by debtSettlementId alone, so every other field of the entity passed to delete()
  // is ignored.
  private final EntityDeletionOrUpdateAdapter<TempDebtSettlement> __deletionAdapterOfTempDebtSettlement;

  // Overwrites every column of the row whose debtSettlementId equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<TempDebtSettlement> __updateAdapterOfTempDebtSettlement;

  // The same instance writes dates with dateTimeToDateString and instantToDateString and reads
  // them with dateStringToDateTime and dateStringToInstant, so the stored text form and its
  // parsing both come from one class.
  private final Converters __converters = new Converters();

  // Parameterless statement that empties the whole table; like the three below, it is acquired
  // before use and released afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Single-placeholder delete keyed on debtSettlementId.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDebtSettlementById;

  // Deletes every settlement whose trip_id equals the bound value.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDebtSettlementsForTrip;

  // Two-placeholder delete that matches the payer column or the payee column.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDebtSettlementsForUser;

  public TempDebtSettlementDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempDebtSettlement = new EntityInsertionAdapter<TempDebtSettlement>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR ABORT, a constraint conflict makes SQLite abort this statement and throw.
        // insert() then never reaches setTransactionSuccessful, so its transaction rolls back.
        return "INSERT OR ABORT INTO `temp_debt_settlements_table` (`debtSettlementId`,`trip_id`,`settlement_date`,`settlement_amount`,`settlement_currency`,`home_currency`,`exchange_rate`,`home_currency_amount`,`settlement_paid_by`,`settlement_paid_to`,`last_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TempDebtSettlement entity) {
        // Index 1 is the id, 2 the trip, 3 the settlement date, 4 the amount, 5 and 6 the
        // currencies, 7 the rate, 8 the home amount, 9 and 10 payer and payee, and 11 last_update.
        // Indices 4, 7 and 8 are all doubles, so swapping two of them would store wrong values
        // without any error.
        statement.bindString(1, entity.getDebtSettlementId());
        statement.bindString(2, entity.getTripId());
        // When the converter returns null, SQL NULL is bound explicitly instead of passing null to
        // bindString.
        final String _tmp = __converters.dateTimeToDateString(entity.getSettlementDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // The amounts and the rate are stored exactly as the entity holds them. For example,
        // amount 50.0, rate 1.1 and home amount 55.0 are written unchanged, and nothing here
        // recomputes the home amount from the other two.
        statement.bindDouble(4, entity.getSettlementAmount());
        statement.bindString(5, entity.getSettlementCurrency());
        statement.bindString(6, entity.getHomeCurrency());
        statement.bindDouble(7, entity.getExchangeRate());
        statement.bindDouble(8, entity.getHomeCurrencyAmount());
        statement.bindString(9, entity.getSettlementPaidBy());
        statement.bindString(10, entity.getSettlementPaidTo());
        // last_update goes through the Instant converter and gets the same null-to-NULL handling
        // as the settlement date.
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfTempDebtSettlement = new EntityDeletionOrUpdateAdapter<TempDebtSettlement>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An entity with no matching row deletes nothing and raises no error.
        return "DELETE FROM `temp_debt_settlements_table` WHERE `debtSettlementId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TempDebtSettlement entity) {
        statement.bindString(1, entity.getDebtSettlementId());
      }
    };
    this.__updateAdapterOfTempDebtSettlement = new EntityDeletionOrUpdateAdapter<TempDebtSettlement>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // There are twelve placeholders: eleven for the SET list and a twelfth for the WHERE key.
        return "UPDATE OR ABORT `temp_debt_settlements_table` SET `debtSettlementId` = ?,`trip_id` = ?,`settlement_date` = ?,`settlement_amount` = ?,`settlement_currency` = ?,`home_currency` = ?,`exchange_rate` = ?,`home_currency_amount` = ?,`settlement_paid_by` = ?,`settlement_paid_to` = ?,`last_update` = ? WHERE `debtSettlementId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TempDebtSettlement entity) {
        statement.bindString(1, entity.getDebtSettlementId());
        statement.bindString(2, entity.getTripId());
        final String _tmp = __converters.dateTimeToDateString(entity.getSettlementDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        statement.bindDouble(4, entity.getSettlementAmount());
        statement.bindString(5, entity.getSettlementCurrency());
        statement.bindString(6, entity.getHomeCurrency());
        statement.bindDouble(7, entity.getExchangeRate());
        statement.bindDouble(8, entity.getHomeCurrencyAmount());
        statement.bindString(9, entity.getSettlementPaidBy());
        statement.bindString(10, entity.getSettlementPaidTo());
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_1);
        }
        // Index 12 fills the WHERE clause with the same id also bound at index 1, so the matched
        // row keeps its id. If no row has that id, nothing is updated and no exception is thrown.
        statement.bindString(12, entity.getDebtSettlementId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM temp_debt_settlements_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDebtSettlementById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM temp_debt_settlements_table WHERE debtSettlementId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDebtSettlementsForTrip = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM temp_debt_settlements_table WHERE trip_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDebtSettlementsForUser = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The newlines and indentation in this text are only whitespace to SQLite. Both
        // placeholders are filled by deleteDebtSettlementsForUser.
        final String _query = "\n"
                + "        DELETE FROM temp_debt_settlements_table \n"
                + "        WHERE settlement_paid_by = ? OR settlement_paid_to = ?\n"
                + "    ";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TempDebtSettlement debtSettlement) {
    // Room's check that this blocking call is not made inside a suspending transaction. It runs
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter acquires its compiled INSERT, binds the entity through bind() and executes it.
      __insertionAdapterOfTempDebtSettlement.insert(debtSettlement);
      // Reached only if the insert did not throw. endTransaction in finally commits when this flag
      // is set and rolls back otherwise.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TempDebtSettlement debtSettlement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id into the DELETE and executes it. The affected row count it
      // returns is not used here.
      __deletionAdapterOfTempDebtSettlement.handle(debtSettlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TempDebtSettlement debtSettlement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds all twelve values and executes the UPDATE inside the open transaction.
      __updateAdapterOfTempDebtSettlement.handle(debtSettlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the cached compiled statement when no other caller holds it, and otherwise
    // creates a new one. That is why release below must always run.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // The returned count of deleted rows is discarded, so callers cannot tell an empty table
        // from a full one.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing in the outer finally returns the statement for reuse even when the transaction
      // throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteDebtSettlementById(final String debtSettlementId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDebtSettlementById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens. An id with no matching row deletes nothing.
    _stmt.bindString(_argIndex, debtSettlementId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteDebtSettlementById.release(_stmt);
    }
  }

  @Override
  public void deleteDebtSettlementsForTrip(final String tripId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDebtSettlementsForTrip.acquire();
    int _argIndex = 1;
    // One statement removes every settlement of the trip. An unknown trip id removes nothing.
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
      __preparedStmtOfDeleteDebtSettlementsForTrip.release(_stmt);
    }
  }

  @Override
  public void deleteDebtSettlementsForUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDebtSettlementsForUser.acquire();
    int _argIndex = 1;
    // The same userId fills both placeholders, so a row is removed if the user either paid or
    // received. For example, a row paid by u1 and paid to u2 is removed by
    // deleteDebtSettlementsForUser("u2") through the second placeholder.
    _stmt.bindString(_argIndex, userId);
    _argIndex = 2;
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
      __preparedStmtOfDeleteDebtSettlementsForUser.release(_stmt);
    }
  }

  @Override
  public List<TempDebtSettlement> getAllDebtSettlements() {
    final String _sql = "SELECT * FROM temp_debt_settlements_table";
    // The argument count 0 matches the query's lack of placeholders. The pooled query object is
    // returned in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query directly on the database, without copying the cursor and with no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A column missing from the
      // result throws here, before any row is read.
      final int _cursorIndexOfDebtSettlementId = CursorUtil.getColumnIndexOrThrow(_cursor, "debtSettlementId");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfSettlementDate = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_date");
      final int _cursorIndexOfSettlementAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_amount");
      final int _cursorIndexOfSettlementCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_currency");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfHomeCurrencyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency_amount");
      final int _cursorIndexOfSettlementPaidBy = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_paid_by");
      final int _cursorIndexOfSettlementPaidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_paid_to");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // The initial capacity equals the row count, so the list does not grow while rows are added.
      // An empty table yields an empty list.
      final List<TempDebtSettlement> _result = new ArrayList<TempDebtSettlement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempDebtSettlement _item;
        final String _tmpDebtSettlementId;
        _tmpDebtSettlementId = _cursor.getString(_cursorIndexOfDebtSettlementId);
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final OffsetDateTime _tmpSettlementDate;
        final String _tmp;
        // A NULL settlement_date is passed to the converter as null. If the converter returns
        // null, the whole call throws IllegalStateException and no partial list is returned.
        if (_cursor.isNull(_cursorIndexOfSettlementDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSettlementDate);
        }
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
        } else {
          _tmpSettlementDate = _tmp_1;
        }
        final double _tmpSettlementAmount;
        _tmpSettlementAmount = _cursor.getDouble(_cursorIndexOfSettlementAmount);
        final String _tmpSettlementCurrency;
        _tmpSettlementCurrency = _cursor.getString(_cursorIndexOfSettlementCurrency);
        final String _tmpHomeCurrency;
        _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
        final double _tmpExchangeRate;
        _tmpExchangeRate = _cursor.getDouble(_cursorIndexOfExchangeRate);
        final double _tmpHomeCurrencyAmount;
        _tmpHomeCurrencyAmount = _cursor.getDouble(_cursorIndexOfHomeCurrencyAmount);
        final String _tmpSettlementPaidBy;
        _tmpSettlementPaidBy = _cursor.getString(_cursorIndexOfSettlementPaidBy);
        final String _tmpSettlementPaidTo;
        _tmpSettlementPaidTo = _cursor.getString(_cursorIndexOfSettlementPaidTo);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // last_update follows the same rule: a null Instant fails the entire read rather than
        // skipping the row.
        final Instant _tmpLastUpdate = __converters.dateStringToInstant(_tmp_2);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          // The constructor arguments follow the table's column order, from id through
          // last_update.
          _item = new TempDebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen even when a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TempDebtSettlement getDebtSettlementById(final String debtSettlementId) {
    final String _sql = "SELECT * FROM temp_debt_settlements_table WHERE debtSettlementId = ?";
    // One argument slot for the id placeholder. The order is acquire, then bind, then query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, debtSettlementId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDebtSettlementId = CursorUtil.getColumnIndexOrThrow(_cursor, "debtSettlementId");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfSettlementDate = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_date");
      final int _cursorIndexOfSettlementAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_amount");
      final int _cursorIndexOfSettlementCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_currency");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfHomeCurrencyAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency_amount");
      final int _cursorIndexOfSettlementPaidBy = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_paid_by");
      final int _cursorIndexOfSettlementPaidTo = CursorUtil.getColumnIndexOrThrow(_cursor, "settlement_paid_to");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final TempDebtSettlement _result;
      // Only the first row is read. Any further rows with the same id would be ignored, and zero
      // rows leads to null.
      if (_cursor.moveToFirst()) {
        final String _tmpDebtSettlementId;
        _tmpDebtSettlementId = _cursor.getString(_cursorIndexOfDebtSettlementId);
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final OffsetDateTime _tmpSettlementDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfSettlementDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSettlementDate);
        }
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
        } else {
          _tmpSettlementDate = _tmp_1;
        }
        final double _tmpSettlementAmount;
        _tmpSettlementAmount = _cursor.getDouble(_cursorIndexOfSettlementAmount);
        final String _tmpSettlementCurrency;
        _tmpSettlementCurrency = _cursor.getString(_cursorIndexOfSettlementCurrency);
        final String _tmpHomeCurrency;
        _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
        final double _tmpExchangeRate;
        _tmpExchangeRate = _cursor.getDouble(_cursorIndexOfExchangeRate);
        final double _tmpHomeCurrencyAmount;
        _tmpHomeCurrencyAmount = _cursor.getDouble(_cursorIndexOfHomeCurrencyAmount);
        final String _tmpSettlementPaidBy;
        _tmpSettlementPaidBy = _cursor.getString(_cursorIndexOfSettlementPaidBy);
        final String _tmpSettlementPaidTo;
        _tmpSettlementPaidTo = _cursor.getString(_cursorIndexOfSettlementPaidTo);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate = __converters.dateStringToInstant(_tmp_2);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _result = new TempDebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
        }
      } else {
        // No row has that id. Callers receive null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // The list is empty because the Converters used here is created directly in the field, so
    // nothing needs to be supplied from outside.
    return Collections.emptyList();
  }
}

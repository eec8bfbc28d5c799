/*
 * Reads and writes debt settlement rows in the SQLite table debt_settlements_table through a Room
 * database, and joins them with shared_users_table and trips_table to show settlements from one
 * user's side. Writes go through three entity adapters and two shared delete statements, all built
 * once in the constructor. Each write runs inside a transaction that is rolled back if the
 * statement throws. Reads bind parameters into a RoomSQLiteQuery, walk the cursor and build
 * DebtSettlement or projection objects, with one shared Converters instance turning dates into
 * strings on write and back on read. The per-user queries sign each amount from the current user's
 * view, negative when that user paid and positive when they received, and the three LiveData
 * queries run again whenever a table they name changes.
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
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements DebtSettlementDao over a single RoomDatabase. The blocking methods each call
 * assertNotSuspendingTransaction first, so they fail fast when called from inside a suspending
 * transaction. The three LiveData methods instead hand their query to the database's invalidation
 * tracker.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DebtSettlementDao_Impl implements DebtSettlementDao {
  // Every write, blocking read and LiveData query in this class runs through this database. Its
  // invalidation tracker is what makes the LiveData results refresh after writes to the watched
  // tables.
  private final RoomDatabase __db;

  // Binds all eleven entity fields in the exact order of the INSERT column list. Parameter index N
  // fills column N of that list.
  private final EntityInsertionAdapter<DebtSettlement> __insertionAdapterOfDebtSettlement;

  // Deletes by debtSettlementId alone, so any other field of the passed entity has no effect on
  // which row is removed.
  private final EntityDeletionOrUpdateAdapter<DebtSettlement> __deletionAdapterOfDebtSettlement;

  // Binds twelve parameters: eleven SET values, then the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<DebtSettlement> __updateAdapterOfDebtSettlement;

  // One Converters instance shared by all three adapters and every read. Dates written through
  // dateTimeToDateString and instantToDateString are read back through dateStringToDateTime and
  // dateStringToInstant, so both directions must agree on the string form.
  private final Converters __converters = new Converters();

  // Reusable parameterless statement that empties the whole table across all trips. Callers must
  // pair acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable one-parameter delete keyed on debtSettlementId. The id is bound on each call before
  // execution.
  private final SharedSQLiteStatement __preparedStmtOfDeleteDebtSettlementById;

  // Only builds the adapters and shared statements. No SQL runs here: each createQuery string is
  // compiled lazily when its adapter or statement is first used.
  public DebtSettlementDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDebtSettlement = new EntityInsertionAdapter<DebtSettlement>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, DebtSettlement entity) {
        // Positions 1 to 11 must stay aligned with the column list in createQuery below. Moving a
        // bind call without moving the column name would silently store values in the wrong
        // columns.
        statement.bindString(1, entity.getDebtSettlementId());
        statement.bindString(2, entity.getTripId());
        // The OffsetDateTime becomes a string. When the converter gives null the column is bound
        // as SQL NULL, and the read paths in this class then throw IllegalStateException for that
        // row.
        final String _tmp = __converters.dateTimeToDateString(entity.getSettlementDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Amounts and the exchange rate are stored as REAL doubles. home_currency_amount is the
        // column the per-user queries sign and sum.
        statement.bindDouble(4, entity.getSettlementAmount());
        statement.bindString(5, entity.getSettlementCurrency());
        statement.bindString(6, entity.getHomeCurrency());
        statement.bindDouble(7, entity.getExchangeRate());
        statement.bindDouble(8, entity.getHomeCurrencyAmount());
        statement.bindString(9, entity.getSettlementPaidBy());
        statement.bindString(10, entity.getSettlementPaidTo());
        // lastUpdate is an Instant and follows the same null-to-SQL-NULL rule as the settlement
        // date.
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_1);
        }
      }

      @Override
      protected String createQuery() {
        // With OR ABORT, a row that violates a table constraint makes the statement fail and
        // throw. insert() then skips setTransactionSuccessful, so the transaction is rolled back.
        return "INSERT OR ABORT INTO `debt_settlements_table` (`debtSettlementId`,`trip_id`,`settlement_date`,`settlement_amount`,`settlement_currency`,`home_currency`,`exchange_rate`,`home_currency_amount`,`settlement_paid_by`,`settlement_paid_to`,`last_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfDebtSettlement = new EntityDeletionOrUpdateAdapter<DebtSettlement>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, DebtSettlement entity) {
        // Only the id is bound, matching the single placeholder in the DELETE below.
        statement.bindString(1, entity.getDebtSettlementId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `debt_settlements_table` WHERE `debtSettlementId` = ?";
      }
    };
    this.__updateAdapterOfDebtSettlement = new EntityDeletionOrUpdateAdapter<DebtSettlement>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, DebtSettlement entity) {
        // Positions 1 to 11 mirror the insertion adapter's bind order. Any change to one should be
        // made in both adapters.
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
        // The WHERE parameter reads the same getter as position 1. For example, an entity with id
        // "s1" yields SET debtSettlementId = 's1' ... WHERE debtSettlementId = 's1'. An update
        // therefore rewrites the key to its own value and never moves a row to a new id.
        statement.bindString(12, entity.getDebtSettlementId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation throw rather than skip the row. If no row has the
        // id, nothing changes and no error is raised.
        return "UPDATE OR ABORT `debt_settlements_table` SET `debtSettlementId` = ?,`trip_id` = ?,`settlement_date` = ?,`settlement_amount` = ?,`settlement_currency` = ?,`home_currency` = ?,`exchange_rate` = ?,`home_currency_amount` = ?,`settlement_paid_by` = ?,`settlement_paid_to` = ?,`last_update` = ? WHERE `debtSettlementId` = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every trip's settlements are removed in one statement.
        final String _query = "DELETE FROM debt_settlements_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDebtSettlementById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Single placeholder, bound in deleteDebtSettlementById before execution.
        final String _query = "DELETE FROM debt_settlements_table WHERE debtSettlementId = ?";
        return _query;
      }
    };
  }

  // Steps run in order: check the calling context, begin, insert, mark the transaction successful,
  // end. If the adapter throws, the success mark is skipped and endTransaction in the finally
  // block rolls back.
  @Override
  public void insert(final DebtSettlement debtSettlement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter's insert is called without reading back a row id, so the caller gets no
      // indication of the new row beyond the absence of an exception.
      __insertionAdapterOfDebtSettlement.insert(debtSettlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row whose id matches the entity. handle returns an affected-row count that is
  // ignored here, so deleting a missing row is silent.
  @Override
  public void delete(final DebtSettlement debtSettlement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDebtSettlement.handle(debtSettlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites all columns of the row with the entity's id. The affected count is ignored, so
  // updating an id that is not stored does nothing and raises no error.
  @Override
  public void update(final DebtSettlement debtSettlement) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDebtSettlement.handle(debtSettlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The shared statement is acquired before the transaction and released in the outer finally. It
  // therefore goes back for reuse even when execution or the commit throws.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of deleted rows, which this method discards.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Same acquire, transaction and release pattern as deleteAll, with the id bound into the
  // statement's single placeholder first.
  @Override
  public void deleteDebtSettlementById(final String debtSettlementId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDebtSettlementById.acquire();
    int _argIndex = 1;
    // The id is bound before the try block, so the outer finally that releases the statement only
    // protects execution and the transaction, not this bind.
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

  // Returns the settlement with the given id, or null when no row matches. A row whose stored
  // dates convert to null makes this method throw instead of returning.
  @Override
  public DebtSettlement getDebtSettlementById(final String debtSettlementId) {
    final String _sql = "SELECT * FROM debt_settlements_table WHERE debtSettlementId = ?";
    // The query object comes from Room's pool with one argument slot. It must be released in the
    // finally block below to be reused.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, debtSettlementId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal. The cursor is read fully
    // before this method returns.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name because SELECT * takes its column order from the table
      // definition. getColumnIndexOrThrow fails fast if a column is renamed or missing.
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
      final DebtSettlement _result;
      // Only the first row is mapped. Any further rows with the same id would be ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpDebtSettlementId;
        _tmpDebtSettlementId = _cursor.getString(_cursorIndexOfDebtSettlementId);
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final OffsetDateTime _tmpSettlementDate;
        final String _tmp;
        // The NULL check comes first so a missing date reaches the converter as null rather than
        // through getString.
        if (_cursor.isNull(_cursorIndexOfSettlementDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfSettlementDate);
        }
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        // DebtSettlement needs a non-null settlement date, so a null from the converter aborts the
        // whole call with IllegalStateException instead of building a partial object.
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
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // lastUpdate follows the same rule as the settlement date: a null from the converter
        // throws.
        final Instant _tmp_3 = __converters.dateStringToInstant(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_3;
        }
        // Constructor arguments follow the entity's field order. It is the same eleven values that
        // the adapters bind.
        _result = new DebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both happen even when a conversion above
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Lists each settlement of the trip that involves currentUserId, paired with the other party's
  // user row. Amounts are signed from the current user's view and rows are ordered newest
  // settlement date first. The result is delivered as LiveData.
  @Override
  public LiveData<List<SettledDebt>> getDebtSettlementsForTrip(final String tripId,
      final String currentUserId) {
    // The CASE in the SELECT negates the home-currency amount when the current user paid. For
    // example, a 25.0 settlement paid by the current user shows as -25.0, and one paid to them
    // shows as 25.0. The CASE in the join picks whichever side is not the current user as the
    // matched user. If neither side is the current user, the CASE yields NULL and the row does not
    // join.
    final String _sql = "\n"
            + "        SELECT debtSettlementId, userId, name, photo, settlement_date as settlementDate, \n"
            + "        home_currency as settlementCurrency, CASE \n"
            + "            WHEN settlement_paid_by = ? THEN -home_currency_amount\n"
            + "            ELSE home_currency_amount\n"
            + "        END as settlementAmount \n"
            + "        FROM debt_settlements_table\n"
            + "        INNER JOIN shared_users_table ON CASE \n"
            + "            WHEN settlement_paid_by = ? THEN shared_users_table.userId = debt_settlements_table.settlement_paid_to\n"
            + "            WHEN settlement_paid_to = ? THEN shared_users_table.userId = debt_settlements_table.settlement_paid_by\n"
            + "        END\n"
            + "        WHERE trip_id = ?\n"
            + "        AND (settlement_paid_by = ? OR settlement_paid_to = ?)\n"
            + "        ORDER BY settlement_date DESC\n"
            + "    ";
    // Six placeholders, bound in text order: 1 is the sign CASE, 2 and 3 are the join CASE, 4 is
    // trip_id, and 5 and 6 are the paid_by/paid_to filter. Every slot except 4 receives
    // currentUserId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 4;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 5;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 6;
    _statement.bindString(_argIndex, currentUserId);
    // The callable runs again whenever debt_settlements_table or shared_users_table changes. The
    // false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"debt_settlements_table",
        "shared_users_table"}, false, new Callable<List<SettledDebt>>() {
      @Override
      public List<SettledDebt> call() throws Exception {
        // Each rerun reuses the same already bound _statement, so the parameters are fixed for the
        // life of this LiveData.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Fixed indexes follow the SELECT list order (debtSettlementId, userId, name, photo,
          // settlementDate, settlementCurrency, settlementAmount). Reordering that list requires
          // renumbering these.
          final int _cursorIndexOfDebtSettlementId = 0;
          final int _cursorIndexOfUserId = 1;
          final int _cursorIndexOfName = 2;
          final int _cursorIndexOfPhoto = 3;
          final int _cursorIndexOfSettlementDate = 4;
          final int _cursorIndexOfSettlementCurrency = 5;
          final int _cursorIndexOfSettlementAmount = 6;
          // Capacity is preset from the row count, and rows are added in the query's ORDER BY
          // order.
          final List<SettledDebt> _result = new ArrayList<SettledDebt>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item_debtSettlementId;
            _item_debtSettlementId = _cursor.getString(_cursorIndexOfDebtSettlementId);
            final String _item_userId;
            _item_userId = _cursor.getString(_cursorIndexOfUserId);
            final String _item_name;
            _item_name = _cursor.getString(_cursorIndexOfName);
            final String _item_photo;
            // photo is the only nullable text field in this projection, so it alone gets a NULL
            // check.
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _item_photo = null;
            } else {
              _item_photo = _cursor.getString(_cursorIndexOfPhoto);
            }
            final OffsetDateTime _item_settlementDate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfSettlementDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfSettlementDate);
            }
            // A settlement_date that converts to null makes the whole refresh throw rather than
            // drop the single row.
            final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
            } else {
              _item_settlementDate = _tmp_1;
            }
            final String _item_settlementCurrency;
            // The currency column is the settlement's home_currency, aliased as settlementCurrency
            // in the SQL. It is the currency of the signed amount.
            _item_settlementCurrency = _cursor.getString(_cursorIndexOfSettlementCurrency);
            final double _item_settlementAmount;
            // The value is already signed by the SQL CASE, so no sign logic happens in Java.
            _item_settlementAmount = _cursor.getDouble(_cursorIndexOfSettlementAmount);
            _result.add(new SettledDebt(_item_debtSettlementId,_item_userId,_item_name,_item_photo,_item_settlementDate,_item_settlementCurrency,_item_settlementAmount));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized, because every LiveData
      // refresh reuses it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns, once and without LiveData, the settlements of a trip that involve currentUserId. Each
  // row carries the raw unsigned amounts, both currencies, both party ids and the other party's
  // name, newest first.
  @Override
  public List<DebtSettlementForTSV> getDebtSettlementsForTSV(final String tripId,
      final String currentUserId) {
    // The join uses the same CASE as getDebtSettlementsForTrip, so name is always the other
    // party's. The SELECT has no sign CASE, so amounts keep their stored sign and direction is
    // read from paid_by and paid_to.
    final String _sql = "\n"
            + "        SELECT settlement_date, settlement_amount, settlement_currency, home_currency, \n"
            + "        home_currency_amount, settlement_paid_by, settlement_paid_to, name\n"
            + "        FROM debt_settlements_table\n"
            + "        INNER JOIN shared_users_table ON CASE \n"
            + "            WHEN settlement_paid_by = ? THEN shared_users_table.userId = debt_settlements_table.settlement_paid_to\n"
            + "            WHEN settlement_paid_to = ? THEN shared_users_table.userId = debt_settlements_table.settlement_paid_by\n"
            + "        END\n"
            + "        WHERE trip_id = ?\n"
            + "        AND (settlement_paid_by = ? OR settlement_paid_to = ?)\n"
            + "        ORDER BY settlement_date DESC\n"
            + "    ";
    // Five placeholders: 1 and 2 are the join CASE, 3 is trip_id, and 4 and 5 are the
    // paid_by/paid_to filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 3;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 4;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 5;
    _statement.bindString(_argIndex, currentUserId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes follow the eight-column SELECT list. Index 7 is the joined user's name.
      final int _cursorIndexOfSettlementDate = 0;
      final int _cursorIndexOfSettlementAmount = 1;
      final int _cursorIndexOfSettlementCurrency = 2;
      final int _cursorIndexOfHomeCurrency = 3;
      final int _cursorIndexOfHomeCurrencyAmount = 4;
      final int _cursorIndexOfSettlementPaidBy = 5;
      final int _cursorIndexOfSettlementPaidTo = 6;
      final int _cursorIndexOfUsername = 7;
      final List<DebtSettlementForTSV> _result = new ArrayList<DebtSettlementForTSV>(_cursor.getCount());
      while(_cursor.moveToNext()) {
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
        final double _tmpHomeCurrencyAmount;
        _tmpHomeCurrencyAmount = _cursor.getDouble(_cursorIndexOfHomeCurrencyAmount);
        final String _tmpSettlementPaidBy;
        _tmpSettlementPaidBy = _cursor.getString(_cursorIndexOfSettlementPaidBy);
        final String _tmpSettlementPaidTo;
        _tmpSettlementPaidTo = _cursor.getString(_cursorIndexOfSettlementPaidTo);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        // Argument order matches the SELECT list, with the joined name passed last as the
        // username.
        _result.add(new DebtSettlementForTSV(_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpUsername));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData with one row per other user the current user has settled with on this trip.
  // Each row holds the signed net total in the trip's home currency, ordered by name.
  @Override
  public LiveData<List<TotalSettledDebts>> getSummedDebtSettlementsForTrip(final String tripId,
      final String currentUserId) {
    // TOTAL adds the signed amounts per userId and returns a float. For example, if the current
    // user paid user B 30.0 and B paid back 10.0, B's row shows -30.0 + 10.0 = -20.0. The currency
    // comes from trips_table, not from the settlement rows. The userId != ? condition removes the
    // current user's own row.
    final String _sql = "\n"
            + "        SELECT userId, name, photo, trips_table.home_currency as currency, TOTAL(CASE\n"
            + "            WHEN settlement_paid_by = ? THEN -home_currency_amount\n"
            + "            ELSE home_currency_amount\n"
            + "        END) as settlementAmount \n"
            + "        FROM shared_users_table\n"
            + "        LEFT JOIN debt_settlements_table\n"
            + "        ON CASE \n"
            + "            WHEN debt_settlements_table.settlement_paid_by = ? THEN \n"
            + "            debt_settlements_table.settlement_paid_to = shared_users_table.userId\n"
            + "            WHEN debt_settlements_table.settlement_paid_to = ? THEN \n"
            + "            debt_settlements_table.settlement_paid_by = shared_users_table.userId\n"
            + "        END\n"
            + "        INNER JOIN trips_table ON debt_settlements_table.trip_id = trips_table.tripId\n"
            + "        WHERE trip_id = ?\n"
            + "        AND userId != ?\n"
            + "        AND (settlement_paid_by = ? OR settlement_paid_to = ?)\n"
            + "        GROUP BY userId\n"
            + "        ORDER BY name\n"
            + "    ";
    // Seven placeholders: 1 is the sign CASE, 2 and 3 are the join CASE, 4 is trip_id, 5 is the
    // self-exclusion, and 6 and 7 are the paid_by/paid_to filter. Only slot 4 takes tripId.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 4;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 5;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 6;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 7;
    _statement.bindString(_argIndex, currentUserId);
    // The query is watched on all three tables it reads, so a change to a user, a settlement or a
    // trip's home currency triggers a refresh.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table",
        "debt_settlements_table","trips_table"}, false, new Callable<List<TotalSettledDebts>>() {
      @Override
      public List<TotalSettledDebts> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = 0;
          final int _cursorIndexOfName = 1;
          final int _cursorIndexOfPhoto = 2;
          final int _cursorIndexOfCurrency = 3;
          // The summed amount is read as a double. TOTAL always yields a floating value, so
          // getDouble needs no NULL check.
          final int _cursorIndexOfSettlementAmount = 4;
          final List<TotalSettledDebts> _result = new ArrayList<TotalSettledDebts>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item_userId;
            _item_userId = _cursor.getString(_cursorIndexOfUserId);
            final String _item_name;
            _item_name = _cursor.getString(_cursorIndexOfName);
            final String _item_photo;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _item_photo = null;
            } else {
              _item_photo = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _item_currency;
            _item_currency = _cursor.getString(_cursorIndexOfCurrency);
            final double _item_settlementAmount;
            _item_settlementAmount = _cursor.getDouble(_cursorIndexOfSettlementAmount);
            _result.add(new TotalSettledDebts(_item_userId,_item_name,_item_photo,_item_currency,_item_settlementAmount));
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

  // Nets the current user's settlements with one sharedUserId on one trip into a single signed
  // total in the trip's home currency. It emits null when the two have no matching settlements.
  @Override
  public LiveData<SummedDebtSettlementsAndCurrency> getSingleSummedDebtSettlementsForTrip(
      final String sharedUserId, final String tripId, final String currentUserId) {
    // The arithmetic is the same as in getSummedDebtSettlementsForTrip, but the INNER JOIN and the
    // userId = ? filter leave at most one group. For example, one payment of 12.0 from
    // sharedUserId to the current user gives a total of 12.0.
    final String _sql = "\n"
            + "        SELECT trips_table.home_currency as currency, TOTAL(CASE\n"
            + "            WHEN settlement_paid_by = ? THEN -home_currency_amount\n"
            + "            ELSE home_currency_amount\n"
            + "        END) as totalSettledAmount \n"
            + "        FROM shared_users_table\n"
            + "        INNER JOIN debt_settlements_table\n"
            + "        ON CASE \n"
            + "            WHEN debt_settlements_table.settlement_paid_by = ? THEN \n"
            + "            debt_settlements_table.settlement_paid_to = shared_users_table.userId\n"
            + "            WHEN debt_settlements_table.settlement_paid_to = ? THEN \n"
            + "            debt_settlements_table.settlement_paid_by = shared_users_table.userId\n"
            + "        END\n"
            + "        INNER JOIN trips_table ON debt_settlements_table.trip_id = trips_table.tripId\n"
            + "        WHERE userId = ?\n"
            + "        AND trip_id = ?\n"
            + "        AND (settlement_paid_by = ? OR settlement_paid_to = ?)\n"
            + "        GROUP BY userId\n"
            + "        ORDER BY name\n"
            + "    ";
    // Seven placeholders: 1 to 3 take currentUserId, 4 takes sharedUserId, 5 takes tripId, and 6
    // and 7 take currentUserId again. Swapping 4 and 5 would filter on the wrong columns without
    // any error.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 3;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 4;
    _statement.bindString(_argIndex, sharedUserId);
    _argIndex = 5;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 6;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 7;
    _statement.bindString(_argIndex, currentUserId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table",
        "debt_settlements_table","trips_table"}, false,
        new Callable<SummedDebtSettlementsAndCurrency>() {
      @Override
      public SummedDebtSettlementsAndCurrency call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCurrency = 0;
          final int _cursorIndexOfTotalSettledAmount = 1;
          final SummedDebtSettlementsAndCurrency _result;
          // With no matching settlements, GROUP BY produces no group, so moveToFirst fails and the
          // LiveData receives null rather than a zero total.
          if (_cursor.moveToFirst()) {
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final double _tmpTotalSettledAmount;
            _tmpTotalSettledAmount = _cursor.getDouble(_cursorIndexOfTotalSettledAmount);
            _result = new SummedDebtSettlementsAndCurrency(_tmpCurrency,_tmpTotalSettledAmount);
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

  // Returns every settlement, from any trip, whose id is not in the given list. The SQL text is
  // built per call because the placeholder count depends on the list size.
  @Override
  public List<DebtSettlement> getDebtSettlementsNotInList(final List<String> debtSettlementIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM debt_settlements_table WHERE debtSettlementId NOT IN (");
    final int _inputSize = debtSettlementIds.size();
    // One placeholder is written per id. For example, three ids produce "NOT IN (?,?,?)". An empty
    // list produces "NOT IN ()", which SQLite accepts and which matches every row.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the number of placeholders written above, or binding would
    // target missing or unfilled slots.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list iteration order from index 1. Duplicates just repeat a value and do
    // not change the result.
    for (String _item : debtSettlementIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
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
      // Each row goes through the same conversions and null checks as getDebtSettlementById. A
      // single bad date fails the whole list.
      final List<DebtSettlement> _result = new ArrayList<DebtSettlement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DebtSettlement _item_1;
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
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_3 = __converters.dateStringToInstant(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_3;
        }
        _item_1 = new DebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same as getDebtSettlementsNotInList but limited to one trip. The trip placeholder comes before
  // the id list in the SQL text.
  @Override
  public List<DebtSettlement> getDebtSettlementsForTripNotInList(final String tripId,
      final List<String> debtSettlementIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * FROM debt_settlements_table ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE trip_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND debtSettlementId NOT IN (");
    final int _inputSize = debtSettlementIds.size();
    // Placeholders for the ids are appended after the trip_id placeholder. With two ids the clause
    // reads "trip_id = ? AND debtSettlementId NOT IN (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // One slot for tripId plus one per id. For example, two ids give 3 arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Id binding starts at 2 because slot 1 already holds tripId.
    _argIndex = 2;
    for (String _item : debtSettlementIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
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
      final List<DebtSettlement> _result = new ArrayList<DebtSettlement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DebtSettlement _item_1;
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
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_3 = __converters.dateStringToInstant(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_3;
        }
        _item_1 = new DebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every settlement, across all trips, in which userId is either payer or payee, in no
  // specified order because there is no ORDER BY.
  @Override
  public List<DebtSettlement> getAllDebtSettlementsForUser(final String userId) {
    final String _sql = "\n"
            + "        SELECT * FROM debt_settlements_table \n"
            + "        WHERE settlement_paid_by = ? OR settlement_paid_to = ?\n"
            + "    ";
    // Both placeholders receive the same userId, one for each side of the OR.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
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
      final List<DebtSettlement> _result = new ArrayList<DebtSettlement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DebtSettlement _item;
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
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_3 = __converters.dateStringToInstant(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_3;
        }
        _item = new DebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports whether userId appears as payer or payee in any settlement of any trip.
  @Override
  public boolean doesUserHaveDebtSettlements(final String userId) {
    // EXISTS yields exactly one row holding 1 or 0, and SQLite can stop scanning at the first
    // matching row.
    final String _sql = "\n"
            + "        SELECT EXISTS (\n"
            + "            SELECT 1 FROM debt_settlements_table\n"
            + "            WHERE (settlement_paid_to = ? OR settlement_paid_by = ?)\n"
            + "        )\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // The single EXISTS column is read by position 0, and any nonzero value counts as true.
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        // This branch only applies if the cursor had no row at all, which EXISTS does not normally
        // produce. The method then answers false.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports whether the trip has at least one settlement, using the same EXISTS pattern as
  // doesUserHaveDebtSettlements.
  @Override
  public boolean doesTripHaveDebtSettlements(final String tripId) {
    final String _sql = "\n"
            + "        SELECT EXISTS (\n"
            + "            SELECT 1 FROM debt_settlements_table\n"
            + "            WHERE trip_id = ?\n"
            + "        )\n"
            + "    ";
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

  // Returns every settlement of the trip as full entities, in no specified order. Converted dates
  // are checked exactly as in the other entity reads.
  @Override
  public List<DebtSettlement> getDebtSettlementsToUpdateCurrency(final String tripId) {
    final String _sql = "SELECT * FROM debt_settlements_table WHERE trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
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
      // Rows are mapped one by one into new DebtSettlement objects. A trip with no settlements
      // yields an empty list, not null.
      final List<DebtSettlement> _result = new ArrayList<DebtSettlement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DebtSettlement _item;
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
        final Instant _tmpLastUpdate;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_3 = __converters.dateStringToInstant(_tmp_2);
        if (_tmp_3 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_3;
        }
        _item = new DebtSettlement(_tmpDebtSettlementId,_tmpTripId,_tmpSettlementDate,_tmpSettlementAmount,_tmpSettlementCurrency,_tmpHomeCurrency,_tmpExchangeRate,_tmpHomeCurrencyAmount,_tmpSettlementPaidBy,_tmpSettlementPaidTo,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list, so no converter instances are requested from outside this class. Date
  // conversion relies on the __converters field created in place.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

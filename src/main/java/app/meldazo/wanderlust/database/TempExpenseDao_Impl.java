/*
 * Stores, updates, deletes and reads rows of the `temp_expenses_table` SQLite table for
 * `TempExpense` objects through Room. The constructor builds one prepared-statement helper per
 * write, and the write methods use these helpers. The two read methods instead build a fresh query
 * each call and map the result rows back into `TempExpense` objects. Every write runs inside its
 * own database transaction. A single `Converters` instance turns date-time, instant and location
 * values into stored strings on the way in, and back into objects on the way out.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TempExpenseDao_Impl implements TempExpenseDao {
  // One converter instance is shared by the insert and update binders and by both read methods. It
  // converts the purchase date-time, last-update instant and purchase location to and from the
  // strings stored in their columns.
  private final Converters __converters = new Converters();

  // Database handle supplied by the caller. It is used to open and close transactions, to run
  // queries and to build each statement helper below.
  private final RoomDatabase __db;

  // Binds all 23 entity values into the INSERT statement. Room compiles the statement once and
  // reuses it across calls.
  private final EntityInsertionAdapter<TempExpense> __insertionAdapterOfTempExpense;

  // Binds only the expense id, so deletion matches purely on `expenseId` and ignores every other
  // field of the passed object.
  private final EntityDeletionOrUpdateAdapter<TempExpense> __deletionAdapterOfTempExpense;

  // Binds all 23 columns plus the id for the WHERE clause, so one update rewrites the whole row.
  private final EntityDeletionOrUpdateAdapter<TempExpense> __updateAdapterOfTempExpense;

  // Each SharedSQLiteStatement below holds one reusable compiled statement. Callers must acquire
  // it before use and release it afterwards so it can be handed out again.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpenseById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpensesForTrip;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpensesForCategory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteExpensesForPaymentMethod;

  // All adapters and statements are created eagerly here. Their SQL text is only compiled when a
  // method first needs the statement.
  public TempExpenseDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempExpense = new EntityInsertionAdapter<TempExpense>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TempExpense entity) {
        // Columns bound with bindString and no null check must never receive null. The Android
        // SQLite binding throws IllegalArgumentException on a null string, so `expenseId`,
        // purchase date, trip, category, currency, country, payment method and home currency
        // getters must return values.
        statement.bindString(1, entity.getExpenseId());
        statement.bindString(2, entity.getPurchaseDate());
        // A null from the converter is stored as SQL NULL. The read methods, however, throw if
        // this column comes back null or fails to convert, so an inserted null date-time makes the
        // row unreadable later.
        final String _tmp = __converters.dateTimeToDateString(entity.getPurchaseDateTime());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        // Optional text columns follow one pattern: null becomes SQL NULL, otherwise the string is
        // bound as is.
        if (entity.getBudgetStart() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBudgetStart());
        }
        if (entity.getBudgetEnd() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBudgetEnd());
        }
        if (entity.getPurchaseDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPurchaseDescription());
        }
        statement.bindString(7, entity.getTripId());
        statement.bindString(8, entity.getCategoryId());
        statement.bindString(9, entity.getPurchaseCurrency());
        // Amounts are stored as SQLite REAL doubles, so values such as 0.1 keep binary
        // floating-point rounding.
        statement.bindDouble(10, entity.getPurchaseAmount());
        // The boolean refund flag is stored as an integer: true becomes 1 and false becomes 0.
        final int _tmp_1 = entity.getRefund() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        if (entity.getPurchaseNote() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPurchaseNote());
        }
        statement.bindString(13, entity.getPurchaseCountry());
        // The location object is serialised by the converter. A null result leaves the column
        // NULL, and the read path passes that NULL back to the converter rather than failing.
        final String _tmp_2 = __converters.locationToJSON(entity.getPurchaseLocation());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        // Column `payment_id` receives `getPaymentMethod()` and column `shared_payment_id`
        // receives `getSharedPaymentMethod()`. Keep this name mapping in step with the read
        // methods.
        statement.bindString(15, entity.getPaymentMethod());
        if (entity.getSharedPaymentMethod() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getSharedPaymentMethod());
        }
        statement.bindString(17, entity.getHomeCurrency());
        statement.bindDouble(18, entity.getExpenseTotal());
        // The conversion fee is a boxed Double, so null is allowed and stored as SQL NULL. Here
        // `expense_total` and `exchange_rate` are primitive doubles and are always bound.
        if (entity.getConversionFee() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getConversionFee());
        }
        statement.bindDouble(20, entity.getExchangeRate());
        if (entity.getExpenseImage() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getExpenseImage());
        }
        if (entity.getFirebaseExpenseImage() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getFirebaseExpenseImage());
        }
        // The last-update instant goes through the converter. As with the purchase date-time, a
        // stored NULL later makes both read methods throw.
        final String _tmp_3 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_3 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_3);
        }
      }

      @Override
      protected String createQuery() {
        // The question marks map by position to bind indexes 1–23 above, so adding or reordering a
        // column means changing both places. OR ABORT makes a constraint conflict, such as a
        // duplicate key, fail the statement with an exception; no row is replaced.
        return "INSERT OR ABORT INTO `temp_expenses_table` (`expenseId`,`purchase_date`,`purchase_datetime`,`budget_start`,`budget_end`,`purchase_description`,`trip_id`,`category_id`,`purchase_currency`,`purchase_amount`,`refund`,`purchase_note`,`purchase_country`,`purchase_location`,`payment_id`,`shared_payment_id`,`home_currency`,`expense_total`,`conversion_fee`,`exchange_rate`,`expense_image`,`firebase_expense_image`,`last_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfTempExpense = new EntityDeletionOrUpdateAdapter<TempExpense>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TempExpense entity) {
        // Only index 1 is bound, matching the single placeholder in the DELETE below.
        statement.bindString(1, entity.getExpenseId());
      }

      @Override
      protected String createQuery() {
        // If no row has this id, the statement removes nothing and raises no error.
        return "DELETE FROM `temp_expenses_table` WHERE `expenseId` = ?";
      }
    };
    this.__updateAdapterOfTempExpense = new EntityDeletionOrUpdateAdapter<TempExpense>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final TempExpense entity) {
        // Indexes 1–23 mirror the insert binder exactly, so both binders must change together.
        statement.bindString(1, entity.getExpenseId());
        statement.bindString(2, entity.getPurchaseDate());
        final String _tmp = __converters.dateTimeToDateString(entity.getPurchaseDateTime());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getBudgetStart() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getBudgetStart());
        }
        if (entity.getBudgetEnd() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getBudgetEnd());
        }
        if (entity.getPurchaseDescription() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPurchaseDescription());
        }
        statement.bindString(7, entity.getTripId());
        statement.bindString(8, entity.getCategoryId());
        statement.bindString(9, entity.getPurchaseCurrency());
        statement.bindDouble(10, entity.getPurchaseAmount());
        final int _tmp_1 = entity.getRefund() ? 1 : 0;
        statement.bindLong(11, _tmp_1);
        if (entity.getPurchaseNote() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getPurchaseNote());
        }
        statement.bindString(13, entity.getPurchaseCountry());
        final String _tmp_2 = __converters.locationToJSON(entity.getPurchaseLocation());
        if (_tmp_2 == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp_2);
        }
        statement.bindString(15, entity.getPaymentMethod());
        if (entity.getSharedPaymentMethod() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getSharedPaymentMethod());
        }
        statement.bindString(17, entity.getHomeCurrency());
        statement.bindDouble(18, entity.getExpenseTotal());
        if (entity.getConversionFee() == null) {
          statement.bindNull(19);
        } else {
          statement.bindDouble(19, entity.getConversionFee());
        }
        statement.bindDouble(20, entity.getExchangeRate());
        if (entity.getExpenseImage() == null) {
          statement.bindNull(21);
        } else {
          statement.bindString(21, entity.getExpenseImage());
        }
        if (entity.getFirebaseExpenseImage() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getFirebaseExpenseImage());
        }
        final String _tmp_3 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_3 == null) {
          statement.bindNull(23);
        } else {
          statement.bindString(23, _tmp_3);
        }
        // Index 24 fills the WHERE placeholder with the same id that index 1 writes back. The row
        // is located by its current id and keeps that id.
        statement.bindString(24, entity.getExpenseId());
      }

      @Override
      protected String createQuery() {
        // When no row matches the id, nothing is written and no error is raised. OR ABORT fails
        // the statement if the new values break a constraint.
        return "UPDATE OR ABORT `temp_expenses_table` SET `expenseId` = ?,`purchase_date` = ?,`purchase_datetime` = ?,`budget_start` = ?,`budget_end` = ?,`purchase_description` = ?,`trip_id` = ?,`category_id` = ?,`purchase_currency` = ?,`purchase_amount` = ?,`refund` = ?,`purchase_note` = ?,`purchase_country` = ?,`purchase_location` = ?,`payment_id` = ?,`shared_payment_id` = ?,`home_currency` = ?,`expense_total` = ?,`conversion_fee` = ?,`exchange_rate` = ?,`expense_image` = ?,`firebase_expense_image` = ?,`last_update` = ? WHERE `expenseId` = ?";
      }
    };
    // The five bulk-delete statements each carry at most one placeholder, which callers bind after
    // acquire and before executing.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM temp_expenses_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpenseById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_expenses_table WHERE expenseId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpensesForTrip = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows for one trip id. Passing an id with no rows deletes nothing.
        final String _query = "DELETE FROM temp_expenses_table WHERE trip_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpensesForCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_expenses_table WHERE category_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpensesForPaymentMethod = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the `payment_id` column only. Rows whose `shared_payment_id` equals the given
        // id are left untouched.
        final String _query = "DELETE FROM temp_expenses_table WHERE payment_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TempExpense expense) {
    // Room throws here if the call is made from inside a coroutine-based transaction. These
    // blocking methods must not run there.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, for example on a key conflict under OR ABORT,
      // setTransactionSuccessful is skipped. endTransaction then rolls the work back.
      __insertionAdapterOfTempExpense.insert(expense);
      // Marks the work for commit. The actual commit happens in endTransaction, which the finally
      // block always reaches.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TempExpense expense) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity. Room returns the affected row count, which
      // this method ignores, so callers cannot tell a missing row from a deleted one.
      __deletionAdapterOfTempExpense.handle(expense);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TempExpense expense) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites every column of the row whose id matches. An entity whose id is not stored
      // changes nothing.
      __updateAdapterOfTempExpense.handle(expense);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired outside the transaction. The outer finally returns it even when
    // the delete or the transaction fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows removed, and this method discards that
        // count.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Releasing lets the next caller reuse the same compiled statement instead of compiling a
      // new one.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteExpenseById(final String expenseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpenseById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts. The argument must not be null, because the
    // Android binding throws on a null string.
    _stmt.bindString(_argIndex, expenseId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpenseById.release(_stmt);
    }
  }

  @Override
  public void deleteExpensesForTrip(final String tripId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpensesForTrip.acquire();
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
      __preparedStmtOfDeleteExpensesForTrip.release(_stmt);
    }
  }

  @Override
  public void deleteExpensesForCategory(final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpensesForCategory.acquire();
    int _argIndex = 1;
    // Same acquire, bind, transaction, release sequence as the other single-argument deletes, here
    // keyed on `category_id`.
    _stmt.bindString(_argIndex, categoryId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpensesForCategory.release(_stmt);
    }
  }

  @Override
  public void deleteExpensesForPaymentMethod(final String paymentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpensesForPaymentMethod.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, paymentId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteExpensesForPaymentMethod.release(_stmt);
    }
  }

  @Override
  public List<TempExpense> getAllExpenses() {
    // Selects every column with no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM temp_expenses_table";
    // Takes a query object from Room's pool with zero arguments. The finally block returns it to
    // the pool through release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal and without copying the cursor into memory. The
    // cursor stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the row loop. Each lookup throws
      // IllegalArgumentException if a column is missing, so a renamed column fails here rather
      // than mid-row.
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expenseId");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_date");
      final int _cursorIndexOfPurchaseDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_datetime");
      final int _cursorIndexOfBudgetStart = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_start");
      final int _cursorIndexOfBudgetEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_end");
      final int _cursorIndexOfPurchaseDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_description");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfPurchaseCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_currency");
      final int _cursorIndexOfPurchaseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_amount");
      final int _cursorIndexOfRefund = CursorUtil.getColumnIndexOrThrow(_cursor, "refund");
      final int _cursorIndexOfPurchaseNote = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_note");
      final int _cursorIndexOfPurchaseCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_country");
      final int _cursorIndexOfPurchaseLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_location");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfSharedPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // The list is pre-sized to the cursor's row count. An empty table yields an empty list, not
      // null.
      final List<TempExpense> _result = new ArrayList<TempExpense>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempExpense _item;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final java.time.OffsetDateTime _tmpPurchaseDateTime;
        final String _tmp;
        // A NULL column becomes a null string, which is still handed to the converter. Only the
        // converter's result decides whether reading succeeds.
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final java.time.OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
          // A null date-time throws and abandons the whole list. One bad row makes getAllExpenses
          // fail for every row, while the finally block still closes the cursor.
          throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
        } else {
          _tmpPurchaseDateTime = _tmp_1;
        }
        final String _tmpBudgetStart;
        if (_cursor.isNull(_cursorIndexOfBudgetStart)) {
          _tmpBudgetStart = null;
        } else {
          _tmpBudgetStart = _cursor.getString(_cursorIndexOfBudgetStart);
        }
        final String _tmpBudgetEnd;
        if (_cursor.isNull(_cursorIndexOfBudgetEnd)) {
          _tmpBudgetEnd = null;
        } else {
          _tmpBudgetEnd = _cursor.getString(_cursorIndexOfBudgetEnd);
        }
        final String _tmpPurchaseDescription;
        if (_cursor.isNull(_cursorIndexOfPurchaseDescription)) {
          _tmpPurchaseDescription = null;
        } else {
          _tmpPurchaseDescription = _cursor.getString(_cursorIndexOfPurchaseDescription);
        }
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final String _tmpPurchaseCurrency;
        _tmpPurchaseCurrency = _cursor.getString(_cursorIndexOfPurchaseCurrency);
        final double _tmpPurchaseAmount;
        _tmpPurchaseAmount = _cursor.getDouble(_cursorIndexOfPurchaseAmount);
        final boolean _tmpRefund;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRefund);
        // Any nonzero integer reads as true. A stored 1 gives true, 0 gives false, and a stray 2
        // would also give true.
        _tmpRefund = _tmp_2 != 0;
        final String _tmpPurchaseNote;
        if (_cursor.isNull(_cursorIndexOfPurchaseNote)) {
          _tmpPurchaseNote = null;
        } else {
          _tmpPurchaseNote = _cursor.getString(_cursorIndexOfPurchaseNote);
        }
        final String _tmpPurchaseCountry;
        _tmpPurchaseCountry = _cursor.getString(_cursorIndexOfPurchaseCountry);
        final PurchaseLocation _tmpPurchaseLocation;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        // Unlike the two date fields, a null location result is accepted and passed straight into
        // the object.
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentId)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentId);
        }
        final String _tmpHomeCurrency;
        _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
        final double _tmpExpenseTotal;
        _tmpExpenseTotal = _cursor.getDouble(_cursorIndexOfExpenseTotal);
        final Double _tmpConversionFee;
        if (_cursor.isNull(_cursorIndexOfConversionFee)) {
          _tmpConversionFee = null;
        } else {
          // Only the conversion fee among the numeric columns keeps SQL NULL as a Java null.
          // `getDouble` on the other numeric columns would give 0.0 for NULL.
          _tmpConversionFee = _cursor.getDouble(_cursorIndexOfConversionFee);
        }
        final double _tmpExchangeRate;
        _tmpExchangeRate = _cursor.getDouble(_cursorIndexOfExchangeRate);
        final String _tmpExpenseImage;
        if (_cursor.isNull(_cursorIndexOfExpenseImage)) {
          _tmpExpenseImage = null;
        } else {
          _tmpExpenseImage = _cursor.getString(_cursorIndexOfExpenseImage);
        }
        final String _tmpFirebaseExpenseImage;
        if (_cursor.isNull(_cursorIndexOfFirebaseExpenseImage)) {
          _tmpFirebaseExpenseImage = null;
        } else {
          _tmpFirebaseExpenseImage = _cursor.getString(_cursorIndexOfFirebaseExpenseImage);
        }
        final java.time.Instant _tmpLastUpdate;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // The same strict rule as the purchase date-time applies here: a NULL or unconvertible
        // last-update value throws IllegalStateException.
        final java.time.Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        // Constructor arguments are passed by position in the same 23-column order used by the
        // binders. A reorder here must match the `TempExpense` constructor.
        _item = new TempExpense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on success and on any thrown
      // exception alike.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TempExpense getExpenseById(final String expenseId) {
    final String _sql = "SELECT * FROM temp_expenses_table WHERE expenseId = ?";
    // One argument slot is reserved for the id bound just below. The bound id must not be null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expenseId");
      final int _cursorIndexOfPurchaseDate = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_date");
      final int _cursorIndexOfPurchaseDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_datetime");
      final int _cursorIndexOfBudgetStart = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_start");
      final int _cursorIndexOfBudgetEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "budget_end");
      final int _cursorIndexOfPurchaseDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_description");
      final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "trip_id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfPurchaseCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_currency");
      final int _cursorIndexOfPurchaseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_amount");
      final int _cursorIndexOfRefund = CursorUtil.getColumnIndexOrThrow(_cursor, "refund");
      final int _cursorIndexOfPurchaseNote = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_note");
      final int _cursorIndexOfPurchaseCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_country");
      final int _cursorIndexOfPurchaseLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_location");
      final int _cursorIndexOfPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfSharedPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final TempExpense _result;
      // Only the first row is read. If the id somehow matched several rows, the rest would be
      // ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final java.time.OffsetDateTime _tmpPurchaseDateTime;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final java.time.OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
          // As in the list read, a stored NULL or unparseable purchase date-time throws rather
          // than returning null.
          throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
        } else {
          _tmpPurchaseDateTime = _tmp_1;
        }
        final String _tmpBudgetStart;
        if (_cursor.isNull(_cursorIndexOfBudgetStart)) {
          _tmpBudgetStart = null;
        } else {
          _tmpBudgetStart = _cursor.getString(_cursorIndexOfBudgetStart);
        }
        final String _tmpBudgetEnd;
        if (_cursor.isNull(_cursorIndexOfBudgetEnd)) {
          _tmpBudgetEnd = null;
        } else {
          _tmpBudgetEnd = _cursor.getString(_cursorIndexOfBudgetEnd);
        }
        final String _tmpPurchaseDescription;
        if (_cursor.isNull(_cursorIndexOfPurchaseDescription)) {
          _tmpPurchaseDescription = null;
        } else {
          _tmpPurchaseDescription = _cursor.getString(_cursorIndexOfPurchaseDescription);
        }
        final String _tmpTripId;
        _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final String _tmpPurchaseCurrency;
        _tmpPurchaseCurrency = _cursor.getString(_cursorIndexOfPurchaseCurrency);
        final double _tmpPurchaseAmount;
        _tmpPurchaseAmount = _cursor.getDouble(_cursorIndexOfPurchaseAmount);
        final boolean _tmpRefund;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfRefund);
        _tmpRefund = _tmp_2 != 0;
        final String _tmpPurchaseNote;
        if (_cursor.isNull(_cursorIndexOfPurchaseNote)) {
          _tmpPurchaseNote = null;
        } else {
          _tmpPurchaseNote = _cursor.getString(_cursorIndexOfPurchaseNote);
        }
        final String _tmpPurchaseCountry;
        _tmpPurchaseCountry = _cursor.getString(_cursorIndexOfPurchaseCountry);
        final PurchaseLocation _tmpPurchaseLocation;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentId)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentId);
        }
        final String _tmpHomeCurrency;
        _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
        final double _tmpExpenseTotal;
        _tmpExpenseTotal = _cursor.getDouble(_cursorIndexOfExpenseTotal);
        final Double _tmpConversionFee;
        if (_cursor.isNull(_cursorIndexOfConversionFee)) {
          _tmpConversionFee = null;
        } else {
          _tmpConversionFee = _cursor.getDouble(_cursorIndexOfConversionFee);
        }
        final double _tmpExchangeRate;
        _tmpExchangeRate = _cursor.getDouble(_cursorIndexOfExchangeRate);
        final String _tmpExpenseImage;
        if (_cursor.isNull(_cursorIndexOfExpenseImage)) {
          _tmpExpenseImage = null;
        } else {
          _tmpExpenseImage = _cursor.getString(_cursorIndexOfExpenseImage);
        }
        final String _tmpFirebaseExpenseImage;
        if (_cursor.isNull(_cursorIndexOfFirebaseExpenseImage)) {
          _tmpFirebaseExpenseImage = null;
        } else {
          _tmpFirebaseExpenseImage = _cursor.getString(_cursorIndexOfFirebaseExpenseImage);
        }
        final java.time.Instant _tmpLastUpdate;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final java.time.Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        // The object is built from the same 23 values, in the same positional order as the list
        // read.
        _result = new TempExpense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
      } else {
        // No matching row returns null rather than throwing, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because this class creates its own `Converters` instance. No converter
  // object needs to be supplied to the database builder for it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

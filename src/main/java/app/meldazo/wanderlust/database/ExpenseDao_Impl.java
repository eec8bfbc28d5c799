/*
 * Stores and reads trip expenses in SQLite through Room. It binds Expense fields into statements
 * and turns cursor rows back into Expense and smaller row types such as ExpenseOnList, DateHeader
 * and MapMarker. Writes use adapters and shared statements built once in the constructor, and each
 * write runs in its own transaction. Blocking reads take a pooled RoomSQLiteQuery, bind it, walk
 * the cursor and release both. LiveData reads keep their query until the callable is finalized and
 * rerun it whenever a watched table changes. Many queries left-join the shared details table to
 * narrow amounts to one user's share, and several spread budget-period expenses evenly over their
 * days.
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
 * All fields are final and set in the constructor. One instance therefore holds one adapter or
 * shared statement per kind of write and reuses it on every call. The read methods need nothing
 * beyond the database and the converters field, and each builds its own query per call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ExpenseDao_Impl implements ExpenseDao {
  // Every statement and cursor in this class runs against this database. Its transaction calls
  // wrap each write, and its invalidation tracker reruns the LiveData queries after a write
  // touches one of their watched tables.
  private final RoomDatabase __db;

  // Builds and binds the 23-column insert from an Expense. It is reused by each insert() call, so
  // the column list and the bind indices below must stay in step.
  private final EntityInsertionAdapter<Expense> __insertionAdapterOfExpense;

  // Deletes one row by its expenseId alone. The other fields of the passed Expense are never read,
  // so a stale copy of an expense still deletes the stored row.
  private final EntityDeletionOrUpdateAdapter<Expense> __deletionAdapterOfExpense;

  // Rewrites every column of the row whose expenseId matches the passed Expense. It is the only
  // write here that can change more than the image column of an existing row.
  private final EntityDeletionOrUpdateAdapter<Expense> __updateAdapterOfExpense;

  // Reused statement that empties the whole table. deleteAll() takes it with acquire() and hands
  // it back with release(), so concurrent callers get separate statement objects.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reused single-parameter delete keyed on the id string. deleteExpenseById() uses it, so
  // removing a row does not need a full Expense.
  private final SharedSQLiteStatement __preparedStmtOfDeleteExpenseById;

  // Reused two-parameter update that touches only expense_image. updateExpenseImage() binds the
  // image first and the id second.
  private final SharedSQLiteStatement __preparedStmtOfUpdateExpenseImage;

  // One converter instance is shared by every bind and read below for the date-time, instant and
  // location columns. Text is written and parsed only through this instance, so both directions
  // use the same format.
  private final Converters __converters = new Converters();

  // Only creates the adapter and statement objects. Their SQL is taken from createQuery() when a
  // statement is first needed, so construction itself runs no query.
  public ExpenseDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfExpense = new EntityInsertionAdapter<Expense>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes an insert with an existing expenseId fail with a constraint error
        // instead of replacing the row, so saving changes to a stored expense has to go through
        // update(). The 23 columns listed here fix the order of the bind indices 1 to 23 below.
        return "INSERT OR ABORT INTO `expenses_table` (`expenseId`,`purchase_date`,`purchase_datetime`,`budget_start`,`budget_end`,`purchase_description`,`trip_id`,`category_id`,`purchase_currency`,`purchase_amount`,`refund`,`purchase_note`,`purchase_country`,`purchase_location`,`payment_id`,`shared_payment_id`,`home_currency`,`expense_total`,`conversion_fee`,`exchange_rate`,`expense_image`,`firebase_expense_image`,`last_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Expense value) {
        stmt.bindString(1, value.getExpenseId());
        stmt.bindString(2, value.getPurchaseDate());
        // The purchase date-time is stored as converter text, and a null result is stored as NULL.
        // Every reader in this class throws IllegalStateException when this column converts to
        // null, so a row stored that way would make later loads of its trip fail.
        final String _tmp = __converters.dateTimeToDateString(value.getPurchaseDateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getBudgetStart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBudgetStart());
        }
        if (value.getBudgetEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBudgetEnd());
        }
        if (value.getPurchaseDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPurchaseDescription());
        }
        // The trip, category and currency ids are bound without a null branch. The list queries
        // join on category_id and filter on trip_id, so these values decide whether a row shows up
        // at all.
        stmt.bindString(7, value.getTripId());
        stmt.bindString(8, value.getCategoryId());
        stmt.bindString(9, value.getPurchaseCurrency());
        // This is the amount in the purchase currency. expense_total at index 18 holds the same
        // expense in the home currency, and the read queries scale one by the other for shared
        // expenses.
        stmt.bindDouble(10, value.getPurchaseAmount());
        // SQLite has no boolean type, so the refund flag is stored as 1 or 0. Readers treat any
        // nonzero value as true, and the total queries test refund = 1, which matches the 1
        // written here.
        final int _tmp_1 = value.getRefund() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getPurchaseNote() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPurchaseNote());
        }
        stmt.bindString(13, value.getPurchaseCountry());
        // The purchase location is serialized to JSON text, and a null location is stored as NULL.
        // getMapMarkers() filters rows on exactly that NULL.
        final String _tmp_2 = __converters.locationToJSON(value.getPurchaseLocation());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        stmt.bindString(15, value.getPaymentMethod());
        if (value.getSharedPaymentMethod() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSharedPaymentMethod());
        }
        stmt.bindString(17, value.getHomeCurrency());
        stmt.bindDouble(18, value.getExpenseTotal());
        // conversion_fee is the only nullable number here. It is held as a boxed Double so that a
        // missing fee stays NULL rather than becoming 0, and the readers rebuild it as null from
        // NULL.
        if (value.getConversionFee() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getConversionFee());
        }
        stmt.bindDouble(20, value.getExchangeRate());
        if (value.getExpenseImage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExpenseImage());
        }
        if (value.getFirebaseExpenseImage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirebaseExpenseImage());
        }
        // The last-update instant is stored as converter text. As with purchase_datetime, every
        // full-row reader requires it to convert back to a non-null Instant and throws otherwise.
        final String _tmp_3 = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_3);
        }
      }
    };
    this.__deletionAdapterOfExpense = new EntityDeletionOrUpdateAdapter<Expense>(__db) {
      @Override
      public String createQuery() {
        // Matches on the primary key only, so at most one row can be removed per Expense passed
        // in.
        return "DELETE FROM `expenses_table` WHERE `expenseId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Expense value) {
        stmt.bindString(1, value.getExpenseId());
      }
    };
    this.__updateAdapterOfExpense = new EntityDeletionOrUpdateAdapter<Expense>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites all 23 columns, so every field of the passed Expense overwrites
        // the stored row, including nullable fields left null. A partly filled Expense therefore
        // clears the columns it leaves empty.
        return "UPDATE OR ABORT `expenses_table` SET `expenseId` = ?,`purchase_date` = ?,`purchase_datetime` = ?,`budget_start` = ?,`budget_end` = ?,`purchase_description` = ?,`trip_id` = ?,`category_id` = ?,`purchase_currency` = ?,`purchase_amount` = ?,`refund` = ?,`purchase_note` = ?,`purchase_country` = ?,`purchase_location` = ?,`payment_id` = ?,`shared_payment_id` = ?,`home_currency` = ?,`expense_total` = ?,`conversion_fee` = ?,`exchange_rate` = ?,`expense_image` = ?,`firebase_expense_image` = ?,`last_update` = ? WHERE `expenseId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement stmt, final Expense value) {
        // Indices 1 to 23 mirror the insert binder exactly. A column added to one binder has to be
        // added at the same position in the other, or values would land in the wrong columns.
        stmt.bindString(1, value.getExpenseId());
        stmt.bindString(2, value.getPurchaseDate());
        final String _tmp = __converters.dateTimeToDateString(value.getPurchaseDateTime());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.getBudgetStart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBudgetStart());
        }
        if (value.getBudgetEnd() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBudgetEnd());
        }
        if (value.getPurchaseDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPurchaseDescription());
        }
        stmt.bindString(7, value.getTripId());
        stmt.bindString(8, value.getCategoryId());
        stmt.bindString(9, value.getPurchaseCurrency());
        stmt.bindDouble(10, value.getPurchaseAmount());
        final int _tmp_1 = value.getRefund() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        if (value.getPurchaseNote() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPurchaseNote());
        }
        stmt.bindString(13, value.getPurchaseCountry());
        final String _tmp_2 = __converters.locationToJSON(value.getPurchaseLocation());
        if (_tmp_2 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp_2);
        }
        stmt.bindString(15, value.getPaymentMethod());
        if (value.getSharedPaymentMethod() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getSharedPaymentMethod());
        }
        stmt.bindString(17, value.getHomeCurrency());
        stmt.bindDouble(18, value.getExpenseTotal());
        if (value.getConversionFee() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.getConversionFee());
        }
        stmt.bindDouble(20, value.getExchangeRate());
        if (value.getExpenseImage() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getExpenseImage());
        }
        if (value.getFirebaseExpenseImage() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getFirebaseExpenseImage());
        }
        final String _tmp_3 = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp_3 == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, _tmp_3);
        }
        // The 24th parameter is the WHERE key and comes from the same getter as index 1, so the
        // SET never moves a row to a new id. An Expense whose id is not stored matches nothing,
        // and the update then changes no row.
        stmt.bindString(24, value.getExpenseId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no trip filter and removes every expense of every trip.
        final String _query = "DELETE FROM expenses_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteExpenseById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by id without needing an Expense object. An unknown id deletes nothing and
        // raises no error.
        final String _query = "DELETE FROM expenses_table WHERE expenseId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateExpenseImage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the image column and leaves last_update and all other fields as they were.
        final String _query = "UPDATE expenses_table SET expense_image = ? WHERE expenseId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Expense expense) {
    // Room's check throws when this blocking call is made while a suspending transaction is open
    // on the database. After the check, the insert runs in its own transaction, and an exception
    // before setTransactionSuccessful() makes endTransaction() roll it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate expenseId makes the OR ABORT insert throw here. The exception skips
      // setTransactionSuccessful(), so nothing from this call is kept.
      __insertionAdapterOfExpense.insert(expense);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Expense expense) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() returns the number of deleted rows, which is dropped here. Deleting an Expense
      // that is not stored therefore completes without any signal.
      __deletionAdapterOfExpense.handle(expense);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Expense expense) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same transaction pattern as insert(). The changed-row count is dropped, so an
      // update of an id that is not stored gives no signal.
      __updateAdapterOfExpense.handle(expense);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement, or a fresh one if another caller holds it. The outer finally
    // hands it back even when the transaction throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      // The transaction is nested inside the acquire and release pair, so the statement goes back
      // only after the transaction has ended or rolled back.
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // Marking the transaction successful lets endTransaction() commit the change. Ending a
        // transaction that changed expenses_table is also what lets the invalidation tracker
        // refresh the LiveData readers watching that table.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteExpenseById(final String expenseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteExpenseById.acquire();
    int _argIndex = 1;
    // The single placeholder is bound at index 1 before the transaction starts. An id that matches
    // nothing deletes no row and does not fail.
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
  public void updateExpenseImage(final String expenseImage, final String expenseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExpenseImage.acquire();
    int _argIndex = 1;
    // Index 1 is the new image value and index 2 is the row id, which follows the SET-then-WHERE
    // order of the SQL.
    _stmt.bindString(_argIndex, expenseImage);
    _argIndex = 2;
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
      __preparedStmtOfUpdateExpenseImage.release(_stmt);
    }
  }

  // Returns null both when no row has this id and when the row has no image, so a null result does
  // not tell the two cases apart.
  @Override
  public String getImageUri(final String expenseId) {
    final String _sql = "SELECT expense_image FROM expenses_table WHERE expenseId = ?";
    // Takes a pooled query object with one parameter slot. The finally below returns it to the
    // pool after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    // Runs as a blocking read on the caller's thread. The cursor is closed in finally even when
    // reading throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. expenseId is the key both adapters match on, so at most one
      // row is expected.
      if(_cursor.moveToFirst()) {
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

  // Returns a live, newest-first list of one trip's expenses with their category display fields,
  // for one user. The list can optionally be narrowed to one category group and one purchase
  // country.
  @Override
  public LiveData<List<ExpenseOnList>> getTripExpenses(final String tripId, final String userId,
      final String groupId, final String countryId) {
    // For a shared expense, the details row gives this user's share in home currency as
    // users_expense_amount, and the purchase amount is scaled by the same ratio. For example, 90
    // spent against a 100 home total with a share of 40 shows 90 * 40 / 100 = 36 and a total of
    // 40. Without a details row both amounts appear in full. Refunds are not negated, and expenses
    // without a categories_table row drop out through the inner join.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, purchase_datetime, budget_start, budget_end, \n" +
            "        purchase_description, purchase_currency, \n" +
            "        CASE\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN (purchase_amount * users_expense_amount / expense_total)\n" +
            "            ELSE purchase_amount \n" +
            "        END as purchase_amount, refund, home_currency, \n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount ELSE expense_total \n" +
            "        END as expense_total, \n" +
            "        category_name, category_icon, category_colour \n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        AND (group_id = ? OR ? IS NULL)\n" +
            "        AND (purchase_country = ? OR ? IS NULL)\n" +
            "        ORDER BY purchase_datetime DESC\n" +
            "    ";
    // Six parameter slots hold four arguments. groupId and countryId are each bound twice: once
    // for the comparison and once for the "? IS NULL" test that switches the filter off.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    // A null userId binds NULL, and user_id = NULL is never true in SQL, so only expenses without
    // a matching details row remain. A non-null id also admits details rows that belong to that
    // user.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    // A null groupId makes "? IS NULL" true, which disables the group filter. A value keeps only
    // expenses whose category belongs to that group.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 5;
    // countryId works the same way against purchase_country: null shows every country.
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    _argIndex = 6;
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    // The LiveData reruns the callable whenever any of these tables changes. The list must name
    // every table the SQL reads, or edits to an unlisted table would not refresh observers. The
    // false flag means the query is not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table"}, false, new Callable<List<ExpenseOnList>>() {
      @Override
      public List<ExpenseOnList> call() throws Exception {
        // Runs on the LiveData's background query, not on the caller's thread. The same bound
        // statement is reused on every rerun, which is why it is released only in finalize().
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The cursor's row count presizes the list. An empty result yields an empty list, never
          // null.
          final List<ExpenseOnList> _result = new ArrayList<ExpenseOnList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseOnList _item;
            final String _tmpExpenseId;
            // Columns are read by fixed position, so these indices follow the SELECT list order
            // exactly: 0 is expenseId, 7 the computed purchase_amount, 10 the computed
            // expense_total, and 11 to 13 the category fields. Reordering the SELECT means
            // renumbering every read below.
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(1);
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            final OffsetDateTime _tmpPurchaseDateTime;
            // If the stored text converts to null, the whole load throws. One such row therefore
            // stops the rest of the trip's list from being delivered.
            final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
            } else {
              _tmpPurchaseDateTime = _tmp_1;
            }
            final String _tmpBudgetStart;
            if (_cursor.isNull(3)) {
              _tmpBudgetStart = null;
            } else {
              _tmpBudgetStart = _cursor.getString(3);
            }
            final String _tmpBudgetEnd;
            if (_cursor.isNull(4)) {
              _tmpBudgetEnd = null;
            } else {
              _tmpBudgetEnd = _cursor.getString(4);
            }
            final String _tmpPurchaseDescription;
            if (_cursor.isNull(5)) {
              _tmpPurchaseDescription = null;
            } else {
              _tmpPurchaseDescription = _cursor.getString(5);
            }
            final String _tmpPurchaseCurrency;
            _tmpPurchaseCurrency = _cursor.getString(6);
            final double _tmpPurchaseAmount;
            // This reads the share-scaled value computed by the first CASE, not the stored
            // purchase_amount.
            _tmpPurchaseAmount = _cursor.getDouble(7);
            final boolean _tmpRefund;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(8);
            // Any nonzero stored value counts as a refund. The flag is passed on unchanged, and
            // the amounts beside it keep a positive sign.
            _tmpRefund = _tmp_2 != 0;
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(9);
            final double _tmpExpenseTotal;
            _tmpExpenseTotal = _cursor.getDouble(10);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(11);
            final String _tmpCategoryIcon;
            _tmpCategoryIcon = _cursor.getString(12);
            final String _tmpCategoryColour;
            _tmpCategoryColour = _cursor.getString(13);
            _item = new ExpenseOnList(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpHomeCurrency,_tmpExpenseTotal,_tmpCategoryName,_tmpCategoryIcon,_tmpCategoryColour);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is returned only when this callable is garbage-collected, so it lives as
      // long as the LiveData that owns it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Blocking load of every column of one trip's expenses as full Expense objects, in no set order.
  // The result has the same shape that insert() and update() bind, and all users' rows are
  // included because nothing is joined or filtered by user.
  @Override
  public List<Expense> getTripExpensesToUpdateCurrency(final String tripId) {
    final String _sql = "SELECT * FROM expenses_table WHERE trip_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so each index is looked up by name once before the
      // loop. If a name is absent from the result, getColumnIndexOrThrow throws here before any
      // row is read.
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
      final int _cursorIndexOfSharedPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // The presized list stays empty, never null, when the trip has no expenses.
      final List<Expense> _result = new ArrayList<Expense>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Expense _item;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final OffsetDateTime _tmpPurchaseDateTime;
        // Both date conversions throw rather than build a half-filled Expense when the stored text
        // converts to null.
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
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
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        final PurchaseLocation _tmpPurchaseLocation;
        // Unlike getMapMarkers(), this method keeps a null location as null, because the column is
        // optional.
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentMethod)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentMethod);
        }
        final String _tmpHomeCurrency;
        _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
        final double _tmpExpenseTotal;
        _tmpExpenseTotal = _cursor.getDouble(_cursorIndexOfExpenseTotal);
        // The value is boxed so that a NULL fee reads back as null rather than 0.0.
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
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        final Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        // The constructor arguments follow the entity's field order, which is also the insert
        // column order.
        _item = new Expense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like getTripExpenses(), but budget-period expenses are divided evenly over the days from
  // budget_start to budget_end. Each row therefore shows a per-day figure instead of the whole
  // amount.
  @Override
  public LiveData<List<ExpenseOnList>> getDistributedTripExpenses(final String tripId,
      final String userId, final String groupId, final String countryId) {
    // The day count is CAST(JulianDay(budget_end) - JulianDay(budget_start) AS INTEGER) + 1, so
    // both end days count: an end four days after the start gives 4 + 1 = 5, and 100 becomes 20
    // per day. Shared amounts are scaled to the user's share first and then divided.
    // users_expense_AMOUNT is the same column, because SQLite names ignore case. A NULL budget_end
    // or a zero divisor makes the result NULL.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, purchase_datetime, budget_start, budget_end, \n" +
            "        purchase_description, purchase_currency, \n" +
            "        CASE \n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL THEN \n" +
            "            (((purchase_amount * users_expense_amount / expense_total) / \n" +
            "            (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN budget_start IS NOT NULL THEN\n" +
            "            ((purchase_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN \n" +
            "            (purchase_amount * users_expense_amount / expense_total)\n" +
            "            ELSE purchase_amount\n" +
            "        END as purchase_amount, refund, home_currency, \n" +
            "        CASE \n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_AMOUNT IS NOT NULL THEN\n" +
            "            ((users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN budget_start IS NOT NULL THEN\n" +
            "            ((expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            ELSE expense_total\n" +
            "        END as expense_total, category_name, category_icon, category_colour\n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        AND (group_id = ? OR ? IS NULL)\n" +
            "        AND (purchase_country = ? OR ? IS NULL)\n" +
            "        ORDER BY purchase_datetime DESC\n" +
            "    ";
    // Uses the same six-slot binding as getTripExpenses(), with groupId and countryId each bound
    // twice.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 5;
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    _argIndex = 6;
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    // Watches the same three tables as getTripExpenses(). The budget dates live in expenses_table,
    // so a change to a period also refreshes this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table"}, false, new Callable<List<ExpenseOnList>>() {
      @Override
      public List<ExpenseOnList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ExpenseOnList> _result = new ArrayList<ExpenseOnList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseOnList _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(1);
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            final OffsetDateTime _tmpPurchaseDateTime;
            final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
            } else {
              _tmpPurchaseDateTime = _tmp_1;
            }
            final String _tmpBudgetStart;
            if (_cursor.isNull(3)) {
              _tmpBudgetStart = null;
            } else {
              _tmpBudgetStart = _cursor.getString(3);
            }
            final String _tmpBudgetEnd;
            if (_cursor.isNull(4)) {
              _tmpBudgetEnd = null;
            } else {
              _tmpBudgetEnd = _cursor.getString(4);
            }
            final String _tmpPurchaseDescription;
            if (_cursor.isNull(5)) {
              _tmpPurchaseDescription = null;
            } else {
              _tmpPurchaseDescription = _cursor.getString(5);
            }
            final String _tmpPurchaseCurrency;
            _tmpPurchaseCurrency = _cursor.getString(6);
            final double _tmpPurchaseAmount;
            // Indices 7 and 10 hold the per-day figures from the CASE expressions, not the stored
            // amounts. The raw budget dates at indices 3 and 4 show which range each figure was
            // divided over.
            _tmpPurchaseAmount = _cursor.getDouble(7);
            final boolean _tmpRefund;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(8);
            _tmpRefund = _tmp_2 != 0;
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(9);
            final double _tmpExpenseTotal;
            _tmpExpenseTotal = _cursor.getDouble(10);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(11);
            final String _tmpCategoryIcon;
            _tmpCategoryIcon = _cursor.getString(12);
            final String _tmpCategoryColour;
            _tmpCategoryColour = _cursor.getString(13);
            _item = new ExpenseOnList(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpHomeCurrency,_tmpExpenseTotal,_tmpCategoryName,_tmpCategoryIcon,_tmpCategoryColour);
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

  // Returns a live list of the trip's expenses that count toward the current local day. It
  // includes purchases dated today and budget-period expenses whose period covers today, the
  // latter at their per-day share.
  @Override
  public LiveData<List<ExpenseOnList>> getTodaysExpenses(final String tripId, final String userId) {
    // DATE('now', 'localtime') gives the device's local date as year-month-day text, which is
    // compared as text with budget_start, budget_end and purchase_date. The stored dates only
    // match when they are written in that same form. BETWEEN includes both the first and the last
    // day of a period.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, purchase_datetime, budget_start, budget_end, \n" +
            "        purchase_description, purchase_currency, \n" +
            "        CASE\n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL THEN\n" +
            "            (((purchase_amount * users_expense_amount / expense_total) / \n" +
            "            (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN budget_start IS NOT NULL THEN \n" +
            "            ((purchase_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN\n" +
            "            (purchase_amount * users_expense_amount / expense_total)\n" +
            "            ELSE purchase_amount\n" +
            "        END as purchase_amount, refund, home_currency, \n" +
            "        CASE \n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL THEN\n" +
            "            ((users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)))\n" +
            "            WHEN budget_start IS NOT NULL THEN\n" +
            "            ((expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            ELSE expense_total\n" +
            "        END as expense_total, category_name, category_icon, category_colour\n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        AND CASE \n" +
            "            WHEN budget_start IS NOT NULL THEN DATE('now', 'localtime') BETWEEN budget_start AND budget_end\n" +
            "            ELSE purchase_date = DATE('now', 'localtime') \n" +
            "        END\n" +
            "        ORDER BY purchase_datetime DESC\n" +
            "    ";
    // Only tripId and userId are bound, because this query has no group or country filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The current date is read only when the callable runs, and the callable reruns only when a
    // watched table changes. An open observer therefore keeps the previous day's list past
    // midnight until some expense or share is written.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table"}, false, new Callable<List<ExpenseOnList>>() {
      @Override
      public List<ExpenseOnList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ExpenseOnList> _result = new ArrayList<ExpenseOnList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseOnList _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(1);
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            final OffsetDateTime _tmpPurchaseDateTime;
            final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
            } else {
              _tmpPurchaseDateTime = _tmp_1;
            }
            final String _tmpBudgetStart;
            if (_cursor.isNull(3)) {
              _tmpBudgetStart = null;
            } else {
              _tmpBudgetStart = _cursor.getString(3);
            }
            final String _tmpBudgetEnd;
            if (_cursor.isNull(4)) {
              _tmpBudgetEnd = null;
            } else {
              _tmpBudgetEnd = _cursor.getString(4);
            }
            final String _tmpPurchaseDescription;
            if (_cursor.isNull(5)) {
              _tmpPurchaseDescription = null;
            } else {
              _tmpPurchaseDescription = _cursor.getString(5);
            }
            final String _tmpPurchaseCurrency;
            _tmpPurchaseCurrency = _cursor.getString(6);
            final double _tmpPurchaseAmount;
            // This is the per-day share for budget rows and the share-scaled full amount for rows
            // tied to today's purchase date.
            _tmpPurchaseAmount = _cursor.getDouble(7);
            final boolean _tmpRefund;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(8);
            _tmpRefund = _tmp_2 != 0;
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(9);
            final double _tmpExpenseTotal;
            _tmpExpenseTotal = _cursor.getDouble(10);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(11);
            final String _tmpCategoryIcon;
            _tmpCategoryIcon = _cursor.getString(12);
            final String _tmpCategoryColour;
            _tmpCategoryColour = _cursor.getString(13);
            _item = new ExpenseOnList(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpHomeCurrency,_tmpExpenseTotal,_tmpCategoryName,_tmpCategoryIcon,_tmpCategoryColour);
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

  // Returns a live list of expenses bought before the trip started, joining trips_table to read
  // trip_start. Amounts are share-scaled but never split across budget days.
  @Override
  public LiveData<List<ExpenseOnList>> getPreTripExpenses(final String tripId, final String userId) {
    // purchase_date < trip_start compares text, so it orders correctly only when both values use
    // the same year-month-day form. home_currency is qualified with expenses_table so that the
    // expense's own column is selected. An expense whose trip has no trips_table row is dropped by
    // the inner join.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, purchase_datetime, budget_start, budget_end, \n" +
            "        purchase_description, purchase_currency, \n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN \n" +
            "            (purchase_amount * users_expense_amount / expense_total) \n" +
            "            ELSE purchase_amount\n" +
            "            END as purchase_amount, refund, expenses_table.home_currency, \n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount ELSE expense_total\n" +
            "        END as expense_total, category_name, category_icon, category_colour \n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        INNER JOIN trips_table\n" +
            "        ON trips_table.tripId = expenses_table.trip_id\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        AND purchase_date < trip_start\n" +
            "        ORDER BY purchase_datetime DESC\n" +
            "    ";
    // Binds tripId and userId only; the trip's start date comes from the join, not from a
    // parameter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // trips_table is watched as well, so moving the trip's start date refreshes which expenses
    // count as pre-trip.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table","trips_table"}, false, new Callable<List<ExpenseOnList>>() {
      @Override
      public List<ExpenseOnList> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ExpenseOnList> _result = new ArrayList<ExpenseOnList>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseOnList _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(1);
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            final OffsetDateTime _tmpPurchaseDateTime;
            final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
            } else {
              _tmpPurchaseDateTime = _tmp_1;
            }
            final String _tmpBudgetStart;
            if (_cursor.isNull(3)) {
              _tmpBudgetStart = null;
            } else {
              _tmpBudgetStart = _cursor.getString(3);
            }
            final String _tmpBudgetEnd;
            if (_cursor.isNull(4)) {
              _tmpBudgetEnd = null;
            } else {
              _tmpBudgetEnd = _cursor.getString(4);
            }
            final String _tmpPurchaseDescription;
            if (_cursor.isNull(5)) {
              _tmpPurchaseDescription = null;
            } else {
              _tmpPurchaseDescription = _cursor.getString(5);
            }
            final String _tmpPurchaseCurrency;
            _tmpPurchaseCurrency = _cursor.getString(6);
            final double _tmpPurchaseAmount;
            _tmpPurchaseAmount = _cursor.getDouble(7);
            final boolean _tmpRefund;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(8);
            _tmpRefund = _tmp_2 != 0;
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(9);
            final double _tmpExpenseTotal;
            _tmpExpenseTotal = _cursor.getDouble(10);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(11);
            final String _tmpCategoryIcon;
            _tmpCategoryIcon = _cursor.getString(12);
            final String _tmpCategoryColour;
            _tmpCategoryColour = _cursor.getString(13);
            _item = new ExpenseOnList(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpHomeCurrency,_tmpExpenseTotal,_tmpCategoryName,_tmpCategoryIcon,_tmpCategoryColour);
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

  // Blocking load of one full Expense by id. It returns null when no row has that id, and it
  // throws if the stored date-time or last-update text converts to null.
  @Override
  public Expense getExpense(final String expenseId) {
    final String _sql = "\n" +
            "        SELECT * FROM expenses_table\n" +
            "        WHERE expenseId = ?\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both released in the finally below, including when a
    // conversion throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are found by name because of SELECT *, just as in
      // getTripExpensesToUpdateCurrency().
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
      final int _cursorIndexOfSharedPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final Expense _result;
      // Only the first row is read, since the id is the key that the delete and update statements
      // match on.
      if(_cursor.moveToFirst()) {
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final OffsetDateTime _tmpPurchaseDateTime;
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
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
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        final PurchaseLocation _tmpPurchaseLocation;
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentMethod)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentMethod);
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
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        final Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        // This is the only object built. A second matching row, if one existed, would never be
        // read.
        _result = new Expense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the live grand total of the trip in home currency for one user. Each expense counts
  // its full total, or the user's share if it is shared, and refunds are subtracted.
  @Override
  public LiveData<Double> getTripTotalSpent(final String tripId, final String userId) {
    // TOTAL sums the signed values: a 100 purchase, a 30 refund and a shared 80 with a 40 share
    // give 100 - 30 + 40 = 110. Budget periods are not split, because the whole trip is counted.
    // TOTAL returns 0.0 rather than NULL when no row matches, so an empty trip reads as 0.0.
    final String _sql = "\n" +
            "        SELECT TOTAL(CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund = 1 THEN -users_expense_amount\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            WHEN refund = 1 THEN -expense_total\n" +
            "            ELSE expense_total \n" +
            "        END) FROM expenses_table\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The query has no categories join, so categories_table is not watched. Expenses without a
    // category row still count here, unlike in the list queries that inner-join categories.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","shared_expense_details_table"}, false, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          // An aggregate without GROUP BY yields exactly one row, and TOTAL never gives NULL, so
          // in practice the result is a number and the null branches do not fire.
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getDouble(0);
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

  // Returns the live sum of what counts toward today for the user. Today's purchases count in
  // full, each budget-period expense covering today counts at its per-day share, and refunds are
  // negated.
  @Override
  public LiveData<Double> getTodaysTotalSpent(final String tripId, final String userId) {
    // The first four branches handle budget-period rows and divide the signed amount by the
    // inclusive day count. The last four mirror getTripTotalSpent(). For example, a 300 budget
    // expense over 3 days plus a 20 purchase today gives 300 / 3 + 20 = 120. A budget row whose
    // end is NULL divides to NULL, and TOTAL skips it.
    final String _sql = "\n" +
            "        SELECT TOTAL(CASE \n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL AND refund = 1 THEN\n" +
            "            (-users_expense_amount) / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)\n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL THEN\n" +
            "            users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)\n" +
            "            WHEN budget_start IS NOT NULL AND refund = 1 THEN\n" +
            "            (-expense_total) / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)\n" +
            "            WHEN budget_start IS NOT NULL THEN\n" +
            "            expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)\n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund = 1 THEN -users_expense_amount\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            WHEN refund = 1 THEN -expense_total\n" +
            "            ELSE expense_total\n" +
            "        END) FROM expenses_table\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        AND CASE \n" +
            "            WHEN budget_start IS NOT NULL THEN DATE('now', 'localtime') BETWEEN budget_start AND budget_end\n" +
            "            ELSE purchase_date = DATE('now', 'localtime') \n" +
            "        END\n" +
            "    ";
    // Only tripId and userId are bound; the date comes from SQLite at run time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // As with today's list, the date is re-read only when a watched table changes.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","shared_expense_details_table"}, false, new Callable<Double>() {
      @Override
      public Double call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Double _result;
          if(_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getDouble(0);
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

  // Returns live per-day totals, one row per purchase_date and newest first. It has the same
  // optional group and country filters as getTripExpenses(), and refunds are negated.
  @Override
  public LiveData<List<DateHeader>> getDailyTotalExpenses(final String tripId, final String userId,
      final String groupId, final String countryId) {
    // Budget-period expenses are summed in full on their purchase_date, not spread across their
    // period. home_currency is not grouped on, so SQLite takes it from one of the day's rows; it
    // describes the day only when those rows share a home currency. Days are grouped by their
    // exact stored text.
    final String _sql = "\n" +
            "        SELECT purchase_date as date, TOTAL(CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund = 1 THEN -users_expense_amount\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount \n" +
            "            WHEN refund = 1 THEN -expense_total\n" +
            "            ELSE expense_total\n" +
            "        END) as dayExpenseTotal, home_currency as homeCurrency FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        AND (group_id = ? OR ? IS NULL)\n" +
            "        AND (purchase_country = ? OR ? IS NULL)\n" +
            "        GROUP BY purchase_date\n" +
            "        ORDER BY purchase_date DESC\n" +
            "    ";
    // Uses six slots again: tripId, userId, and the group and country ids twice each.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 4;
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groupId);
    }
    _argIndex = 5;
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    _argIndex = 6;
    if (countryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, countryId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table"}, false, new Callable<List<DateHeader>>() {
      @Override
      public List<DateHeader> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DateHeader> _result = new ArrayList<DateHeader>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DateHeader _item;
            final String _tmpDate;
            // Columns are read by position: 0 is the date alias, 1 the summed total and 2 the
            // currency, in the SELECT's order.
            _tmpDate = _cursor.getString(0);
            final double _tmpDayExpenseTotal;
            _tmpDayExpenseTotal = _cursor.getDouble(1);
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(2);
            _item = new DateHeader(_tmpDate,_tmpDayExpenseTotal,_tmpHomeCurrency);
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

  // Returns a live list of the distinct purchase dates for the trip and user, newest first.
  // Budget-period expenses contribute only their purchase date, not each day they cover.
  @Override
  public LiveData<List<String>> getDaysWithExpenses(final String tripId, final String userId) {
    final String _sql = "\n" +
            "        SELECT purchase_date as date FROM expenses_table\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        GROUP BY purchase_date\n" +
            "        ORDER BY purchase_date DESC\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // Watches only the two tables the SQL reads; category edits do not rerun it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","shared_expense_details_table"}, false, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Dates come back as the stored text, and GROUP BY makes each appear once.
            _item = _cursor.getString(0);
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

  // Returns a live list of each expense's purchase date and budget range, with no amounts, for the
  // trip and user. These raw dates are what the days covered by a budget expense can be worked out
  // from.
  @Override
  public LiveData<List<DistributedExpenseDates>> getDistributedExpenseDates(final String tripId,
      final String userId) {
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date as purchaseDate, budget_start as budgetStart, budget_end as budgetEnd FROM expenses_table\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","shared_expense_details_table"}, false, new Callable<List<DistributedExpenseDates>>() {
      @Override
      public List<DistributedExpenseDates> call() throws Exception {
        // Rows come in no set order, because the SQL has no ORDER BY.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<DistributedExpenseDates> _result = new ArrayList<DistributedExpenseDates>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DistributedExpenseDates _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(1);
            final String _tmpBudgetStart;
            // budget_start and budget_end are optional, and both come back null for an expense
            // tied to a single day.
            if (_cursor.isNull(2)) {
              _tmpBudgetStart = null;
            } else {
              _tmpBudgetStart = _cursor.getString(2);
            }
            final String _tmpBudgetEnd;
            if (_cursor.isNull(3)) {
              _tmpBudgetEnd = null;
            } else {
              _tmpBudgetEnd = _cursor.getString(3);
            }
            _item = new DistributedExpenseDates(_tmpExpenseId,_tmpPurchaseDate,_tmpBudgetStart,_tmpBudgetEnd);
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

  // Returns a live, oldest-first list of the user's expenses in home currency, each with its
  // category and that category's group. Budget-period expenses are already reduced to their
  // per-day amount, and refunds are negated.
  @Override
  public LiveData<List<ExpenseForPieChartFunctions>> getDistributedExpensesForPieChart(
      final String tripId, final String userId) {
    // The expense_total CASE applies the user's share first, then the refund sign, then the
    // division by the inclusive day count. For example, a shared 120 refund with a 60 share over 3
    // days gives -60 / 3 = -20. Expenses whose category or group row is absent are dropped by the
    // two inner joins.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, purchase_country, budget_start, budget_end,\n" +
            "        CASE \n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL AND refund = 1 THEN \n" +
            "            ((-users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)))\n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL THEN \n" +
            "            ((users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)))\n" +
            "            WHEN budget_start IS NOT NULL AND refund = 1 THEN\n" +
            "            ((-expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN budget_start IS NOT NULL THEN\n" +
            "            ((expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund = 1 THEN -users_expense_amount\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            WHEN refund = 1 THEN -expense_total\n" +
            "            ELSE expense_total\n" +
            "        END as expense_total, home_currency, group_id, group_name, group_icon, group_colour, \n" +
            "        category_id, category_name, category_icon, category_colour\n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        INNER JOIN groups_table\n" +
            "        ON groups_table.groupId = categories_table.group_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        ORDER BY purchase_datetime ASC\n" +
            "    ";
    // Two slots: tripId and the userId used in the share filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // groups_table is watched as well, because the group names, icons and colours come from it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","groups_table","shared_expense_details_table"}, false, new Callable<List<ExpenseForPieChartFunctions>>() {
      @Override
      public List<ExpenseForPieChartFunctions> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // These are fixed positions that match the SELECT order, and the names record which
          // column each index reads. Reordering the SELECT means changing these values.
          final int _cursorIndexOfExpenseId = 0;
          final int _cursorIndexOfPurchaseDate = 1;
          final int _cursorIndexOfPurchaseCountry = 2;
          final int _cursorIndexOfBudgetStart = 3;
          final int _cursorIndexOfBudgetEnd = 4;
          final int _cursorIndexOfExpenseTotal = 5;
          final int _cursorIndexOfHomeCurrency = 6;
          final int _cursorIndexOfGroupId = 7;
          final int _cursorIndexOfGroupName = 8;
          final int _cursorIndexOfGroupIcon = 9;
          final int _cursorIndexOfGroupColour = 10;
          final int _cursorIndexOfCategoryId = 11;
          final int _cursorIndexOfCategoryName = 12;
          final int _cursorIndexOfCategoryIcon = 13;
          final int _cursorIndexOfCategoryColour = 14;
          final List<ExpenseForPieChartFunctions> _result = new ArrayList<ExpenseForPieChartFunctions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseForPieChartFunctions _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
            final String _tmpPurchaseCountry;
            _tmpPurchaseCountry = _cursor.getString(_cursorIndexOfPurchaseCountry);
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
            final double _tmpExpenseTotal;
            // This is the per-day, sign-adjusted amount, not the stored expense_total.
            _tmpExpenseTotal = _cursor.getDouble(_cursorIndexOfExpenseTotal);
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(_cursorIndexOfHomeCurrency);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
            final String _tmpGroupIcon;
            _tmpGroupIcon = _cursor.getString(_cursorIndexOfGroupIcon);
            final String _tmpGroupColour;
            _tmpGroupColour = _cursor.getString(_cursorIndexOfGroupColour);
            final String _tmpCategoryId;
            _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
            final String _tmpCategoryIcon;
            _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
            final String _tmpCategoryColour;
            _tmpCategoryColour = _cursor.getString(_cursorIndexOfCategoryColour);
            _item = new ExpenseForPieChartFunctions(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseCountry,_tmpBudgetStart,_tmpBudgetEnd,_tmpExpenseTotal,_tmpHomeCurrency,_tmpGroupId,_tmpGroupName,_tmpGroupIcon,_tmpGroupColour,_tmpCategoryId,_tmpCategoryName,_tmpCategoryIcon,_tmpCategoryColour);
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

  // Returns a live list of the groups that have at least one expense in the trip, found through
  // category to group. It has no user filter, so expenses of every user count.
  @Override
  public LiveData<List<Group>> getGroupsLinkedToTrip(final String tripId) {
    // GROUP BY groupId keeps one row per group however many expenses use it, and the order of
    // groups is unspecified.
    final String _sql = "\n" +
            "        SELECT groupId, group_name, group_icon, group_colour, group_last_update FROM groups_table\n" +
            "        INNER JOIN categories_table ON categories_table.group_id = groups_table.groupId\n" +
            "        INNER JOIN expenses_table ON expenses_table.category_id = categories_table.categoryId\n" +
            "        WHERE expenses_table.trip_id = ?\n" +
            "        GROUP BY groupId\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"groups_table","categories_table","expenses_table"}, false, new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Group _item;
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(0);
            final String _tmpGroupName;
            _tmpGroupName = _cursor.getString(1);
            final String _tmpGroupIcon;
            _tmpGroupIcon = _cursor.getString(2);
            final String _tmpGroupColour;
            _tmpGroupColour = _cursor.getString(3);
            final String _tmp;
            if (_cursor.isNull(4)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(4);
            }
            final Instant _tmpGroupLastUpdate;
            // group_last_update must convert to a non-null Instant, or the whole list fails.
            final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpGroupLastUpdate = _tmp_1;
            }
            _item = new Group(_tmpGroupId,_tmpGroupName,_tmpGroupIcon,_tmpGroupColour,_tmpGroupLastUpdate);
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

  // Returns a live list of the countries used as purchase_country on the trip's expenses, one per
  // code. Codes without a row in countries_table are left out by the inner join.
  @Override
  public LiveData<List<Country>> getCountriesLinkedToTrip(final String tripId) {
    final String _sql = "\n" +
            "        SELECT countryCode, country_name FROM countries_table\n" +
            "        INNER JOIN expenses_table ON expenses_table.purchase_country = countries_table.countryCode\n" +
            "        WHERE expenses_table.trip_id = ?\n" +
            "        GROUP BY countryCode\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    // Watches countries_table as well, so renaming a country refreshes the list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"countries_table","expenses_table"}, false, new Callable<List<Country>>() {
      @Override
      public List<Country> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Country> _result = new ArrayList<Country>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Country _item;
            final String _tmpCountryCode;
            _tmpCountryCode = _cursor.getString(0);
            final String _tmpCountryName;
            _tmpCountryName = _cursor.getString(1);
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

  // Returns live, oldest-first per-expense amounts with the same expense_total CASE as the pie
  // chart query, but only with the group id. Since group names are not needed, groups_table is not
  // joined.
  @Override
  public LiveData<List<ExpenseForChartFunctions>> getDistributedTripExpensesForBarChart(
      final String tripId, final String userId) {
    // group_id is read from categories_table, so only the categories join is needed. An expense
    // whose category row is absent is dropped.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, budget_start, budget_end,\n" +
            "        CASE \n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL AND refund = 1 THEN \n" +
            "            ((-users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)))\n" +
            "            WHEN budget_start IS NOT NULL AND users_expense_amount IS NOT NULL THEN \n" +
            "            ((users_expense_amount / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1)))\n" +
            "            WHEN budget_start IS NOT NULL AND refund = 1 THEN\n" +
            "            ((-expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN budget_start IS NOT NULL THEN\n" +
            "            ((expense_total / (CAST ((JulianDay(budget_end) - JulianDay(budget_start)) As Integer) + 1))) \n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund = 1 THEN -users_expense_amount\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            WHEN refund = 1 THEN -expense_total\n" +
            "            ELSE expense_total\n" +
            "        END as expense_total, group_id\n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        ORDER BY purchase_datetime ASC\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table"}, false, new Callable<List<ExpenseForChartFunctions>>() {
      @Override
      public List<ExpenseForChartFunctions> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<ExpenseForChartFunctions> _result = new ArrayList<ExpenseForChartFunctions>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ExpenseForChartFunctions _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDate;
            _tmpPurchaseDate = _cursor.getString(1);
            final String _tmpBudgetStart;
            if (_cursor.isNull(2)) {
              _tmpBudgetStart = null;
            } else {
              _tmpBudgetStart = _cursor.getString(2);
            }
            final String _tmpBudgetEnd;
            if (_cursor.isNull(3)) {
              _tmpBudgetEnd = null;
            } else {
              _tmpBudgetEnd = _cursor.getString(3);
            }
            final double _tmpExpenseTotal;
            // Index 4 is the per-day, signed amount, and index 5 is the category's group id.
            _tmpExpenseTotal = _cursor.getDouble(4);
            final String _tmpGroupId;
            _tmpGroupId = _cursor.getString(5);
            _item = new ExpenseForChartFunctions(_tmpExpenseId,_tmpPurchaseDate,_tmpBudgetStart,_tmpBudgetEnd,_tmpExpenseTotal,_tmpGroupId);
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

  // Blocking export of the trip's expenses with payment, payer, category and group names filled
  // in, newest first. Amounts are share-scaled and refunds are made negative, but budget periods
  // are not split.
  @Override
  public List<ExpenseForTSV> getTripExpensesForTSV(final String tripId, final String userId) {
    // refund is used as a bare truth test here, so any nonzero value negates. conversion_fee is
    // negated for refunds and stays NULL when no fee exists. payment_name is blanked for
    // payment_id 'pay-2'. The payer name is blanked when the payer is the exported user. The inner
    // joins on groups and payments drop expenses whose rows there are absent.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_date, purchase_datetime, budget_start, budget_end, \n" +
            "        purchase_description, purchase_currency,\n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund THEN\n" +
            "            (-purchase_amount * users_expense_amount / expense_total)\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN\n" +
            "            (purchase_amount * users_expense_amount / expense_total)\n" +
            "            WHEN refund THEN\n" +
            "            -purchase_amount\n" +
            "            ELSE purchase_amount \n" +
            "        END as purchase_amount, home_currency, \n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL AND refund THEN -users_expense_amount\n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount\n" +
            "            WHEN refund THEN -expense_total\n" +
            "            ELSE expense_total \n" +
            "        END as expense_total, \n" +
            "        CASE \n" +
            "            WHEN refund THEN -conversion_fee ELSE conversion_fee\n" +
            "        END as conversion_fee, \n" +
            "        CASE \n" +
            "            WHEN payment_id = 'pay-2' THEN NULL ELSE payment_name\n" +
            "        END as payment_name, \n" +
            "        CASE \n" +
            "            WHEN payer_id = ? THEN NULL ELSE name\n" +
            "        END as name, purchase_country, purchase_location, purchase_note, \n" +
            "        category_name, category_icon, category_colour, group_name\n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        INNER JOIN groups_table\n" +
            "        ON groups_table.groupId = categories_table.group_id\n" +
            "        INNER JOIN payments_table\n" +
            "        ON payments_table.paymentId = expenses_table.payment_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        LEFT JOIN shared_users_table\n" +
            "        ON shared_users_table.userId = shared_expense_details_table.payer_id\n" +
            "        WHERE trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "        ORDER BY purchase_datetime DESC\n" +
            "    ";
    // There are three slots, in the order the placeholders appear: userId for the payer test in
    // the SELECT, then tripId, then userId again for the WHERE filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId makes payer_id = NULL unknown, so every payer name is kept, while the WHERE
    // keeps only expenses without a matching details row.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ExpenseForTSV> _result = new ArrayList<ExpenseForTSV>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ExpenseForTSV _item;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(0);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(1);
        final String _tmp;
        if (_cursor.isNull(2)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(2);
        }
        final OffsetDateTime _tmpPurchaseDatetime;
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
        } else {
          _tmpPurchaseDatetime = _tmp_1;
        }
        final String _tmpBudgetStart;
        if (_cursor.isNull(3)) {
          _tmpBudgetStart = null;
        } else {
          _tmpBudgetStart = _cursor.getString(3);
        }
        final String _tmpBudgetEnd;
        if (_cursor.isNull(4)) {
          _tmpBudgetEnd = null;
        } else {
          _tmpBudgetEnd = _cursor.getString(4);
        }
        final String _tmpPurchaseDescription;
        if (_cursor.isNull(5)) {
          _tmpPurchaseDescription = null;
        } else {
          _tmpPurchaseDescription = _cursor.getString(5);
        }
        final String _tmpPurchaseCurrency;
        _tmpPurchaseCurrency = _cursor.getString(6);
        final double _tmpPurchaseAmount;
        _tmpPurchaseAmount = _cursor.getDouble(7);
        final String _tmpHomeCurrency;
        _tmpHomeCurrency = _cursor.getString(8);
        final double _tmpExpenseTotal;
        _tmpExpenseTotal = _cursor.getDouble(9);
        final Double _tmpConversionFee;
        if (_cursor.isNull(10)) {
          _tmpConversionFee = null;
        } else {
          _tmpConversionFee = _cursor.getDouble(10);
        }
        final String _tmpPaymentMethod;
        // Index 11 is the payment name, which is null for the blanked payment. Index 12 is the
        // payer name, which is null for the user's own payments and for expenses without a details
        // row.
        if (_cursor.isNull(11)) {
          _tmpPaymentMethod = null;
        } else {
          _tmpPaymentMethod = _cursor.getString(11);
        }
        final String _tmpPayerName;
        if (_cursor.isNull(12)) {
          _tmpPayerName = null;
        } else {
          _tmpPayerName = _cursor.getString(12);
        }
        final String _tmpPurchaseCountry;
        _tmpPurchaseCountry = _cursor.getString(13);
        final String _tmp_2;
        if (_cursor.isNull(14)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(14);
        }
        final PurchaseLocation _tmpPurchaseLocation;
        // The location is optional here and may convert to null.
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_2);
        final String _tmpPurchaseNote;
        if (_cursor.isNull(15)) {
          _tmpPurchaseNote = null;
        } else {
          _tmpPurchaseNote = _cursor.getString(15);
        }
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(16);
        final String _tmpCategoryIcon;
        _tmpCategoryIcon = _cursor.getString(17);
        final String _tmpCategoryColour;
        _tmpCategoryColour = _cursor.getString(18);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(19);
        _item = new ExpenseForTSV(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDatetime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpPaymentMethod,_tmpPayerName,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPurchaseNote,_tmpCategoryName,_tmpCategoryIcon,_tmpCategoryColour,_tmpGroupName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking load of all expenses, across every trip, whose ids are absent from the given list.
  // The SQL is built at call time because the number of placeholders depends on the list size.
  @Override
  public List<Expense> getExpensesNotInList(final List<String> expenseIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM expenses_table WHERE expenseId NOT IN (");
    final int _inputSize = expenseIds.size();
    // Appends one placeholder per id, separated by commas. An empty list gives NOT IN (), which
    // SQLite accepts and which excludes nothing, so every expense is returned. A very long list
    // can exceed SQLite's limit on bound parameters and fail.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The count must equal the number of placeholders appended, because the pooled query is sized
    // by it.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound from index 1 in list order. A repeated id just fills another placeholder with
    // the same value.
    for (String _item : expenseIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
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
      final int _cursorIndexOfSharedPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<Expense> _result = new ArrayList<Expense>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Expense _item_1;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final OffsetDateTime _tmpPurchaseDateTime;
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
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
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        final PurchaseLocation _tmpPurchaseLocation;
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentMethod)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentMethod);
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
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        final Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        _item_1 = new Expense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like getExpensesNotInList() but is limited to one trip. The trip id takes the first
  // placeholder, so the listed ids start at index 2.
  @Override
  public List<Expense> getExpensesForTripNotInList(final String tripId,
      final List<String> expenseIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT * FROM expenses_table ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE trip_id = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND expenseId NOT IN (");
    final int _inputSize = expenseIds.size();
    // An empty list again yields NOT IN (), which returns every expense of the trip.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // One slot for the trip id plus one per listed id, so three ids give 1 + 3 = 4.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    for (String _item : expenseIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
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
      final int _cursorIndexOfSharedPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<Expense> _result = new ArrayList<Expense>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Expense _item_1;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final OffsetDateTime _tmpPurchaseDateTime;
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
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
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        final PurchaseLocation _tmpPurchaseLocation;
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentMethod)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentMethod);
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
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        final Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        _item_1 = new Expense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns a live list of the user's trip expenses that have a stored location, with share-scaled
  // amounts and category display fields. No ordering is set, and no budget split is applied.
  @Override
  public LiveData<List<MapMarker>> getMapMarkers(final String tripId, final String userId) {
    // The share scaling matches getTripExpenses(). For example, 50 spent against a 100 home total
    // with a 25 share gives 50 * 25 / 100 = 12.5 and a total of 25. Refunds are not negated, and
    // the flag is passed on instead.
    final String _sql = "\n" +
            "        SELECT expenseId, purchase_description, purchase_datetime,\n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN \n" +
            "            (purchase_amount * users_expense_amount / expense_total) ELSE purchase_amount\n" +
            "        END as purchase_amount, refund, purchase_currency, \n" +
            "        CASE \n" +
            "            WHEN users_expense_amount IS NOT NULL THEN users_expense_amount ELSE expense_total \n" +
            "        END as expense_total, home_currency, purchase_location, category_name, category_colour, category_icon\n" +
            "        FROM expenses_table\n" +
            "        INNER JOIN categories_table\n" +
            "        ON categories_table.categoryId = expenses_table.category_id\n" +
            "        LEFT JOIN shared_expense_details_table\n" +
            "        ON shared_expense_details_table.expense_id = expenses_table.expenseId\n" +
            "        WHERE purchase_location IS NOT NULL\n" +
            "        AND trip_id = ?\n" +
            "        AND (user_id = ? OR user_id IS NULL)\n" +
            "    ";
    // Two slots: tripId and the userId used by the share filter.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The watched tables match the three the SQL reads.
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table","categories_table","shared_expense_details_table"}, false, new Callable<List<MapMarker>>() {
      @Override
      public List<MapMarker> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<MapMarker> _result = new ArrayList<MapMarker>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MapMarker _item;
            final String _tmpExpenseId;
            _tmpExpenseId = _cursor.getString(0);
            final String _tmpPurchaseDescription;
            // The description is optional and may be null on a marker.
            if (_cursor.isNull(1)) {
              _tmpPurchaseDescription = null;
            } else {
              _tmpPurchaseDescription = _cursor.getString(1);
            }
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            final OffsetDateTime _tmpPurchaseDatetime;
            final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
            if (_tmp_1 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.OffsetDateTime', but it was NULL.");
            } else {
              _tmpPurchaseDatetime = _tmp_1;
            }
            final double _tmpPurchaseAmount;
            _tmpPurchaseAmount = _cursor.getDouble(3);
            final boolean _tmpRefund;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(4);
            _tmpRefund = _tmp_2 != 0;
            final String _tmpPurchaseCurrency;
            _tmpPurchaseCurrency = _cursor.getString(5);
            final double _tmpExpenseTotal;
            _tmpExpenseTotal = _cursor.getDouble(6);
            final String _tmpHomeCurrency;
            _tmpHomeCurrency = _cursor.getString(7);
            final String _tmp_3;
            if (_cursor.isNull(8)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(8);
            }
            final PurchaseLocation _tmpPurchaseLocation;
            // The SQL already excludes NULL locations, so this check fires only when stored
            // non-null text converts to a null location. The whole marker list then fails rather
            // than returning a marker without a position.
            _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
            if (_tmpPurchaseLocation == null) {
              throw new IllegalStateException("Expected NON-NULL 'app.meldazo.wanderlust.database.PurchaseLocation', but it was NULL.");
            }
            final String _tmpCategoryName;
            _tmpCategoryName = _cursor.getString(9);
            final String _tmpCategoryColour;
            _tmpCategoryColour = _cursor.getString(10);
            final String _tmpCategoryIcon;
            _tmpCategoryIcon = _cursor.getString(11);
            _item = new MapMarker(_tmpExpenseId,_tmpPurchaseDescription,_tmpPurchaseDatetime,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseCurrency,_tmpExpenseTotal,_tmpHomeCurrency,_tmpPurchaseLocation,_tmpCategoryName,_tmpCategoryColour,_tmpCategoryIcon);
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

  // Blocking check for a row with this id. EXISTS returns exactly one row holding 0 or 1, so the
  // result reduces to that value, and the null paths fall back to false.
  @Override
  public boolean isExpenseInDatabase(final String expenseId) {
    final String _sql = "\n" +
            "        SELECT EXISTS(\n" +
            "            SELECT 1 FROM expenses_table WHERE expenseId = ?\n" +
            "        )\n" +
            "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      // Maps 1 to true and 0 to false; a null reading becomes false.
      return _result != null ? _result != 0 : false;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking check for at least one expense in the trip, from any user, since only expenses_table
  // is read. EXISTS stops at the first match.
  @Override
  public boolean doesTripHaveExpenses(final String tripId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM expenses_table WHERE trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result != null ? _result != 0 : false;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Live form of doesTripHaveExpenses(), rerun on every change to expenses_table.
  @Override
  public LiveData<Boolean> doesTripHaveExpensesLive(final String tripId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM expenses_table WHERE trip_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, tripId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"expenses_table"}, false, new Callable<Boolean>() {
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
            // Unlike the blocking checks, this passes a null on as null instead of false. With
            // EXISTS the value is always 0 or 1.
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
        // Releases the pooled query only when the callable is collected, as in the other LiveData
        // queries.
        _statement.release();
      }
    });
  }

  // Blocking check whether any expense in any trip uses this payment method id.
  @Override
  public boolean doesPaymentMethodHaveExpenses(final String paymentId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM expenses_table WHERE payment_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, paymentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result != null ? _result != 0 : false;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking check whether any expense in any trip uses this category id.
  @Override
  public boolean doesCategoryHaveExpenses(final String categoryId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM expenses_table WHERE category_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result != null ? _result != 0 : false;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking load, across all trips, of expenses with a non-null expense_image whose ids are
  // absent from the list. An empty list returns every expense that has an image.
  @Override
  public List<Expense> getExpensesWithImagesNotInList(final List<String> expenseIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM expenses_table WHERE expense_image IS NOT NULL AND expenseId NOT IN (");
    final int _inputSize = expenseIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The count again equals the placeholders appended; there is no fixed parameter before them.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : expenseIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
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
      final int _cursorIndexOfSharedPaymentMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "shared_payment_id");
      final int _cursorIndexOfHomeCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "home_currency");
      final int _cursorIndexOfExpenseTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_total");
      final int _cursorIndexOfConversionFee = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee");
      final int _cursorIndexOfExchangeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "exchange_rate");
      final int _cursorIndexOfExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_image");
      final int _cursorIndexOfFirebaseExpenseImage = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_expense_image");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<Expense> _result = new ArrayList<Expense>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Expense _item_1;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpPurchaseDate;
        _tmpPurchaseDate = _cursor.getString(_cursorIndexOfPurchaseDate);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPurchaseDateTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPurchaseDateTime);
        }
        final OffsetDateTime _tmpPurchaseDateTime;
        final OffsetDateTime _tmp_1 = __converters.dateStringToDateTime(_tmp);
        if (_tmp_1 == null) {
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
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfPurchaseLocation)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfPurchaseLocation);
        }
        final PurchaseLocation _tmpPurchaseLocation;
        _tmpPurchaseLocation = __converters.JSONToLocation(_tmp_3);
        final String _tmpPaymentMethod;
        _tmpPaymentMethod = _cursor.getString(_cursorIndexOfPaymentMethod);
        final String _tmpSharedPaymentMethod;
        if (_cursor.isNull(_cursorIndexOfSharedPaymentMethod)) {
          _tmpSharedPaymentMethod = null;
        } else {
          _tmpSharedPaymentMethod = _cursor.getString(_cursorIndexOfSharedPaymentMethod);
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
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        final Instant _tmp_5 = __converters.dateStringToInstant(_tmp_4);
        if (_tmp_5 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_5;
        }
        _item_1 = new Expense(_tmpExpenseId,_tmpPurchaseDate,_tmpPurchaseDateTime,_tmpBudgetStart,_tmpBudgetEnd,_tmpPurchaseDescription,_tmpTripId,_tmpCategoryId,_tmpPurchaseCurrency,_tmpPurchaseAmount,_tmpRefund,_tmpPurchaseNote,_tmpPurchaseCountry,_tmpPurchaseLocation,_tmpPaymentMethod,_tmpSharedPaymentMethod,_tmpHomeCurrency,_tmpExpenseTotal,_tmpConversionFee,_tmpExchangeRate,_tmpExpenseImage,_tmpFirebaseExpenseImage,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Blocking check whether any expense uses the currency code as its purchase currency or its home
  // currency. The same code is bound to both placeholders.
  @Override
  public boolean doesCurrencyHaveExpenses(final String currencyCode) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM expenses_table WHERE (purchase_currency = ? OR home_currency = ?))";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currencyCode);
    _argIndex = 2;
    _statement.bindString(_argIndex, currencyCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result != null ? _result != 0 : false;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reports that no converters have to be supplied from outside. The Converters instance used here
  // is created by this class itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

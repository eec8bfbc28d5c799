/*
 * Maps TempSharedExpenseDetails objects to and from rows of temp_shared_expense_details_table
 * through the Room database handle passed to the constructor. The constructor builds insert,
 * update and delete adapters and three bulk-delete statements, all tied to that one database, and
 * the public methods borrow them. Writes wrap their statement in begin, mark-successful and end,
 * so a throw rolls the write back. Reads acquire a pooled query, walk a cursor and rebuild each
 * entity, turning the stored date text back into an Instant. Every instance method runs
 * synchronously on the calling thread and first asserts it is not inside a suspending transaction.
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
 * Room DAO for temp_shared_expense_details_table, which stages shares read from Firestore until
 * every user they reference exists locally. The table has the same columns as
 * shared_expense_details_table and the same composite key (expense_id, user_id), but no foreign
 * keys. Each write runs in its own transaction; lastUpdate is stored as text through Converters.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TempSharedExpenseDetailsDao_Impl implements TempSharedExpenseDetailsDao {
  // Every adapter and statement below shares this handle, and each public method checks it against
  // suspending transactions before touching the table.
  private final RoomDatabase __db;

  // The column list in the INSERT and the bind indices must stay in step: 1 to 5 map to
  // expense_id, user_id, users_expense_amount, payer_id and last_update.
  private final EntityInsertionAdapter<TempSharedExpenseDetails> __insertionAdapterOfTempSharedExpenseDetails;

  private final EntityDeletionOrUpdateAdapter<TempSharedExpenseDetails> __deletionAdapterOfTempSharedExpenseDetails;

  private final EntityDeletionOrUpdateAdapter<TempSharedExpenseDetails> __updateAdapterOfTempSharedExpenseDetails;

  // Created here directly, so getRequiredConverters returns an empty list.
  private final Converters __converters = new Converters();

  // Holds a reusable compiled statement, so each acquire must be paired with a release; the delete
  // methods do this in an outer finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSharedExpenseDetailsForExpense;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSharedExpenseDetailsForUser;

  // An unconditional delete that empties the table, so it has no parameters to bind.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only stores the handle and defines each statement's SQL and bindings; the statements are
  // compiled later, when a method acquires them.
  public TempSharedExpenseDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempSharedExpenseDetails = new EntityInsertionAdapter<TempSharedExpenseDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempSharedExpenseDetails entity) {
        statement.bindString(1, entity.getExpenseId());
        statement.bindString(2, entity.getUserId());
        statement.bindDouble(3, entity.getUsersExpenseAmount());
        statement.bindString(4, entity.getPayerId());
        // The Instant goes through the converter as text; if the converter returns null the column
        // gets SQL NULL, and any later read of that row then throws in the row-mapping code.
        final String _tmp = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT: a second row for the same expense and user throws on the composite key.
        return "INSERT OR ABORT INTO `temp_shared_expense_details_table` (`expense_id`,`user_id`,`users_expense_amount`,`payer_id`,`last_update`) VALUES (?,?,?,?,?)";
      }
    };
    // Deletes by the composite key only; the other fields are ignored.
    this.__deletionAdapterOfTempSharedExpenseDetails = new EntityDeletionOrUpdateAdapter<TempSharedExpenseDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempSharedExpenseDetails entity) {
        statement.bindString(1, entity.getExpenseId());
        statement.bindString(2, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `temp_shared_expense_details_table` WHERE `expense_id` = ? AND `user_id` = ?";
      }
    };
    // The five insert bindings, then the key again at 6 and 7 for the WHERE clause.
    this.__updateAdapterOfTempSharedExpenseDetails = new EntityDeletionOrUpdateAdapter<TempSharedExpenseDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempSharedExpenseDetails entity) {
        statement.bindString(1, entity.getExpenseId());
        statement.bindString(2, entity.getUserId());
        statement.bindDouble(3, entity.getUsersExpenseAmount());
        statement.bindString(4, entity.getPayerId());
        final String _tmp = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        // Indices 1 and 2 set the key columns to the values that 6 and 7 match on, so a row's key
        // never changes. For example, entity ("e1","u1") binds e1,u1 at 1,2 and again at 6,7,
        // rewriting only that row's amount, payer and date.
        statement.bindString(6, entity.getExpenseId());
        statement.bindString(7, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `temp_shared_expense_details_table` SET `expense_id` = ?,`user_id` = ?,`users_expense_amount` = ?,`payer_id` = ?,`last_update` = ? WHERE `expense_id` = ? AND `user_id` = ?";
      }
    };
    this.__preparedStmtOfDeleteSharedExpenseDetailsForExpense = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every share of the given expense, whatever user holds it.
        final String _query = "DELETE FROM temp_shared_expense_details_table WHERE expense_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSharedExpenseDetailsForUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every share held by the given user, across all expenses.
        final String _query = "DELETE FROM temp_shared_expense_details_table WHERE user_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_shared_expense_details_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final TempSharedExpenseDetails sharedExpenseDetails) {
    // Room's guard against running this blocking call inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTempSharedExpenseDetails.insert(sharedExpenseDetails);
      // Reached only if the insert did not throw. On a duplicate key, for example, this is
      // skipped, and endTransaction below rolls the insert back before the exception leaves.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TempSharedExpenseDetails sharedExpenseDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but it is dropped here. An entity whose key is
      // not in the table changes zero rows and raises no error, so callers cannot tell this apart
      // from a real update.
      __updateAdapterOfTempSharedExpenseDetails.handle(sharedExpenseDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TempSharedExpenseDetails sharedExpenseDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the key fields are bound; if no row has that key nothing is removed and no error is
      // raised.
      __deletionAdapterOfTempSharedExpenseDetails.handle(sharedExpenseDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // No ORDER BY, so row order is unspecified.
  @Override
  public List<TempSharedExpenseDetails> getAllTempSharedExpenseDetails() {
    final String _sql = "SELECT * FROM temp_shared_expense_details_table";
    // A pooled query with zero bind arguments. The finally block closes the cursor and releases
    // the query, so it goes back to the pool even when mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; if a column is
      // missing, this throws before any row is read.
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsersExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "users_expense_amount");
      final int _cursorIndexOfPayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "payer_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // Pre-sized to the row count; an empty table yields an empty list, never null.
      final List<TempSharedExpenseDetails> _result = new ArrayList<TempSharedExpenseDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempSharedExpenseDetails _item;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final double _tmpUsersExpenseAmount;
        _tmpUsersExpenseAmount = _cursor.getDouble(_cursorIndexOfUsersExpenseAmount);
        final String _tmpPayerId;
        _tmpPayerId = _cursor.getString(_cursorIndexOfPayerId);
        final Instant _tmpLastUpdate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // A NULL column reaches the converter as null. Whenever the converter gives back null, the
        // whole call throws and any rows already mapped are discarded, so callers never get a
        // partial list.
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        // Constructor arguments follow the column order: expense, user, amount, payer, date.
        _item = new TempSharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TempSharedExpenseDetails> getSharedExpenseDetailsForUser(final String userId) {
    final String _sql = "SELECT * FROM temp_shared_expense_details_table WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indices are 1-based; the single placeholder takes userId, and a user with no staged
    // shares gives an empty list.
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsersExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "users_expense_amount");
      final int _cursorIndexOfPayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "payer_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<TempSharedExpenseDetails> _result = new ArrayList<TempSharedExpenseDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempSharedExpenseDetails _item;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final double _tmpUsersExpenseAmount;
        _tmpUsersExpenseAmount = _cursor.getDouble(_cursorIndexOfUsersExpenseAmount);
        final String _tmpPayerId;
        _tmpPayerId = _cursor.getString(_cursorIndexOfPayerId);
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
        _item = new TempSharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TempSharedExpenseDetails> getSharedExpenseDetailsForExpense(final String expenseId) {
    final String _sql = "SELECT * FROM temp_shared_expense_details_table WHERE expense_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The lone placeholder takes expenseId; an expense with no staged shares gives an empty list
    // rather than null.
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsersExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "users_expense_amount");
      final int _cursorIndexOfPayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "payer_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<TempSharedExpenseDetails> _result = new ArrayList<TempSharedExpenseDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempSharedExpenseDetails _item;
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final double _tmpUsersExpenseAmount;
        _tmpUsersExpenseAmount = _cursor.getDouble(_cursorIndexOfUsersExpenseAmount);
        final String _tmpPayerId;
        _tmpPayerId = _cursor.getString(_cursorIndexOfPayerId);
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
        _item = new TempSharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Matches the full composite key, so at most one row comes back. Returns null when there is
  // none, although the declared Kotlin type is non-null.
  @Override
  public TempSharedExpenseDetails getSharedExpenseDetailsForUserByExpenseId(final String userId,
      final String expenseId) {
    final String _sql = "SELECT * FROM temp_shared_expense_details_table WHERE expense_id = ? AND user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bind order follows the SQL, not the parameter list: expenseId fills placeholder 1 and userId
    // placeholder 2. So a call with ("u1","e1") queries expense_id = 'e1' AND user_id = 'u1'.
    _statement.bindString(_argIndex, expenseId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsersExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "users_expense_amount");
      final int _cursorIndexOfPayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "payer_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final TempSharedExpenseDetails _result;
      // Reads only the first row, since the full key allows no second one.
      if (_cursor.moveToFirst()) {
        final String _tmpExpenseId;
        _tmpExpenseId = _cursor.getString(_cursorIndexOfExpenseId);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final double _tmpUsersExpenseAmount;
        _tmpUsersExpenseAmount = _cursor.getDouble(_cursorIndexOfUsersExpenseAmount);
        final String _tmpPayerId;
        _tmpPayerId = _cursor.getString(_cursorIndexOfPayerId);
        final Instant _tmpLastUpdate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // The same null rule as the list reads applies: a stored date the converter cannot turn
        // into an Instant throws instead of returning the row.
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _result = new TempSharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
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
  public void deleteSharedExpenseDetailsForExpense(final String expenseId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins. The outer finally
    // releases it even if beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSharedExpenseDetailsForExpense.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, expenseId);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns how many rows were removed, and the count is discarded; zero
        // matches is not an error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteSharedExpenseDetailsForExpense.release(_stmt);
    }
  }

  @Override
  public void deleteSharedExpenseDetailsForUser(final String userId) {
    __db.assertNotSuspendingTransaction();
    // Acquiring and releasing follow the same pattern as the per-expense delete, so the borrowed
    // statement is returned on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSharedExpenseDetailsForUser.acquire();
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
      __preparedStmtOfDeleteSharedExpenseDetailsForUser.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes all rows in one statement inside its own transaction, so a failure leaves the
        // table as it was.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // With userId fixed, the composite key already makes each expense_id appear once.
  @Override
  public List<String> getSharedExpenseIdsForUser(final String userId) {
    final String _sql = "SELECT DISTINCT expense_id FROM temp_shared_expense_details_table WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only expense_id is selected, so it is always at column index 0.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // With expenseId fixed, the key already makes each user_id appear once.
  @Override
  public List<String> getSharedUserIdsForExpense(final String expenseId) {
    final String _sql = "SELECT DISTINCT user_id FROM temp_shared_expense_details_table WHERE expense_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An expense with no staged shares gives an empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only user_id is selected, so index 0 holds it for every row.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // Returns the same immutable empty list on every call, so callers must not try to add to it.
    return Collections.emptyList();
  }
}

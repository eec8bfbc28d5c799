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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meldazo.wanderlust.firebase.FirestoreSharedAmount;
import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO implementation for shared_expense_details_table. One row holds one user's share of one
 * expense: users_expense_amount is that share in the expense's home currency (the same currency as
 * expense_total), and payer_id is the user who paid the whole expense. Every row of an expense
 * carries the same payer_id, and the payer may hold a share of their own.
 *
 * The balance queries work pairwise between the current user and each other user, matching how
 * DebtSettlementDao_Impl signs settlements. A positive balance means the other user owes the
 * current user, a negative one means the current user owes the other user.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SharedExpenseDetailsDao_Impl implements SharedExpenseDetailsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SharedExpenseDetails> __insertionAdapterOfSharedExpenseDetails;

  private final EntityDeletionOrUpdateAdapter<SharedExpenseDetails> __deletionAdapterOfSharedExpenseDetails;

  private final EntityDeletionOrUpdateAdapter<SharedExpenseDetails> __updateAdapterOfSharedExpenseDetails;

  // Created here directly, so getRequiredConverters returns an empty list.
  private final Converters __converters = new Converters();

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllSharedExpenseDetailsForExpense;

  public SharedExpenseDetailsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter positions 1 to 5 follow the column order in createQuery.
    this.__insertionAdapterOfSharedExpenseDetails = new EntityInsertionAdapter<SharedExpenseDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedExpenseDetails entity) {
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
      }

      @Override
      protected String createQuery() {
        // OR REPLACE: a second share for the same expense and user overwrites the stored one
        // instead of failing on the composite key.
        return "INSERT OR REPLACE INTO `shared_expense_details_table` (`expense_id`,`user_id`,`users_expense_amount`,`payer_id`,`last_update`) VALUES (?,?,?,?,?)";
      }
    };
    // Deletes by the composite key (expense_id, user_id); the other fields are ignored.
    this.__deletionAdapterOfSharedExpenseDetails = new EntityDeletionOrUpdateAdapter<SharedExpenseDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedExpenseDetails entity) {
        statement.bindString(1, entity.getExpenseId());
        statement.bindString(2, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `shared_expense_details_table` WHERE `expense_id` = ? AND `user_id` = ?";
      }
    };
    // Same five bindings as the insert, plus positions 6 and 7 for the key in the WHERE clause.
    this.__updateAdapterOfSharedExpenseDetails = new EntityDeletionOrUpdateAdapter<SharedExpenseDetails>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedExpenseDetails entity) {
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
        statement.bindString(6, entity.getExpenseId());
        statement.bindString(7, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `shared_expense_details_table` SET `expense_id` = ?,`user_id` = ?,`users_expense_amount` = ?,`payer_id` = ?,`last_update` = ? WHERE `expense_id` = ? AND `user_id` = ?";
      }
    };
    // Removes every share of every expense.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shared_expense_details_table";
        return _query;
      }
    };
    // Removes every user's share of one expense; shares of other expenses stay.
    this.__preparedStmtOfDeleteAllSharedExpenseDetailsForExpense = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM shared_expense_details_table WHERE expense_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SharedExpenseDetails sharedExpenseDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSharedExpenseDetails.insert(sharedExpenseDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SharedExpenseDetails sharedExpenseDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSharedExpenseDetails.handle(sharedExpenseDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SharedExpenseDetails sharedExpenseDetails) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSharedExpenseDetails.handle(sharedExpenseDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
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
  public void deleteAllSharedExpenseDetailsForExpense(final String expenseId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllSharedExpenseDetailsForExpense.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfDeleteAllSharedExpenseDetailsForExpense.release(_stmt);
    }
  }

  // Every share of one expense, one row per user.
  @Override
  public List<SharedExpenseDetails> getSharedExpenseDetailsForExpense(final String expenseId) {
    final String _sql = "SELECT * FROM shared_expense_details_table WHERE expense_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsersExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "users_expense_amount");
      final int _cursorIndexOfPayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "payer_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<SharedExpenseDetails> _result = new ArrayList<SharedExpenseDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SharedExpenseDetails _item;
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
        _item = new SharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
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
  public SharedExpenseDetails getSharedExpenseDetails(final String userId, final String expenseId) {
    final String _sql = "SELECT * FROM shared_expense_details_table WHERE user_id = ? AND expense_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfExpenseId = CursorUtil.getColumnIndexOrThrow(_cursor, "expense_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfUsersExpenseAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "users_expense_amount");
      final int _cursorIndexOfPayerId = CursorUtil.getColumnIndexOrThrow(_cursor, "payer_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final SharedExpenseDetails _result;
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
        final Instant _tmp_1 = __converters.dateStringToInstant(_tmp);
        if (_tmp_1 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_1;
        }
        _result = new SharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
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
  public List<String> getSharedUserIdsForExpense(final String expenseId) {
    final String _sql = "SELECT DISTINCT user_id FROM shared_expense_details_table WHERE expense_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A user counts as having shared expenses when they hold a share or paid a shared expense,
  // because deleting a payer would cascade to the shares they paid for (payer_id references
  // shared_users_table).
  @Override
  public boolean doesUserHaveSharedExpenses(final String userId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_expense_details_table WHERE user_id = ? OR payer_id = ?)";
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
  public List<String> getSharedExpenseIdsForUser(final String userId) {
    final String _sql = "SELECT DISTINCT expense_id FROM shared_expense_details_table WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isExpenseShared(final String expenseId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_expense_details_table WHERE expense_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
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

  // Every share row in which the user is the sharer or the payer. The caller that replaces an
  // anonymous id rewrites both user_id and payer_id from these rows, as
  // DebtSettlementDao_Impl.getAllDebtSettlementsForUser returns both sides of a settlement.
  @Override
  public List<SharedExpenseDetails> getAllSharedExpensesForUser(final String userId) {
    final String _sql = "SELECT * FROM shared_expense_details_table WHERE user_id = ? OR payer_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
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
      final List<SharedExpenseDetails> _result = new ArrayList<SharedExpenseDetails>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SharedExpenseDetails _item;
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
        _item = new SharedExpenseDetails(_tmpExpenseId,_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // One row per other user who shares at least one expense of the trip with the current user,
  // either as payer of a share the current user holds or as holder of a share the current user
  // paid. Rows are ordered by name. The balance is in the trip's home currency, signed from the
  // current user's side:
  //   payer = current user, share of X:  +users_expense_amount (X owes the current user)
  //   payer = X, share of current user:  -users_expense_amount (the current user owes X)
  // and the sign is flipped for refunds (refund = 1), as ExpenseDao_Impl negates refunds. Shares
  // between two other users, and the current user's share of their own payment, do not count.
  // Example: the current user pays 90 split 30/30/30 with X and Y, and X pays 40 split 20/20 with
  // the current user: X gets 30 - 20 = 10, Y gets 30. TOTAL gives 0.0 rather than NULL.
  // users_expense_amount is already in the expense's home currency (the expense_total split), so
  // no exchange rate is applied; the currency label is the trip's home_currency, as in
  // DebtSettlementDao_Impl.getSummedDebtSettlementsForTrip, whose totals are subtracted from these.
  @Override
  public LiveData<List<SharedUserBalance>> getSharedUserBalances(final String tripId,
      final String currentUserId) {
    final String _sql = "\n"
            + "        SELECT shared_users_table.userId AS userId, shared_users_table.name AS name, \n"
            + "        shared_users_table.photo AS photo, trips_table.home_currency AS currency, TOTAL(CASE\n"
            + "            WHEN shared_expense_details_table.payer_id = ? AND expenses_table.refund = 1 THEN -shared_expense_details_table.users_expense_amount\n"
            + "            WHEN shared_expense_details_table.payer_id = ? THEN shared_expense_details_table.users_expense_amount\n"
            + "            WHEN expenses_table.refund = 1 THEN shared_expense_details_table.users_expense_amount\n"
            + "            ELSE -shared_expense_details_table.users_expense_amount\n"
            + "        END) AS balance\n"
            + "        FROM shared_expense_details_table\n"
            + "        INNER JOIN expenses_table ON expenses_table.expenseId = shared_expense_details_table.expense_id\n"
            + "        INNER JOIN trips_table ON trips_table.tripId = expenses_table.trip_id\n"
            + "        INNER JOIN shared_users_table ON shared_users_table.userId = CASE\n"
            + "            WHEN shared_expense_details_table.payer_id = ? THEN shared_expense_details_table.user_id\n"
            + "            ELSE shared_expense_details_table.payer_id\n"
            + "        END\n"
            + "        WHERE expenses_table.trip_id = ?\n"
            + "        AND ((shared_expense_details_table.payer_id = ? AND shared_expense_details_table.user_id != ?)\n"
            + "            OR (shared_expense_details_table.user_id = ? AND shared_expense_details_table.payer_id != ?))\n"
            + "        GROUP BY shared_users_table.userId\n"
            + "        ORDER BY shared_users_table.name\n"
            + "    ";
    // Eight placeholders: 1 and 2 are currentUserId for the sign CASE, 3 for the join CASE, 4 is
    // tripId, and 5 to 8 are currentUserId for the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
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
    _argIndex = 8;
    _statement.bindString(_argIndex, currentUserId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_expense_details_table",
        "expenses_table","trips_table","shared_users_table"}, false, new Callable<List<SharedUserBalance>>() {
      @Override
      public List<SharedUserBalance> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = 0;
          final int _cursorIndexOfName = 1;
          final int _cursorIndexOfPhoto = 2;
          final int _cursorIndexOfCurrency = 3;
          final int _cursorIndexOfBalance = 4;
          final List<SharedUserBalance> _result = new ArrayList<SharedUserBalance>(_cursor.getCount());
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
            final double _item_balance;
            _item_balance = _cursor.getDouble(_cursorIndexOfBalance);
            _result.add(new SharedUserBalance(_item_userId,_item_name,_item_photo,_item_currency,_item_balance));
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

  // Same rows and sign as getSharedUserBalances: per other user, what they owe the current user
  // from the current user's payments minus what the current user owes them from theirs, refunds
  // negated, in the trip's home currency. DebtSettlementViewModel subtracts the summed settlements
  // from these.
  @Override
  public LiveData<List<SharedUserBalance>> getSharedUserBalancesForDebtSettlement(
      final String tripId, final String currentUserId) {
    final String _sql = "\n"
            + "        SELECT shared_users_table.userId AS userId, shared_users_table.name AS name, \n"
            + "        shared_users_table.photo AS photo, trips_table.home_currency AS currency, TOTAL(CASE\n"
            + "            WHEN shared_expense_details_table.payer_id = ? AND expenses_table.refund = 1 THEN -shared_expense_details_table.users_expense_amount\n"
            + "            WHEN shared_expense_details_table.payer_id = ? THEN shared_expense_details_table.users_expense_amount\n"
            + "            WHEN expenses_table.refund = 1 THEN shared_expense_details_table.users_expense_amount\n"
            + "            ELSE -shared_expense_details_table.users_expense_amount\n"
            + "        END) AS balance\n"
            + "        FROM shared_expense_details_table\n"
            + "        INNER JOIN expenses_table ON expenses_table.expenseId = shared_expense_details_table.expense_id\n"
            + "        INNER JOIN trips_table ON trips_table.tripId = expenses_table.trip_id\n"
            + "        INNER JOIN shared_users_table ON shared_users_table.userId = CASE\n"
            + "            WHEN shared_expense_details_table.payer_id = ? THEN shared_expense_details_table.user_id\n"
            + "            ELSE shared_expense_details_table.payer_id\n"
            + "        END\n"
            + "        WHERE expenses_table.trip_id = ?\n"
            + "        AND ((shared_expense_details_table.payer_id = ? AND shared_expense_details_table.user_id != ?)\n"
            + "            OR (shared_expense_details_table.user_id = ? AND shared_expense_details_table.payer_id != ?))\n"
            + "        GROUP BY shared_users_table.userId\n"
            + "        ORDER BY shared_users_table.name\n"
            + "    ";
    // Same eight placeholders as getSharedUserBalances.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 8);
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
    _argIndex = 8;
    _statement.bindString(_argIndex, currentUserId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_expense_details_table",
        "expenses_table","trips_table","shared_users_table"}, false, new Callable<List<SharedUserBalance>>() {
      @Override
      public List<SharedUserBalance> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = 0;
          final int _cursorIndexOfName = 1;
          final int _cursorIndexOfPhoto = 2;
          final int _cursorIndexOfCurrency = 3;
          final int _cursorIndexOfBalance = 4;
          final List<SharedUserBalance> _result = new ArrayList<SharedUserBalance>(_cursor.getCount());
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
            final double _item_balance;
            _item_balance = _cursor.getDouble(_cursorIndexOfBalance);
            _result.add(new SharedUserBalance(_item_userId,_item_name,_item_photo,_item_currency,_item_balance));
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

  // The same pairwise balance, narrowed to sharedUserId: positive when sharedUserId owes the
  // current user, negative when the current user owes sharedUserId, in the trip's home currency.
  // GROUP BY on the fixed user gives at most one row; with no shared expense between the two
  // users in the trip the value is null, not a zero balance, like
  // DebtSettlementDao_Impl.getSingleSummedDebtSettlementsForTrip.
  @Override
  public LiveData<BalanceAndCurrency> getSingleSharedUserBalanceForDebtSettlement(
      final String sharedUserId, final String tripId, final String currentUserId) {
    final String _sql = "\n"
            + "        SELECT trips_table.home_currency AS currency, TOTAL(CASE\n"
            + "            WHEN shared_expense_details_table.payer_id = ? AND expenses_table.refund = 1 THEN -shared_expense_details_table.users_expense_amount\n"
            + "            WHEN shared_expense_details_table.payer_id = ? THEN shared_expense_details_table.users_expense_amount\n"
            + "            WHEN expenses_table.refund = 1 THEN shared_expense_details_table.users_expense_amount\n"
            + "            ELSE -shared_expense_details_table.users_expense_amount\n"
            + "        END) AS balance\n"
            + "        FROM shared_expense_details_table\n"
            + "        INNER JOIN expenses_table ON expenses_table.expenseId = shared_expense_details_table.expense_id\n"
            + "        INNER JOIN trips_table ON trips_table.tripId = expenses_table.trip_id\n"
            + "        INNER JOIN shared_users_table ON shared_users_table.userId = CASE\n"
            + "            WHEN shared_expense_details_table.payer_id = ? THEN shared_expense_details_table.user_id\n"
            + "            ELSE shared_expense_details_table.payer_id\n"
            + "        END\n"
            + "        WHERE shared_users_table.userId = ?\n"
            + "        AND expenses_table.trip_id = ?\n"
            + "        AND ((shared_expense_details_table.payer_id = ? AND shared_expense_details_table.user_id != ?)\n"
            + "            OR (shared_expense_details_table.user_id = ? AND shared_expense_details_table.payer_id != ?))\n"
            + "        GROUP BY shared_users_table.userId\n"
            + "    ";
    // Nine placeholders: 1 to 3 are currentUserId for the CASE expressions, 4 is sharedUserId, 5
    // is tripId, and 6 to 9 are currentUserId for the WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 9);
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
    _argIndex = 8;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 9;
    _statement.bindString(_argIndex, currentUserId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_expense_details_table",
        "expenses_table","trips_table","shared_users_table"}, false, new Callable<BalanceAndCurrency>() {
      @Override
      public BalanceAndCurrency call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCurrency = 0;
          final int _cursorIndexOfBalance = 1;
          final BalanceAndCurrency _result;
          if (_cursor.moveToFirst()) {
            final String _tmpCurrency;
            _tmpCurrency = _cursor.getString(_cursorIndexOfCurrency);
            final double _tmpBalance;
            _tmpBalance = _cursor.getDouble(_cursorIndexOfBalance);
            _result = new BalanceAndCurrency(_tmpCurrency,_tmpBalance);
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

  // One entry per share of the expense, carrying the payer id the Firestore writer reads from the
  // first entry. The composite key allows one share per user, so no summing is needed. Ordered
  // by user_id so the first entry is stable.
  @Override
  public List<FirestoreSharedAmount> getSharedAmountsForFirestoreExpense(final String expenseId) {
    final String _sql = "SELECT user_id, users_expense_amount, payer_id FROM shared_expense_details_table WHERE expense_id = ? ORDER BY user_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, expenseId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = 0;
      final int _cursorIndexOfUsersExpenseAmount = 1;
      final int _cursorIndexOfPayerId = 2;
      final List<FirestoreSharedAmount> _result = new ArrayList<FirestoreSharedAmount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Double _tmpUsersExpenseAmount;
        if (_cursor.isNull(_cursorIndexOfUsersExpenseAmount)) {
          _tmpUsersExpenseAmount = null;
        } else {
          _tmpUsersExpenseAmount = _cursor.getDouble(_cursorIndexOfUsersExpenseAmount);
        }
        final String _tmpPayerId;
        if (_cursor.isNull(_cursorIndexOfPayerId)) {
          _tmpPayerId = null;
        } else {
          _tmpPayerId = _cursor.getString(_cursorIndexOfPayerId);
        }
        _result.add(new FirestoreSharedAmount(_tmpUserId,_tmpUsersExpenseAmount,_tmpPayerId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The join to expenses_table supplies the trip id, which shares do not store. True if the user
  // holds a share of, or paid for, any shared expense of that trip, so a companion who paid is
  // not removed from the trip either.
  @Override
  public boolean doesUserHaveSharedExpensesForTrip(final String userId, final String tripId) {
    final String _sql = "\n"
            + "        SELECT EXISTS(SELECT 1 FROM shared_expense_details_table\n"
            + "        INNER JOIN expenses_table ON shared_expense_details_table.expense_id = expenses_table.expenseId\n"
            + "        WHERE (shared_expense_details_table.user_id = ? OR shared_expense_details_table.payer_id = ?)\n"
            + "        AND expenses_table.trip_id = ?)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    _statement.bindString(_argIndex, userId);
    _argIndex = 3;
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

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

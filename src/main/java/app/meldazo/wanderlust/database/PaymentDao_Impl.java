/*
 * Stores payment methods in payments_table and reads them back as Payment objects. Writes use
 * prepared adapters that share bindPayment for column binding, plus two shared DELETE statements.
 * Each blocking write runs in its own transaction that rolls back if the statement throws. Every
 * read, whether blocking or LiveData, hands its cursor to readPayments, so a column change touches
 * bindPayment and readPayments and nothing else. clearAndPopulatePaymentMethods wraps the
 * interface's default delete-then-insert in one outer transaction, and the inner calls nest inside
 * it.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for payments_table. Every method blocks the calling thread, except the two that
 * return LiveData, which run their query when observed and again after each change to
 * payments_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentDao_Impl implements PaymentDao {
  // Database that runs every statement; its invalidation tracker also drives the two LiveData
  // queries.
  private final RoomDatabase __db;

  // One INSERT OR REPLACE adapter serves both insert overloads.
  private final EntityInsertionAdapter<Payment> __insertionAdapterOfPayment;

  // Deletes by paymentId alone; the rest of the Payment has no effect.
  private final EntityDeletionOrUpdateAdapter<Payment> __deletionAdapterOfPayment;

  // Rewrites all six columns of the row whose paymentId equals the object's.
  private final EntityDeletionOrUpdateAdapter<Payment> __updateAdapterOfPayment;

  // Compiled once and reused; each use must pair acquire with release in a finally so the
  // statement is returned.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Single-parameter DELETE; the id is bound at index 1 in deletePaymentById.
  private final SharedSQLiteStatement __preparedStmtOfDeletePaymentById;

  // Converts last_update between Instant and its ISO-8601 text form.
  private final Converters __converters = new Converters();

  public PaymentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPayment = new EntityInsertionAdapter<Payment>(__db) {
      @Override
      protected String createQuery() {
        // Both insert methods are declared with REPLACE, so a row with an existing paymentId is
        // overwritten.
        return "INSERT OR REPLACE INTO `payments_table` (`paymentId`,`payment_name`,`payment_currency`,`conversion_fee_rate`,`payment_hidden`,`last_update`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Payment value) {
        // bindPayment fills indexes 1 to 6, all the insert needs.
        bindPayment(stmt, value);
      }
    };
    this.__deletionAdapterOfPayment = new EntityDeletionOrUpdateAdapter<Payment>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `payments_table` WHERE `paymentId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Payment value) {
        // Only the id is bound, at the one parameter of the DELETE.
        stmt.bindString(1, value.getPaymentId());
      }
    };
    this.__updateAdapterOfPayment = new EntityDeletionOrUpdateAdapter<Payment>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `payments_table` SET `paymentId` = ?,`payment_name` = ?,`payment_currency` = ?,`conversion_fee_rate` = ?,`payment_hidden` = ?,`last_update` = ? WHERE `paymentId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Payment value) {
        // The six SET values use the same binding as the insert, since the SET list has the same
        // column order.
        bindPayment(stmt, value);
        // The WHERE key is the same id as in SET, so an update never moves a row to a new id.
        stmt.bindString(7, value.getPaymentId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payments_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePaymentById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payments_table WHERE paymentId = ?";
        return _query;
      }
    };
  }

  /**
   * Binds the six payments_table columns at indexes 1 to 6, in the column order of the insert and
   * update statements.
   */
  private void bindPayment(SupportSQLiteStatement stmt, Payment value) {
    // Id and name are bound with bindString directly, with no null branch as currency and fee rate
    // have.
    stmt.bindString(1, value.getPaymentId());
    stmt.bindString(2, value.getPaymentName());
    if (value.getPaymentCurrency() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getPaymentCurrency());
    }
    // A fee rate of 0.025 binds as the REAL 0.025, while a null rate leaves the column NULL, which
    // readPayments turns back into null.
    if (value.getConversionFeeRate() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindDouble(4, value.getConversionFeeRate());
    }
    // The Boolean is stored as 1 or 0.
    final int _tmp = value.getPaymentHidden() ? 1 : 0;
    stmt.bindLong(5, _tmp);
    // last_update must convert to non-null text for the row to be readable later, because
    // readPayments throws on a NULL or unparsable value.
    final String _tmp_1 = __converters.instantToDateString(value.getLastUpdate());
    if (_tmp_1 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp_1);
    }
  }

  @Override
  public void insert(final List<Payment> payments) {
    // Room's guard against calling a blocking method inside a suspending transaction runs first,
    // as in every blocking method here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All rows go in under one transaction; a failure rolls back the whole list.
      __insertionAdapterOfPayment.insert(payments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final Payment payment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, inserting a Payment whose id is stored swaps the whole stored row for this
      // one, e.g. a new name and hidden flag together.
      __insertionAdapterOfPayment.insert(payment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Payment payment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Under OR ABORT a constraint failure throws, which skips setTransactionSuccessful, so the
      // transaction rolls back. An id with no row changes nothing.
      __updateAdapterOfPayment.handle(payment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Payment payment) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on paymentId alone. The foreign key from expenses_table cascades the delete to
      // the payment's expenses.
      __deletionAdapterOfPayment.handle(payment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Payment>> getAllPaymentMethods() {
    // Shown methods (payment_hidden 0) come before hidden ones (1), each sorted by name.
    final String _sql = "SELECT * FROM payments_table ORDER BY payment_hidden ASC, payment_name ASC";
    // The query object is acquired once and reused by every run of the callable; it is released
    // only in finalize, when the callable is garbage collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to payments_table marks this LiveData stale and reruns call(). false means the
    // query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"payments_table"}, false, new Callable<List<Payment>>() {
      @Override
      public List<Payment> call() throws Exception {
        // Each run opens a fresh cursor and closes it below; the pooled query stays in use for the
        // next run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readPayments(_cursor);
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
  public LiveData<List<Payment>> getShownPaymentMethods() {
    // No ORDER BY, so rows come in whatever order SQLite returns them, unlike
    // getAllPaymentMethods.
    final String _sql = "SELECT * FROM payments_table WHERE payment_hidden = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same lifecycle as getAllPaymentMethods: rerun on any payments_table write, query released
    // only in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"payments_table"}, false, new Callable<List<Payment>>() {
      @Override
      public List<Payment> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readPayments(_cursor);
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
  public Payment getPaymentDetails(final String paymentId) {
    final String _sql = "SELECT * FROM payments_table WHERE paymentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a parameter, not joined into the SQL text.
    _statement.bindString(_argIndex, paymentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An unknown id gives null; callers use that to choose between insert and update.
      final List<Payment> _rows = readPayments(_cursor);
      final Payment _result;
      if (_rows.isEmpty()) {
        _result = null;
      } else {
        // Because the REPLACE conflict is on paymentId, at most one row can match, and get(0)
        // takes it.
        _result = _rows.get(0);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the outer finally, so the shared statement
    // returns even if the delete throws.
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
  public void deletePaymentById(final String paymentId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePaymentById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction opens. An id that matches no row deletes nothing and
    // does not throw.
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
      __preparedStmtOfDeletePaymentById.release(_stmt);
    }
  }

  @Override
  public void clearAndPopulatePaymentMethods(final List<Payment> paymentMethods) {
    // The interface's default body (deleteAll, then insert) runs inside this one transaction, so a
    // failed insert also undoes the delete.
    __db.beginTransaction();
    try {
      // deleteAll and insert each open their own transaction; these nest inside this outer one and
      // commit only when it does.
      PaymentDao.DefaultImpls.clearAndPopulatePaymentMethods(PaymentDao_Impl.this, paymentMethods);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Payment> getPaymentMethodsNotInList(final List<String> paymentIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An empty list gives "NOT IN ()", which SQLite treats as true for every row.
    _stringBuilder.append("SELECT * FROM payments_table WHERE paymentId NOT IN (");
    final int _inputSize = paymentIds.size();
    // For ids ["p1","p2"] this appends "?,?", giving NOT IN (?,?); the loop below binds p1 at 1
    // and p2 at 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed parameters come before the list, so the argument count equals the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : paymentIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // A list with more ids than SQLite allows bind parameters fails here rather than returning
    // rows.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readPayments(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean doesPaymentMethodExist(final String paymentId) {
    // EXISTS always yields one row holding 0 or 1.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM payments_table WHERE paymentId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, paymentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // For a stored id the single row holds 1, which yields true; 0 yields false.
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

  /**
   * Maps every remaining row of a payments_table cursor to a Payment, finding the columns by name.
   * The caller closes the cursor.
   */
  private List<Payment> readPayments(final Cursor _cursor) {
    // Columns are found by name, so any SELECT * query on payments_table can be read here; a
    // missing column throws.
    final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentId");
    final int _cursorIndexOfPaymentName = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_name");
    final int _cursorIndexOfPaymentCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_currency");
    final int _cursorIndexOfConversionFeeRate = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_fee_rate");
    final int _cursorIndexOfPaymentHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_hidden");
    final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
    final List<Payment> _result = new ArrayList<Payment>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Payment _item;
      final String _tmpPaymentId;
      // Id and name are read with getString with no NULL branch.
      _tmpPaymentId = _cursor.getString(_cursorIndexOfPaymentId);
      final String _tmpPaymentName;
      _tmpPaymentName = _cursor.getString(_cursorIndexOfPaymentName);
      final String _tmpPaymentCurrency;
      if (_cursor.isNull(_cursorIndexOfPaymentCurrency)) {
        _tmpPaymentCurrency = null;
      } else {
        _tmpPaymentCurrency = _cursor.getString(_cursorIndexOfPaymentCurrency);
      }
      final Double _tmpConversionFeeRate;
      if (_cursor.isNull(_cursorIndexOfConversionFeeRate)) {
        _tmpConversionFeeRate = null;
      } else {
        // A NULL fee rate stays null rather than becoming 0.0, so "no fee set" and "zero fee"
        // remain distinct.
        _tmpConversionFeeRate = _cursor.getDouble(_cursorIndexOfConversionFeeRate);
      }
      final boolean _tmpPaymentHidden;
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfPaymentHidden);
      // Stored 1 gives true and 0 gives false; any other nonzero value also reads as true.
      _tmpPaymentHidden = _tmp != 0;
      final String _tmp_1;
      if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
        _tmp_1 = null;
      } else {
        _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
      }
      final Instant _tmpLastUpdate;
      _tmpLastUpdate = __converters.dateStringToInstant(_tmp_1);
      // One bad timestamp aborts the whole list; the caller's finally still closes the cursor.
      if (_tmpLastUpdate == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
      }
      // Constructor order is id, name, currency, fee rate, hidden, last update.
      _item = new Payment(_tmpPaymentId,_tmpPaymentName,_tmpPaymentCurrency,_tmpConversionFeeRate,_tmpPaymentHidden,_tmpLastUpdate);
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

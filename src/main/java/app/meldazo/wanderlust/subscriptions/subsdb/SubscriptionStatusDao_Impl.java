/*
 * Room data access for the subscriptions table, which stores one row of twelve columns per
 * SubscriptionStatus. Writes use an insert-or-replace adapter and a shared delete statement, each
 * inside a transaction on the RoomDatabase given to the constructor. updateSubscriptions runs the
 * interface's default logic inside a single transaction. Reads either return results directly on
 * the calling thread or wrap the same query in LiveData, which re-runs whenever the invalidation
 * tracker sees the subscriptions table change. Booleans are stored as 0 or 1 and read back with
 * any nonzero value as true.
 */
package app.meldazo.wanderlust.subscriptions.subsdb;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionStatusDao_Impl implements SubscriptionStatusDao {
  // Every method runs its transactions and queries on this database.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call.
  private final EntityInsertionAdapter<SubscriptionStatus> __insertionAdapterOfSubscriptionStatus;

  // One compiled DELETE statement. deleteAll acquires it and must release it after each use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SubscriptionStatusDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubscriptionStatus = new EntityInsertionAdapter<SubscriptionStatus>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) binds a primary key of 0 as NULL, which lets the database generate a key. A
        // nonzero key replaces any existing row with that key under INSERT OR REPLACE.
        return "INSERT OR REPLACE INTO `subscriptions` (`primaryKey`,`subscriptionStatusJson`,`subAlreadyOwned`,`isLocalPurchase`,`sku`,`purchaseToken`,`isEntitlementActive`,`willRenew`,`activeUntilMillisec`,`isFreeTrial`,`isGracePeriod`,`isAccountHold`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          final SubscriptionStatus entity) {
        // The parameter indexes follow the column order in the INSERT text, so reordering either
        // one means changing both.
        statement.bindLong(1, entity.getPrimaryKey());
        // A null string is bound with bindNull so the column gets SQL NULL.
        if (entity.getSubscriptionStatusJson() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSubscriptionStatusJson());
        }
        // Booleans are stored as 1 or 0. This matches the != 0 decoding in the read methods and
        // the = 1 tests in the premium queries.
        final int _tmp = entity.getSubAlreadyOwned() ? 1 : 0;
        statement.bindLong(3, _tmp);
        final int _tmp_1 = entity.isLocalPurchase() ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        if (entity.getSku() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSku());
        }
        if (entity.getPurchaseToken() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getPurchaseToken());
        }
        final int _tmp_2 = entity.isEntitlementActive() ? 1 : 0;
        statement.bindLong(7, _tmp_2);
        final int _tmp_3 = entity.getWillRenew() ? 1 : 0;
        statement.bindLong(8, _tmp_3);
        statement.bindLong(9, entity.getActiveUntilMillisec());
        final int _tmp_4 = entity.isFreeTrial() ? 1 : 0;
        statement.bindLong(10, _tmp_4);
        final int _tmp_5 = entity.isGracePeriod() ? 1 : 0;
        statement.bindLong(11, _tmp_5);
        final int _tmp_6 = entity.isAccountHold() ? 1 : 0;
        statement.bindLong(12, _tmp_6);
      }
    };
    // This statement takes no parameters and its SQL never changes, so a single compiled instance
    // can be shared.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM subscriptions";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SubscriptionStatus> subscriptions) {
    // Fails fast if this blocking call is made while a suspending transaction is in progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row is written in one transaction, so a failure part way through leaves none of the
      // list committed. An empty list commits nothing.
      __insertionAdapterOfSubscriptionStatus.insert(subscriptions);
      // Without this mark, endTransaction rolls the work back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSubscriptions(final List<SubscriptionStatus> subscriptions) {
    // Any DAO calls made by the default implementation run inside this one transaction, so they
    // all commit or roll back together.
    __db.beginTransaction();
    try {
      SubscriptionStatusDao.DefaultImpls.updateSubscriptions(this, subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared statement, or a new one if that statement is busy. The outer
    // finally releases it even when the delete throws.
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
  public LiveData<List<SubscriptionStatus>> getAll() {
    final String _sql = "SELECT * FROM subscriptions";
    // The query has no bind arguments. The query object comes from a pool and must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again each time the subscriptions table is invalidated while the LiveData
    // is observed. The false argument means it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscriptions"}, false, new Callable<List<SubscriptionStatus>>() {
      @Override
      public List<SubscriptionStatus> call() throws Exception {
        // A new cursor is opened on every run and closed in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the order of SELECT * does not matter. A missing column
          // throws instead.
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          final int _cursorIndexOfSubscriptionStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatusJson");
          final int _cursorIndexOfSubAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "subAlreadyOwned");
          final int _cursorIndexOfLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
          final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
          final int _cursorIndexOfEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
          final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "willRenew");
          final int _cursorIndexOfActiveUntilMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "activeUntilMillisec");
          final int _cursorIndexOfIsFreeTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeTrial");
          final int _cursorIndexOfIsGracePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "isGracePeriod");
          final int _cursorIndexOfIsAccountHold = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountHold");
          // The list is sized from getCount. An empty table yields an empty list, not null.
          final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SubscriptionStatus _item;
            final int _tmpPrimaryKey;
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            final String _tmpSubscriptionStatusJson;
            if (_cursor.isNull(_cursorIndexOfSubscriptionStatusJson)) {
              _tmpSubscriptionStatusJson = null;
            } else {
              _tmpSubscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
            }
            final boolean _tmpSubAlreadyOwned;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
            // Any nonzero value reads as true.
            _tmpSubAlreadyOwned = _tmp != 0;
            final boolean _tmpLocalPurchase;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPurchase);
            _tmpLocalPurchase = _tmp_1 != 0;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            final String _tmpPurchaseToken;
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _tmpPurchaseToken = null;
            } else {
              _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            final boolean _tmpEntitlementActive;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfEntitlementActive);
            _tmpEntitlementActive = _tmp_2 != 0;
            final boolean _tmpWillRenew;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfWillRenew);
            _tmpWillRenew = _tmp_3 != 0;
            final long _tmpActiveUntilMillisec;
            _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillis);
            final boolean _tmpIsFreeTrial;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsFreeTrial);
            _tmpIsFreeTrial = _tmp_4 != 0;
            final boolean _tmpIsGracePeriod;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
            _tmpIsGracePeriod = _tmp_5 != 0;
            final boolean _tmpIsAccountHold;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsAccountHold);
            _tmpIsAccountHold = _tmp_6 != 0;
            // The arguments follow the table's column order and must match the order of the
            // SubscriptionStatus constructor parameters.
            _item = new SubscriptionStatus(_tmpPrimaryKey,_tmpSubscriptionStatusJson,_tmpSubAlreadyOwned,_tmpLocalPurchase,_tmpSku,_tmpPurchaseToken,_tmpEntitlementActive,_tmpWillRenew,_tmpActiveUntilMillisec,_tmpIsFreeTrial,_tmpIsGracePeriod,_tmpIsAccountHold);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query outlives individual runs of call, so it is released only when this
        // Callable is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public List<SubscriptionStatus> getAllImmutable() {
    // The same rows as getAll, read once on the calling thread instead of through LiveData.
    final String _sql = "SELECT * FROM subscriptions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
      final int _cursorIndexOfSubscriptionStatusJson = CursorUtil.getColumnIndexOrThrow(_cursor, "subscriptionStatusJson");
      final int _cursorIndexOfSubAlreadyOwned = CursorUtil.getColumnIndexOrThrow(_cursor, "subAlreadyOwned");
      final int _cursorIndexOfLocalPurchase = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocalPurchase");
      final int _cursorIndexOfSku = CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchaseToken");
      final int _cursorIndexOfEntitlementActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isEntitlementActive");
      final int _cursorIndexOfWillRenew = CursorUtil.getColumnIndexOrThrow(_cursor, "willRenew");
      final int _cursorIndexOfActiveUntilMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "activeUntilMillisec");
      final int _cursorIndexOfIsFreeTrial = CursorUtil.getColumnIndexOrThrow(_cursor, "isFreeTrial");
      final int _cursorIndexOfIsGracePeriod = CursorUtil.getColumnIndexOrThrow(_cursor, "isGracePeriod");
      final int _cursorIndexOfIsAccountHold = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountHold");
      final List<SubscriptionStatus> _result = new ArrayList<SubscriptionStatus>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubscriptionStatus _item;
        final int _tmpPrimaryKey;
        _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
        final String _tmpSubscriptionStatusJson;
        if (_cursor.isNull(_cursorIndexOfSubscriptionStatusJson)) {
          _tmpSubscriptionStatusJson = null;
        } else {
          _tmpSubscriptionStatusJson = _cursor.getString(_cursorIndexOfSubscriptionStatusJson);
        }
        final boolean _tmpSubAlreadyOwned;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSubAlreadyOwned);
        _tmpSubAlreadyOwned = _tmp != 0;
        final boolean _tmpLocalPurchase;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLocalPurchase);
        _tmpLocalPurchase = _tmp_1 != 0;
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        final String _tmpPurchaseToken;
        if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
          _tmpPurchaseToken = null;
        } else {
          _tmpPurchaseToken = _cursor.getString(_cursorIndexOfPurchaseToken);
        }
        final boolean _tmpEntitlementActive;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfEntitlementActive);
        _tmpEntitlementActive = _tmp_2 != 0;
        final boolean _tmpWillRenew;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfWillRenew);
        _tmpWillRenew = _tmp_3 != 0;
        final long _tmpActiveUntilMillisec;
        _tmpActiveUntilMillisec = _cursor.getLong(_cursorIndexOfActiveUntilMillis);
        final boolean _tmpIsFreeTrial;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsFreeTrial);
        _tmpIsFreeTrial = _tmp_4 != 0;
        final boolean _tmpIsGracePeriod;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsGracePeriod);
        _tmpIsGracePeriod = _tmp_5 != 0;
        final boolean _tmpIsAccountHold;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfIsAccountHold);
        _tmpIsAccountHold = _tmp_6 != 0;
        _item = new SubscriptionStatus(_tmpPrimaryKey,_tmpSubscriptionStatusJson,_tmpSubAlreadyOwned,_tmpLocalPurchase,_tmpSku,_tmpPurchaseToken,_tmpEntitlementActive,_tmpWillRenew,_tmpActiveUntilMillisec,_tmpIsFreeTrial,_tmpIsGracePeriod,_tmpIsAccountHold);
        _result.add(_item);
      }
      // Unlike getAll, the query here is released in the finally as soon as the single read
      // finishes.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean hasPremium() {
    // EXISTS yields 1 if at least one row has isEntitlementActive = 1 and subAlreadyOwned not
    // equal to 1, and 0 otherwise. Rows (active 1, owned 1) and (active 0, owned 0) give 0; adding
    // a row (active 1, owned 0) gives 1.
    final String _sql = "\n        SELECT EXISTS(\n            SELECT 1 FROM subscriptions WHERE isEntitlementActive = 1 AND subAlreadyOwned != 1\n        )\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // An EXISTS query returns exactly one row, so the false branch only guards against an empty
      // cursor.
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
  public LiveData<Boolean> hasPremiumLive() {
    // The same query as hasPremium, observed through LiveData.
    final String _sql = "\n        SELECT EXISTS(\n            SELECT 1 FROM subscriptions WHERE isEntitlementActive = 1 AND subAlreadyOwned != 1\n        )\n    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"subscriptions"}, false, new Callable<Boolean>() {
      @Override
      @Nullable
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            // Unlike hasPremium, a NULL or missing result becomes a null Boolean rather than
            // false, so observers must handle null.
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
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
        // The pooled query is released only when this Callable is finalized, because every re-run
        // reuses it.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, since every column maps to an int, long, boolean or String.
    return Collections.emptyList();
  }
}

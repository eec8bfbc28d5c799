/*
 * Tracks the last update time of each synced collection, one row per entity name in
 * firestore_updates_table, with the Instant stored as text through Converters. Writes come as two
 * insert strategies, an update, deletes and clearAndPopulateFirestoreUpdates, which replaces the
 * whole table in one transaction. Reads come either as a LiveData that re-queries whenever
 * firestore_updates_table changes or as a blocking single lookup; both map the first row through
 * readFirstFirestoreUpdate, which rejects a row whose time converts to null.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.meldazo.wanderlust.utils.Converters;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for firestore_updates_table: one row per synced collection, keyed on entity,
 * holding its last update time as ISO-8601 text in last_update_time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FirestoreUpdateDao_Impl implements FirestoreUpdateDao {
  private final RoomDatabase __db;

  // Two insertion adapters exist because the single and list inserts use different conflict
  // strategies, and each needs its own statement text.
  private final EntityInsertionAdapter<FirestoreUpdate> __insertionAdapterOfFirestoreUpdate;

  private final EntityInsertionAdapter<FirestoreUpdate> __insertionAdapterOfFirestoreUpdate_1;

  private final EntityDeletionOrUpdateAdapter<FirestoreUpdate> __deletionAdapterOfFirestoreUpdate;

  // Matches on entity and writes entity back unchanged, so only last_update_time is altered.
  private final EntityDeletionOrUpdateAdapter<FirestoreUpdate> __updateAdapterOfFirestoreUpdate;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final Converters __converters = new Converters();

  public FirestoreUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFirestoreUpdate = new EntityInsertionAdapter<FirestoreUpdate>(__db) {
      @Override
      protected String createQuery() {
        // Used by the single insert: an existing entity row is kept unchanged.
        return "INSERT OR IGNORE INTO `firestore_updates_table` (`entity`,`last_update_time`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreUpdate value) {
        // Index 1 is the entity name and index 2 the converted time; a null conversion is bound as
        // SQL NULL.
        stmt.bindString(1, value.getEntity());
        final String _tmp = __converters.instantToDateString(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__insertionAdapterOfFirestoreUpdate_1 = new EntityInsertionAdapter<FirestoreUpdate>(__db) {
      @Override
      protected String createQuery() {
        // Used by the list insert: an existing entity row is replaced.
        return "INSERT OR REPLACE INTO `firestore_updates_table` (`entity`,`last_update_time`) VALUES (?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreUpdate value) {
        // Same binding as the single insert; only the conflict clause in createQuery differs.
        stmt.bindString(1, value.getEntity());
        final String _tmp = __converters.instantToDateString(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
      }
    };
    this.__deletionAdapterOfFirestoreUpdate = new EntityDeletionOrUpdateAdapter<FirestoreUpdate>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `firestore_updates_table` WHERE `entity` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreUpdate value) {
        stmt.bindString(1, value.getEntity());
      }
    };
    this.__updateAdapterOfFirestoreUpdate = new EntityDeletionOrUpdateAdapter<FirestoreUpdate>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `firestore_updates_table` SET `entity` = ?,`last_update_time` = ? WHERE `entity` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, FirestoreUpdate value) {
        // Entity fills both index 1 in SET and index 3 in WHERE, so the key stays the same.
        stmt.bindString(1, value.getEntity());
        final String _tmp = __converters.instantToDateString(value.getUpdateTime());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        // An entity with no row updates nothing.
        stmt.bindString(3, value.getEntity());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM firestore_updates_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FirestoreUpdate fireStoreUpdate) {
    // Each blocking write first rejects being called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFirestoreUpdate.insert(fireStoreUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<FirestoreUpdate> firestoreUpdates) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is inserted inside one transaction, so a failure part-way leaves none of it
      // written.
      __insertionAdapterOfFirestoreUpdate_1.insert(firestoreUpdates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FirestoreUpdate fireStoreUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row count from handle is not returned, so an update that matched nothing looks the
      // same as one that did.
      __updateAdapterOfFirestoreUpdate.handle(fireStoreUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FirestoreUpdate fireStoreUpdate) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the entity's key is bound, so its update time does not affect which row goes.
      __deletionAdapterOfFirestoreUpdate.handle(fireStoreUpdate);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearAndPopulateFirestoreUpdates(final List<FirestoreUpdate> firestoreUpdates) {
    // The interface's default body (deleteAll, then insert) runs inside this one transaction, so
    // a failed insert also rolls back the delete.
    __db.beginTransaction();
    try {
      // The calls made by the interface body each begin and end a nested transaction; nothing they
      // write is committed until the outer endTransaction runs after setTransactionSuccessful.
      FirestoreUpdateDao.DefaultImpls.clearAndPopulateFirestoreUpdates(FirestoreUpdateDao_Impl.this, firestoreUpdates);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The acquired DELETE goes back through release in the outer finally, even when the
    // transaction fails.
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
  public LiveData<FirestoreUpdate> getFirestoreUpdate(final String entity) {
    // SELECT * returns both columns; readFirstFirestoreUpdate locates them by name.
    final String _sql = "SELECT * FROM firestore_updates_table WHERE entity = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, entity);
    // The query reruns whenever firestore_updates_table is invalidated while the LiveData is
    // active; false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"firestore_updates_table"}, false, new Callable<FirestoreUpdate>() {
      @Override
      public FirestoreUpdate call() throws Exception {
        // The cursor is opened and closed within each run, but the bound statement is kept for the
        // next rerun.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Emits null while no row exists for this entity.
          return readFirstFirestoreUpdate(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is held for the LiveData's lifetime and released only when this
        // callable is garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public FirestoreUpdate getFirestoreUpdateImmutable(final String entity) {
    final String _sql = "SELECT * FROM firestore_updates_table WHERE entity = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, entity);
    // Runs on the calling thread, unlike getFirestoreUpdate, and returns a single snapshot.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Returns null when no row exists for this entity.
      return readFirstFirestoreUpdate(_cursor);
    } finally {
      // Cursor closed and pooled query released on every exit, including an exception from
      // readFirstFirestoreUpdate.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the first row of the cursor to a FirestoreUpdate, or returns null when there is no row.
   */
  private FirestoreUpdate readFirstFirestoreUpdate(final Cursor _cursor) {
    // getColumnIndexOrThrow throws if the cursor lacks either column, instead of returning -1.
    final int _cursorIndexOfEntity = CursorUtil.getColumnIndexOrThrow(_cursor, "entity");
    final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update_time");
    final FirestoreUpdate _result;
    // Reads only the first row; entity is the key, so at most one matches.
    if (_cursor.moveToFirst()) {
      final String _tmpEntity;
      if (_cursor.isNull(_cursorIndexOfEntity)) {
        _tmpEntity = null;
      } else {
        _tmpEntity = _cursor.getString(_cursorIndexOfEntity);
      }
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfUpdateTime)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfUpdateTime);
      }
      final Instant _tmpUpdateTime;
      _tmpUpdateTime = __converters.dateStringToInstant(_tmp);
      // A null Instant from the converter aborts the read with IllegalStateException instead of
      // building a FirestoreUpdate without a time.
      if (_tmpUpdateTime == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
      }
      _result = new FirestoreUpdate(_tmpEntity,_tmpUpdateTime);
    } else {
      _result = null;
    }
    return _result;
  }

  // Empty list, because __converters is built in this class instead of being registered on the
  // database.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Maps SharedUser objects to rows of shared_users_table and back through Room. The constructor
 * builds three entity adapters and two shared statements once, around one database and one
 * Converters instance, and these handle every write. Each query method acquires a pooled
 * RoomSQLiteQuery, binds its arguments by position and copies cursor rows into SharedUser objects
 * field by field. Blocking methods check that they are not inside a suspending transaction, and
 * write methods commit only once setTransactionSuccessful is reached. LiveData methods hand a
 * Callable to the invalidation tracker, which re-runs the same bound query on every change to the
 * table. Every method that builds SharedUser objects throws if last_update does not convert to an
 * Instant.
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
 * Room DAO implementation for shared_users_table. Rows map to SharedUser by column name:
 * merged_into to mergedInto, firebase_photo to firebasePhoto, user_to_be_deleted (0 or 1) to
 * userToBeDeleted, and last_update (text written by Converters) to lastUpdate. The LiveData
 * queries re-run whenever shared_users_table changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SharedUserDao_Impl implements SharedUserDao {
  // Shared by every method: blocking calls query it directly and run their writes in its
  // transactions, and the LiveData methods register their Callables with its invalidation tracker.
  private final RoomDatabase __db;

  // Used only by insert. The seven positions it binds must follow the column list in its INSERT
  // text, or values land in the wrong columns.
  private final EntityInsertionAdapter<SharedUser> __insertionAdapterOfSharedUser;

  // Used only by delete, which drops the count of removed rows that handle returns.
  private final EntityDeletionOrUpdateAdapter<SharedUser> __deletionAdapterOfSharedUser;

  // Used only by update, which drops the count of changed rows that handle returns, so a caller
  // cannot tell whether any row matched.
  private final EntityDeletionOrUpdateAdapter<SharedUser> __updateAdapterOfSharedUser;

  // Created here rather than supplied by the database, so getRequiredConverters is empty.
  private final Converters __converters = new Converters();

  // Backs deleteSharedUserById. Every acquire must be paired with a release so that the next call
  // can reuse the compiled statement.
  private final SharedSQLiteStatement __preparedStmtOfDeleteSharedUserById;

  // Backs deleteAll. The statement takes no arguments, so nothing is bound before it runs.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds all write statements up front but compiles no SQL here; each statement is prepared the
  // first time a call acquires it and is then reused.
  public SharedUserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSharedUser = new EntityInsertionAdapter<SharedUser>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedUser entity) {
        // userId and name are bound without a null check, so both must be non-null on insert.
        // Positions 1 to 7 follow the column list in createQuery: userId, name, photo,
        // merged_into, firebase_photo, user_to_be_deleted, last_update.
        statement.bindString(1, entity.getUserId());
        statement.bindString(2, entity.getName());
        // A null field is stored as SQL NULL, not as an empty string. The photo IS NOT NULL
        // filters and the merged_into lookups further down depend on this.
        if (entity.getPhoto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPhoto());
        }
        if (entity.getMergedInto() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMergedInto());
        }
        if (entity.getFirebasePhoto() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFirebasePhoto());
        }
        // The boolean is stored as 1 or 0.
        final int _tmp = entity.getUserToBeDeleted() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // Converters turns the Instant into the stored text. When it returns null, NULL is bound
        // here, and every later read that builds a SharedUser from this row throws, because the
        // readers require a non-null Instant.
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
      }

      @Override
      protected String createQuery() {
        // Plain @Insert: OR ABORT, so an existing userId makes insert throw.
        return "INSERT OR ABORT INTO `shared_users_table` (`userId`,`name`,`photo`,`merged_into`,`firebase_photo`,`user_to_be_deleted`,`last_update`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Deletes by userId only; the other fields of the passed entity are ignored. Deleting a user
    // cascades to its shared_trip_details_table, shared_expense_details_table and
    // debt_settlements_table rows.
    this.__deletionAdapterOfSharedUser = new EntityDeletionOrUpdateAdapter<SharedUser>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedUser entity) {
        // The DELETE text has a single placeholder, so this binding is all that matters for
        // matching the row.
        statement.bindString(1, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `shared_users_table` WHERE `userId` = ?";
      }
    };
    // Same seven bindings as the insert, plus position 8 for the WHERE clause.
    this.__updateAdapterOfSharedUser = new EntityDeletionOrUpdateAdapter<SharedUser>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, SharedUser entity) {
        // Position 1 rebinds userId to the same value that position 8 matches on, so update never
        // moves a row to a different id.
        statement.bindString(1, entity.getUserId());
        statement.bindString(2, entity.getName());
        if (entity.getPhoto() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getPhoto());
        }
        if (entity.getMergedInto() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getMergedInto());
        }
        if (entity.getFirebasePhoto() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFirebasePhoto());
        }
        final int _tmp = entity.getUserToBeDeleted() ? 1 : 0;
        statement.bindLong(6, _tmp);
        // Same conversion as in the insert: a null result leaves last_update NULL, and later reads
        // of that row fail.
        final String _tmp_1 = __converters.instantToDateString(entity.getLastUpdate());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        // Fills the WHERE placeholder from the entity's own id. An entity whose id has no row
        // changes nothing.
        statement.bindString(8, entity.getUserId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT: a constraint failure aborts this statement with an exception before the
        // transaction is marked successful, so the whole update rolls back.
        return "UPDATE OR ABORT `shared_users_table` SET `userId` = ?,`name` = ?,`photo` = ?,`merged_into` = ?,`firebase_photo` = ?,`user_to_be_deleted` = ?,`last_update` = ? WHERE `userId` = ?";
      }
    };
    this.__preparedStmtOfDeleteSharedUserById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as delete(SharedUser), but it needs only the id, so a caller without a full
        // entity can still remove the row.
        final String _query = "DELETE FROM shared_users_table WHERE userId = ?";
        return _query;
      }
    };
    // Removes every shared user, merged and flagged ones included. The foreign keys cascade the
    // delete to every row that references a shared user.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes regardless of its merged_into or user_to_be_deleted
        // value.
        final String _query = "DELETE FROM shared_users_table";
        return _query;
      }
    };
  }

  // Returns the SQLite rowid of the new row.
  @Override
  public long insert(final SharedUser sharedUser) {
    // Fails fast when called inside a suspending Room transaction, where blocking DAO calls are
    // not allowed.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this one nests inside it, and the change commits
    // only when the outer transaction also succeeds.
    __db.beginTransaction();
    try {
      // A conflicting userId throws here, before setTransactionSuccessful. endTransaction then
      // rolls the attempt back, and the exception reaches the caller.
      final long _result = __insertionAdapterOfSharedUser.insertAndReturnId(sharedUser);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, but commits only if setTransactionSuccessful was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SharedUser sharedUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose userId has no row deletes nothing and raises no error.
      __deletionAdapterOfSharedUser.handle(sharedUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Rewrites the row with the entity's userId. An id with no row updates nothing.
  @Override
  public void update(final SharedUser sharedUser) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every column is rewritten from the entity, so fields left null in the entity overwrite
      // stored values with NULL.
      __updateAdapterOfSharedUser.handle(sharedUser);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<SharedUser>> getSharedUsersLive() {
    // ORDER BY name uses SQLite's default binary collation, so upper case sorts before lower case:
    // "Zoe" comes before "adam".
    final String _sql = "SELECT * FROM shared_users_table ORDER BY name";
    // Acquired once and reused for every re-run of the Callable, so it is released in finalize
    // rather than after the first read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array decides which changes trigger a re-run, and false means the read is not
    // wrapped in a transaction. The Callable runs on Room's query executor while the LiveData has
    // active observers, not on the calling thread.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<List<SharedUser>>() {
      @Override
      public List<SharedUser> call() throws Exception {
        // maybeCopy false means the cursor is read in place, so it must be closed in the finally
        // block below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run, so the column order of SELECT *
          // does not matter. A missing column throws before any row is read.
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
          final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
          final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          // Sized to the row count so the list never regrows. An empty table gives an empty list,
          // never null.
          final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SharedUser _item_1;
            final String _tmpUserId;
            // userId and name are read without an isNull check, unlike the optional columns below,
            // because insert and update always bind them from the entity.
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            // Each nullable column is tested with isNull first, so SQL NULL becomes a Java null
            // rather than a converted value.
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final String _tmpFirebasePhoto;
            if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
              _tmpFirebasePhoto = null;
            } else {
              _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
            }
            final boolean _tmpUserToBeDeleted;
            final int _tmp;
            // Any nonzero stored value maps to true: 1 gives true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
            _tmpUserToBeDeleted = _tmp != 0;
            final Instant _tmpLastUpdate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            // A NULL last_update reaches the converter as null. If the converter returns null,
            // this row, and with it the whole emission, fails with IllegalStateException.
            final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_2;
            }
            // Constructor arguments follow the stored column order; reordering them would swap
            // fields such as photo and firebasePhoto silently, since both are strings.
            _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
            _result.add(_item_1);
          }
          return _result;
        } finally {
          // Closed on every path, including the throw above, so one bad row does not leak the
          // cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the Callable is garbage collected, after nothing
        // references the LiveData any more.
        _statement.release();
      }
    });
  }

  @Override
  public List<SharedUser> getSharedUsers() {
    // Same SQL and mapping as getSharedUsersLive, but read once on the calling thread with no
    // later updates.
    final String _sql = "SELECT * FROM shared_users_table ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously, so the caller's thread blocks until every row has been mapped.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // Empty table gives an empty list; the list is built fresh on each call.
      final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedUser _item_1;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        // Same non-null rule as the live readers: a single unconvertible last_update aborts the
        // whole list instead of skipping the row.
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool, and both happen even
      // if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  // user_to_be_deleted holds 1 for true.
  @Override
  public List<SharedUser> getUsersToBeDeleted() {
    // No ORDER BY, so the order of the returned users is whatever SQLite yields and should not be
    // relied on.
    final String _sql = "SELECT * FROM shared_users_table WHERE user_to_be_deleted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // An empty list, never null, when no user is flagged.
      final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedUser _item_1;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        // Every user returned here has userToBeDeleted true, because the WHERE clause only admits
        // rows that store 1.
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Both cleanup steps run even when the last_update check throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }

  // One bound parameter per id. An empty list gives NOT IN (), which is true for every row, so
  // every user with a photo is returned.
  @Override
  public List<SharedUser> getSharedUsersWithPhotosNotInList(final List<String> userIds) {
    // The SQL is assembled per call because the number of placeholders depends on the list size,
    // so this query is not a fixed string like the others.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM shared_users_table WHERE userId NOT IN (");
    final int _inputSize = userIds.size();
    // Writes one ? per id, separated by commas. For ids [a, b], the text becomes SELECT * ... NOT
    // IN (?,?) AND photo IS NOT NULL.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND photo IS NOT NULL");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, 2 for [a, b]; there are no fixed parameters, hence
    // the 0.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Binding starts at 1 because SQLite parameters are one-based, and it walks the list in
    // iteration order.
    int _argIndex = 1;
    for (String _item : userIds) {
      // Ids are bound as text with no null check, so the list should hold no nulls.
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // No ORDER BY here, so the result order is not defined.
      final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedUser _item_1;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Like getSharedUsersWithPhotosNotInList, but it keeps users without a photo and sorts by name.
  // An empty userIds list likewise matches every row, so it yields all users.
  @Override
  public List<SharedUser> getSharedUsersNotInList(final List<String> userIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM shared_users_table WHERE userId NOT IN (");
    final int _inputSize = userIds.size();
    // Example: ids [u1, u2, u3] give NOT IN (?,?,?) and an argument count of 3, bound at positions
    // 1 to 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // The ORDER BY follows the closing parenthesis, so the placeholder list must be complete
    // before it is appended.
    _stringBuilder.append(") ORDER BY name");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : userIds) {
      // Duplicate ids in the list are harmless; each is bound separately and NOT IN simply tests
      // the same value twice.
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedUser _item_1;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
        _result.add(_item_1);
      }
      // Sorted by name with binary collation, so mixed-case names group upper case first.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Unlike getSharedUsersExclCurrent, users flagged for deletion are still included, and only the
  // one id is left out.
  @Override
  public LiveData<List<SharedUser>> getSharedUsersLiveExclSelectedUser(final String userId) {
    final String _sql = "SELECT * FROM shared_users_table WHERE userId != ? ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once, when the LiveData is built, and that value is reused on every re-run,
    // so watching a different id needs a new call.
    _statement.bindString(_argIndex, userId);
    // Re-runs after any change to shared_users_table, even one touching only the excluded user.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<List<SharedUser>>() {
      @Override
      public List<SharedUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
          final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
          final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SharedUser _item_1;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final String _tmpFirebasePhoto;
            if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
              _tmpFirebasePhoto = null;
            } else {
              _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
            }
            final boolean _tmpUserToBeDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
            _tmpUserToBeDeleted = _tmp != 0;
            final Instant _tmpLastUpdate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_2;
            }
            _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
            _result.add(_item_1);
          }
          // Each emission is a new list, so observers do not share one mutable list between
          // updates.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Callable is collected; until then the bound id stays attached to
        // the pooled query.
        _statement.release();
      }
    });
  }

  // Users flagged for deletion are left out, but stay in the table until removed.
  @Override
  public LiveData<List<SharedUser>> getSharedUsersExclCurrent(final String currentUserId) {
    // Example: with users A (current), B (flag 0) and C (flag 1), only B is emitted. A NULL flag
    // would also be left out, because NULL != 1 is not true in SQL; rows written through this DAO
    // always hold 0 or 1.
    final String _sql = "SELECT * FROM shared_users_table WHERE userId != ? AND user_to_be_deleted != 1 ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once for the lifetime of the returned LiveData.
    _statement.bindString(_argIndex, currentUserId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<List<SharedUser>>() {
      @Override
      public List<SharedUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
          final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
          final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SharedUser _item_1;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final String _tmpFirebasePhoto;
            if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
              _tmpFirebasePhoto = null;
            } else {
              _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
            }
            final boolean _tmpUserToBeDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
            _tmpUserToBeDeleted = _tmp != 0;
            final Instant _tmpLastUpdate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_2;
            }
            _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
            _result.add(_item_1);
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

  // Filters out two ids and all flagged users, sorted by name.
  @Override
  public LiveData<List<SharedUser>> getSharedUsersExclCurrentAndSelectedUser(
      final String currentUserId, final String selectedUserId) {
    // Passing the same id twice behaves like getSharedUsersExclCurrent. The two placeholders are
    // filled in order, the current user first.
    final String _sql = "SELECT * FROM shared_users_table WHERE userId != ? AND userId != ? AND user_to_be_deleted != 1 ORDER BY name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, currentUserId);
    _argIndex = 2;
    // The second placeholder takes selectedUserId; swapping the two bindings gives the same
    // result, since both are plain inequality tests.
    _statement.bindString(_argIndex, selectedUserId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<List<SharedUser>>() {
      @Override
      public List<SharedUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
          final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
          final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SharedUser _item_1;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final String _tmpFirebasePhoto;
            if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
              _tmpFirebasePhoto = null;
            } else {
              _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
            }
            final boolean _tmpUserToBeDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
            _tmpUserToBeDeleted = _tmp != 0;
            final Instant _tmpLastUpdate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_2;
            }
            _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
            _result.add(_item_1);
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

  // Returns null when no row has the id.
  @Override
  public SharedUser getSharedUserById(final String userId) {
    // Reads at most one row; if several rows ever shared an id, only the first one the cursor
    // returns would be used.
    final String _sql = "SELECT * FROM shared_users_table WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final SharedUser _result;
      // moveToFirst returning false means no match, and the result stays null, which the caller
      // must check before use.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        // The returned object is built fresh from the row, so changing it has no effect on the
        // table until update is called.
        _result = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when no row matches the id.
  @Override
  public String getSharedUsersName(final String userId) {
    // Selects only the name column, so it is read by position 0 rather than through a name lookup.
    final String _sql = "SELECT name FROM shared_users_table WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // A missing row and a NULL name both give null here; since insert and update always bind a
      // name, null in practice means no row.
      if (_cursor.moveToFirst()) {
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

  // Emits null while no row matches the id.
  @Override
  public LiveData<String> getSharedUsersNameLive(final String userId) {
    // Same lookup as getSharedUsersName, re-evaluated on every change to shared_users_table.
    final String _sql = "SELECT name FROM shared_users_table WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    // The value switches from null to the name once a matching row is inserted, and back to null
    // if that row is deleted.
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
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
        }
      }

      @Override
      protected void finalize() {
        // Tied to the Callable's lifetime, as in the other live queries.
        _statement.release();
      }
    });
  }

  // Users merged into userId carry its id in merged_into. Returns an empty list, never null.
  @Override
  public List<SharedUser> getOtherUsersMergedWithUser(final String userId) {
    // Rows whose merged_into is NULL never match, because NULL = ? is not true in SQL. The user's
    // own row is included only if its merged_into holds its own id.
    final String _sql = "SELECT * FROM shared_users_table WHERE merged_into = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // Has no ORDER BY, so callers that need a stable order must sort the list themselves.
      final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedUser _item_1;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Live counterpart of getOtherUsersMergedWithUser. It re-runs on any change to
  // shared_users_table, including changes to rows unrelated to userId.
  @Override
  public LiveData<List<SharedUser>> getOtherUsersMergedWithUserLive(final String userId) {
    final String _sql = "SELECT * FROM shared_users_table WHERE merged_into = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<List<SharedUser>>() {
      @Override
      public List<SharedUser> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
          final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
          final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
          final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
          final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
          final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SharedUser _item_1;
            final String _tmpUserId;
            _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoto;
            if (_cursor.isNull(_cursorIndexOfPhoto)) {
              _tmpPhoto = null;
            } else {
              _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
            }
            final String _tmpMergedInto;
            if (_cursor.isNull(_cursorIndexOfMergedInto)) {
              _tmpMergedInto = null;
            } else {
              _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
            }
            final String _tmpFirebasePhoto;
            if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
              _tmpFirebasePhoto = null;
            } else {
              _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
            }
            final boolean _tmpUserToBeDeleted;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
            _tmpUserToBeDeleted = _tmp != 0;
            final Instant _tmpLastUpdate;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
            }
            final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
            if (_tmp_2 == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
            } else {
              _tmpLastUpdate = _tmp_2;
            }
            _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
            _result.add(_item_1);
          }
          // An empty list is emitted, not null, when nothing is merged into userId.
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

  @Override
  public List<SharedUser> getOtherUsersMergedWithUserExcludingThisUser(
      final String userId, final String excludedId) {
    // Example: users B, C and D are all merged into A; userId A with excludedId C returns B and D.
    // An excludedId that is not merged into A changes nothing.
    final String _sql = "SELECT * FROM shared_users_table WHERE merged_into = ? AND userId != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    _argIndex = 2;
    // The second placeholder holds the id to drop from the merged set.
    _statement.bindString(_argIndex, excludedId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfFirebasePhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "firebase_photo");
      final int _cursorIndexOfUserToBeDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_to_be_deleted");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<SharedUser> _result = new ArrayList<SharedUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SharedUser _item_1;
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPhoto;
        if (_cursor.isNull(_cursorIndexOfPhoto)) {
          _tmpPhoto = null;
        } else {
          _tmpPhoto = _cursor.getString(_cursorIndexOfPhoto);
        }
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmpFirebasePhoto;
        if (_cursor.isNull(_cursorIndexOfFirebasePhoto)) {
          _tmpFirebasePhoto = null;
        } else {
          _tmpFirebasePhoto = _cursor.getString(_cursorIndexOfFirebasePhoto);
        }
        final boolean _tmpUserToBeDeleted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUserToBeDeleted);
        _tmpUserToBeDeleted = _tmp != 0;
        final Instant _tmpLastUpdate;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmp_2 = __converters.dateStringToInstant(_tmp_1);
        if (_tmp_2 == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        } else {
          _tmpLastUpdate = _tmp_2;
        }
        _item_1 = new SharedUser(_tmpUserId,_tmpName,_tmpPhoto,_tmpMergedInto,_tmpFirebasePhoto,_tmpUserToBeDeleted,_tmpLastUpdate);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null both when the user does not exist and when the user has no photo.
  @Override
  public String getImageUri(final String userId) {
    // The IS NOT NULL filter turns a user without a photo into an empty result, so both that case
    // and an unknown id reach the else branch below.
    final String _sql = "SELECT photo FROM shared_users_table WHERE userId = ? AND photo IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // At most one row comes back for an id, and only its first column is read.
      if (_cursor.moveToFirst()) {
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

  // Emits the photo text and emits again on any change to shared_users_table. Observers cannot
  // tell a missing user from one without a photo.
  @Override
  public LiveData<String> getImageUriLive(final String userId) {
    final String _sql = "SELECT photo FROM shared_users_table WHERE userId = ? AND photo IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[] {"shared_users_table"}, false, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // True when the user's own merged_into holds an id, i.e. the user was merged into another
  // user. NULL, empty and blank values count as not merged, and an unknown id gives false.
  @Override
  public boolean isUserMerged(final String userId) {
    // Worked cases: merged_into "B" gives 1 and true; NULL fails the IS NOT NULL test and gives 0;
    // "   " trims to "" and gives 0.
    final String _sql = "SELECT CASE WHEN merged_into IS NOT NULL AND TRIM(merged_into) != '' THEN 1 ELSE 0 END "
            + "FROM shared_users_table WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // An unknown id leaves the cursor empty, so the result falls to false rather than throwing.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        // The CASE yields only 0 or 1, so this is a direct flag.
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

  // True when any user other than userId has the same photo value.
  @Override
  public boolean isImageSharedByOtherUsers(final String imageUri, final String userId) {
    // EXISTS always yields exactly one row holding 0 or 1. The test is exact text equality, so
    // "a.jpg" and "A.jpg" differ. If A and B both store photo p, then (p, A) finds B and gives
    // true; if only A stores p, it gives false.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_users_table WHERE photo = ? AND userId != ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, imageUri);
    _argIndex = 2;
    // Position 2 excludes the asking user, so a user's own photo never counts as shared with
    // itself.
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
        // Reached only if the cursor is empty, which EXISTS does not produce.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean isSharedUserInDatabase(final String userId) {
    // Finds merged and flagged users too, since no other column is filtered. EXISTS stops at the
    // first match rather than counting rows.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM shared_users_table WHERE userId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // 1 means a row exists, 0 means none.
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
  public void deleteSharedUserById(final String userId) {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts, so the outer finally releases it even if
    // beginTransaction or the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSharedUserById.acquire();
    int _argIndex = 1;
    // Bound as text with no null check, so the id must be non-null.
    _stmt.bindString(_argIndex, userId);
    try {
      __db.beginTransaction();
      try {
        // The count of deleted rows is ignored; an unknown id deletes nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Hands the statement back so the next delete by id can reuse it instead of compiling again.
      __preparedStmtOfDeleteSharedUserById.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Nothing is bound, because the DELETE has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        // Removes all rows in one statement inside one transaction, so a failure leaves the table
        // as it was.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Released in the outer finally, whether or not the delete committed.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Room reads this list to learn which converter instances must be supplied from the database
  // builder; an empty list means none are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Keeps the image upload queue in images_to_upload_table, one row per image name. Each row holds
 * the local URI of the file and two timestamps: last_update and last_upload_attempt. Insert,
 * update and delete bind an ImageToUpload into prepared statements, and getImagesToUpload turns
 * every row back into a new object. Each public method blocks its thread and runs in a transaction
 * on the shared RoomDatabase that rolls back if the statement throws. A single Converters instance
 * writes both Instants as text and parses them on read, and both must parse to a non-null value or
 * the read fails.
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
 * Room data access for images_to_upload_table, the queue of pending image uploads. Rows are keyed
 * on firestoreImageName alone; both Instants are stored as ISO-8601 text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageToUploadDao_Impl implements ImageToUploadDao {
  // Database behind every adapter, shared statement and query below.
  private final RoomDatabase __db;

  // Reused INSERT OR IGNORE statement that takes seven parameters per row.
  private final EntityInsertionAdapter<ImageToUpload> __insertionAdapterOfImageToUpload;

  // Matches rows on image name only; the other fields of the passed object are not bound.
  private final EntityDeletionOrUpdateAdapter<ImageToUpload> __deletionAdapterOfImageToUpload;

  // Overwrites all seven columns of the row whose image name equals the object's.
  private final EntityDeletionOrUpdateAdapter<ImageToUpload> __updateAdapterOfImageToUpload;

  // One compiled whole-table DELETE, borrowed with acquire and returned with release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Shared by the two timestamp columns on both the write and the read path.
  private final Converters __converters = new Converters();

  public ImageToUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageToUpload = new EntityInsertionAdapter<ImageToUpload>(__db) {
      @Override
      protected String createQuery() {
        // IGNORE leaves an entry already queued under the same image name as it is.
        return "INSERT OR IGNORE INTO `images_to_upload_table` (`firestoreImageName`,`image_type`,`source_id`,`local_uri`,`user_id`,`last_update`,`last_upload_attempt`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageToUpload value) {
        // Indexes 1 to 7 follow the column list of the INSERT: name, type, source, local URI,
        // user, last update, last upload attempt.
        stmt.bindString(1, value.getFirestoreImageName());
        stmt.bindLong(2, value.getImageType());
        stmt.bindString(3, value.getSourceId());
        stmt.bindString(4, value.getLocalUri());
        stmt.bindString(5, value.getUserId());
        // A null from the converter binds SQL NULL at index 6 instead of reaching bindString.
        final String _tmp = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The upload attempt time goes to index 7 by the same null rule as last_update.
        final String _tmp_1 = __converters.instantToDateString(value.getLastUploadAttempt());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfImageToUpload = new EntityDeletionOrUpdateAdapter<ImageToUpload>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `images_to_upload_table` WHERE `firestoreImageName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageToUpload value) {
        stmt.bindString(1, value.getFirestoreImageName());
      }
    };
    this.__updateAdapterOfImageToUpload = new EntityDeletionOrUpdateAdapter<ImageToUpload>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `images_to_upload_table` SET `firestoreImageName` = ?,`image_type` = ?,`source_id` = ?,`local_uri` = ?,`user_id` = ?,`last_update` = ?,`last_upload_attempt` = ? WHERE `firestoreImageName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageToUpload value) {
        // The SET list takes indexes 1 to 7 in the insert's column order, and index 8 is left for
        // the WHERE key.
        stmt.bindString(1, value.getFirestoreImageName());
        stmt.bindLong(2, value.getImageType());
        stmt.bindString(3, value.getSourceId());
        stmt.bindString(4, value.getLocalUri());
        stmt.bindString(5, value.getUserId());
        final String _tmp = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __converters.instantToDateString(value.getLastUploadAttempt());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        // An image name with no queued row updates nothing.
        stmt.bindString(8, value.getFirestoreImageName());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM images_to_upload_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ImageToUpload image) {
    // Room's guard against calling this blocking method inside a suspending transaction runs
    // before the transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserting an image name that is already queued keeps the old local_uri and both old
      // timestamps. Recording a new upload attempt therefore needs update, not insert.
      __insertionAdapterOfImageToUpload.insert(image);
      // Commit happens only if this line is reached; when the insert throws, endTransaction in the
      // finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ImageToUpload image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows from handle is dropped, so an image name with no row goes
      // unnoticed by the caller.
      __updateAdapterOfImageToUpload.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ImageToUpload image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes the row keyed by the object's image name; a name not in the table deletes nothing.
      __deletionAdapterOfImageToUpload.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in the outer finally, so the shared statement
    // comes back even if the delete throws.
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
  public List<ImageToUpload> getImagesToUpload() {
    final String _sql = "SELECT * FROM images_to_upload_table";
    // Pooled query with zero bind arguments, released after the cursor in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false requests the live cursor rather than an in-memory copy; no cancellation signal is
    // passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name and throws if the column is absent, so SELECT *
      // column order does not matter.
      final int _cursorIndexOfFirestoreImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "firestoreImageName");
      final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_type");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfLocalUri = CursorUtil.getColumnIndexOrThrow(_cursor, "local_uri");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final int _cursorIndexOfLastUploadAttempt = CursorUtil.getColumnIndexOrThrow(_cursor, "last_upload_attempt");
      // An empty queue gives an empty list, never null.
      final List<ImageToUpload> _result = new ArrayList<ImageToUpload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImageToUpload _item;
        final String _tmpFirestoreImageName;
        if (_cursor.isNull(_cursorIndexOfFirestoreImageName)) {
          _tmpFirestoreImageName = null;
        } else {
          _tmpFirestoreImageName = _cursor.getString(_cursorIndexOfFirestoreImageName);
        }
        final int _tmpImageType;
        _tmpImageType = _cursor.getInt(_cursorIndexOfImageType);
        final String _tmpSourceId;
        if (_cursor.isNull(_cursorIndexOfSourceId)) {
          _tmpSourceId = null;
        } else {
          _tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
        }
        final String _tmpLocalUri;
        if (_cursor.isNull(_cursorIndexOfLocalUri)) {
          _tmpLocalUri = null;
        } else {
          _tmpLocalUri = _cursor.getString(_cursorIndexOfLocalUri);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        // A NULL or unparsable last_update throws here, ending the whole read with no partial
        // list.
        _tmpLastUpdate = __converters.dateStringToInstant(_tmp);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastUploadAttempt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfLastUploadAttempt);
        }
        final Instant _tmpLastUploadAttempt;
        // last_upload_attempt has the same rule: every queued row must hold a parseable time here
        // or the read throws.
        _tmpLastUploadAttempt = __converters.dateStringToInstant(_tmp_1);
        if (_tmpLastUploadAttempt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        // Constructor order is name, type, source, local URI, user, last update, last upload
        // attempt.
        _item = new ImageToUpload(_tmpFirestoreImageName,_tmpImageType,_tmpSourceId,_tmpLocalUri,_tmpUserId,_tmpLastUpdate,_tmpLastUploadAttempt);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because Converters is created in this class itself, so the database supplies none.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Keeps the image download queue in images_to_download_table. Prepared insert, update and delete
 * statements bind each ImageToDownload column by column, and getImagesToDownload rebuilds new
 * objects from a cursor. Each of the five public methods blocks the calling thread and runs its
 * statement in a transaction on the shared RoomDatabase. Each ends that transaction in a finally
 * block, so an exception rolls the change back. One Converters instance serves both writing and
 * reading, so last_update is parsed back from the same text form it was stored in.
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
 * Room data access for images_to_download_table, the queue of pending image downloads.
 * images_to_download_table's primary key is firestoreImageName alone (not image name plus
 * source_id), so inserts, updates and deletes match rows on the image name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ImageToDownloadDao_Impl implements ImageToDownloadDao {
  // Database that every adapter, shared statement and query in this class runs against.
  private final RoomDatabase __db;

  // Adds one row per call through a reused INSERT OR IGNORE statement.
  private final EntityInsertionAdapter<ImageToDownload> __insertionAdapterOfImageToDownload;

  // Deletes by image name only; the other fields of the passed object have no effect on which row
  // goes.
  private final EntityDeletionOrUpdateAdapter<ImageToDownload> __deletionAdapterOfImageToDownload;

  // Rewrites every column of the row whose image name equals the object's.
  private final EntityDeletionOrUpdateAdapter<ImageToDownload> __updateAdapterOfImageToDownload;

  // Single compiled DELETE of the whole table, handed out by acquire and taken back by release in
  // deleteAll.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final Converters __converters = new Converters();

  public ImageToDownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfImageToDownload = new EntityInsertionAdapter<ImageToDownload>(__db) {
      @Override
      protected String createQuery() {
        // IGNORE leaves an entry already queued under the same image name unchanged.
        return "INSERT OR IGNORE INTO `images_to_download_table` (`firestoreImageName`,`image_type`,`source_id`,`user_id`,`last_update`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageToDownload value) {
        // Indexes 1 to 5 follow the column list of the INSERT above; reordering one without the
        // other puts values into the wrong columns.
        stmt.bindString(1, value.getFirestoreImageName());
        stmt.bindLong(2, value.getImageType());
        stmt.bindString(3, value.getSourceId());
        stmt.bindString(4, value.getUserId());
        // When the converter returns null, SQL NULL is bound instead, since bindString is not
        // given a null.
        final String _tmp = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
      }
    };
    this.__deletionAdapterOfImageToDownload = new EntityDeletionOrUpdateAdapter<ImageToDownload>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `images_to_download_table` WHERE `firestoreImageName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageToDownload value) {
        stmt.bindString(1, value.getFirestoreImageName());
      }
    };
    this.__updateAdapterOfImageToDownload = new EntityDeletionOrUpdateAdapter<ImageToDownload>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `images_to_download_table` SET `firestoreImageName` = ?,`image_type` = ?,`source_id` = ?,`user_id` = ?,`last_update` = ? WHERE `firestoreImageName` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ImageToDownload value) {
        // Indexes 1 to 5 fill the SET list in the same order as the insert; index 6 is left for
        // the WHERE key.
        stmt.bindString(1, value.getFirestoreImageName());
        stmt.bindLong(2, value.getImageType());
        stmt.bindString(3, value.getSourceId());
        stmt.bindString(4, value.getUserId());
        final String _tmp = __converters.instantToDateString(value.getLastUpdate());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // An image name with no queued row updates nothing.
        stmt.bindString(6, value.getFirestoreImageName());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM images_to_download_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ImageToDownload image) {
    // Room's check against running this blocking call inside a suspending transaction comes before
    // any work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserting 'a.jpg' for user u2 while 'a.jpg' is already queued for u1 keeps user_id u1;
      // only update changes a queued entry.
      __insertionAdapterOfImageToDownload.insert(image);
      // Only this mark makes endTransaction commit; an exception from the insert skips it, and the
      // finally then rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final ImageToDownload image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but that count is dropped here, so the caller
      // cannot tell whether any row matched.
      __updateAdapterOfImageToDownload.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ImageToDownload image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfImageToDownload.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the outer finally, so it is
    // returned for reuse even if the delete throws.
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
  public List<ImageToDownload> getImagesToDownload() {
    final String _sql = "SELECT * FROM images_to_download_table";
    // Pooled query with no bind arguments; the finally below releases it after the cursor is
    // closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the live cursor rather than a copied one, and no cancellation signal is
    // given.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of SELECT * does not matter; a missing
      // column throws.
      final int _cursorIndexOfFirestoreImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "firestoreImageName");
      final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_type");
      final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "source_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // An empty queue gives an empty list, never null.
      final List<ImageToDownload> _result = new ArrayList<ImageToDownload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ImageToDownload _item;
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
        // A NULL last_update, or text the converter turns into null, throws here and aborts the
        // whole read, so no partial list is returned.
        _tmpLastUpdate = __converters.dateStringToInstant(_tmp);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        // Constructor order is name, type, source, user, last update.
        _item = new ImageToDownload(_tmpFirestoreImageName,_tmpImageType,_tmpSourceId,_tmpUserId,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and only then is the pooled query released.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because Converters is created directly in this class, so the database has to supply
  // none.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

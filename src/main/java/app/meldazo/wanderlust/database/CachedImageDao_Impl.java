/*
 * Stores and reads cache entries in cached_images_table through Room, one row per image URI with
 * its size and last-access time. The lastAccessed Instant passes through the shared Converters as
 * text on the way in and is parsed back on the way out. Each write uses a statement built once in
 * the constructor and runs in its own transaction. Each read acquires a RoomSQLiteQuery, runs it
 * with DBUtil.query and closes the cursor and releases the query in a finally block.
 * getImageCacheSize gives the total stored size and get10LeastAccessedImages the oldest entries,
 * and delete or deleteImageById remove rows by URI.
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
 * Room data access for cached_images_table: one row per cached image file, keyed on imageUri,
 * with its size and its last access time (ISO-8601 text in lastAccessed).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CachedImageDao_Impl implements CachedImageDao {
  // Every adapter, shared statement and query in this class runs against this database, and it
  // also opens and ends their transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CachedImage> __insertionAdapterOfCachedImage;

  private final EntityDeletionOrUpdateAdapter<CachedImage> __deletionAdapterOfCachedImage;

  private final EntityDeletionOrUpdateAdapter<CachedImage> __updateAdapterOfCachedImage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteImageById;

  // Shared by the bind methods and readCachedImage, so a time is written and read back through the
  // same conversion.
  private final Converters __converters = new Converters();

  // All statements are set up once here and reused by every call. Each adapter holds only its SQL
  // until first use and reuses the compiled statement afterwards.
  public CachedImageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCachedImage = new EntityInsertionAdapter<CachedImage>(__db) {
      @Override
      protected String createQuery() {
        // REPLACE overwrites the row of an image already cached under the same URI.
        return "INSERT OR REPLACE INTO `cached_images_table` (`imageUri`,`imageSize`,`lastAccessed`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedImage value) {
        // Parameter indexes follow the column list of the INSERT: imageUri 1, imageSize 2,
        // lastAccessed 3.
        stmt.bindString(1, value.getImageUri());
        stmt.bindLong(2, value.getImageSize());
        // A null result from the converter is stored as SQL NULL rather than as text.
        final String _tmp = __converters.instantToDateString(value.getLastAccessed());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCachedImage = new EntityDeletionOrUpdateAdapter<CachedImage>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `cached_images_table` WHERE `imageUri` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedImage value) {
        // Only the key is bound, so a delete matches on imageUri whatever the other fields hold.
        stmt.bindString(1, value.getImageUri());
      }
    };
    this.__updateAdapterOfCachedImage = new EntityDeletionOrUpdateAdapter<CachedImage>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `cached_images_table` SET `imageUri` = ?,`imageSize` = ?,`lastAccessed` = ? WHERE `imageUri` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, CachedImage value) {
        // Index 1 and index 4 both bind the same URI, so an update rewrites size and time but
        // never moves a row to a different key.
        stmt.bindString(1, value.getImageUri());
        stmt.bindLong(2, value.getImageSize());
        final String _tmp = __converters.instantToDateString(value.getLastAccessed());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // A URI with no row updates nothing.
        stmt.bindString(4, value.getImageUri());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_images_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteImageById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cached_images_table WHERE imageUri = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CachedImage image) {
    // Room's guard against running this blocking call while a suspending transaction is open. The
    // same check starts every method in this class.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCachedImage.insert(image);
      // If the insert throws, this line is skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final CachedImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of rows changed is ignored.
      __updateAdapterOfCachedImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CachedImage image) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCachedImage.handle(image);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally, so it goes back for reuse even when the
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
  public void deleteImageById(final String uri) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageById.acquire();
    int _argIndex = 1;
    // The URI is bound before the transaction opens. An unknown URI deletes nothing.
    _stmt.bindString(_argIndex, uri);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteImageById.release(_stmt);
    }
  }

  @Override
  public int getImageCacheSize() {
    final String _sql = "SELECT SUM(imageSize) FROM cached_images_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false: the cursor is used as returned rather than copied into memory first, and no
    // cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // SUM over an empty table is NULL, which reads as 0 here.
        if (_cursor.isNull(0)) {
          _result = 0;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        // An aggregate query always returns one row, so this branch only guards against an empty
        // cursor.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to Room's pool, so it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public CachedImage getImageById(final String uri) {
    final String _sql = "SELECT * FROM cached_images_table WHERE imageUri = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // imageUri is the key that the REPLACE insert overwrites on, so at most one row is expected.
    _statement.bindString(_argIndex, uri);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because SELECT * returns them in table order. A missing column
      // throws instead of reading the wrong field.
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSize");
      final int _cursorIndexOfLastAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessed");
      final CachedImage _result;
      if (_cursor.moveToFirst()) {
        _result = readCachedImage(_cursor, _cursorIndexOfImageUri, _cursorIndexOfImageSize, _cursorIndexOfLastAccessed);
      } else {
        // No row for this URI: null, which the caller checks for.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CachedImage> get10LeastAccessedImages() {
    // lastAccessed holds Instant.toString() text, whose fraction has 0, 3, 6 or 9 digits, so text
    // order can misplace two accesses within the same second. julianday() reads the text as a
    // time (to the millisecond), so the oldest access comes first.
    final String _sql = "SELECT * FROM cached_images_table ORDER BY julianday(lastAccessed) ASC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfImageUri = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUri");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "imageSize");
      final int _cursorIndexOfLastAccessed = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccessed");
      // With fewer than ten rows the list is shorter, and an empty table gives an empty list.
      final List<CachedImage> _result = new ArrayList<CachedImage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readCachedImage(_cursor, _cursorIndexOfImageUri, _cursorIndexOfImageSize, _cursorIndexOfLastAccessed));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Builds a CachedImage from the cursor's current row. A NULL lastAccessed column reaches the
  // converter as null, and a null Instant from the converter raises IllegalStateException rather
  // than building an entry with no time.
  private CachedImage readCachedImage(final Cursor _cursor, final int _cursorIndexOfImageUri,
      final int _cursorIndexOfImageSize, final int _cursorIndexOfLastAccessed) {
    final String _tmpImageUri;
    if (_cursor.isNull(_cursorIndexOfImageUri)) {
      _tmpImageUri = null;
    } else {
      _tmpImageUri = _cursor.getString(_cursorIndexOfImageUri);
    }
    final int _tmpImageSize;
    _tmpImageSize = _cursor.getInt(_cursorIndexOfImageSize);
    final String _tmp;
    if (_cursor.isNull(_cursorIndexOfLastAccessed)) {
      _tmp = null;
    } else {
      _tmp = _cursor.getString(_cursorIndexOfLastAccessed);
    }
    final Instant _tmpLastAccessed;
    _tmpLastAccessed = __converters.dateStringToInstant(_tmp);
    if (_tmpLastAccessed == null) {
      throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
    }
    return new CachedImage(_tmpImageUri,_tmpImageSize,_tmpLastAccessed);
  }

  // Empty because this class creates its own Converters instead of asking the database for one.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

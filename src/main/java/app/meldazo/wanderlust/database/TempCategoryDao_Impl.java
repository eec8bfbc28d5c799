/*
 * Keeps temporary category rows in the SQLite table temp_categories_table through a Room database,
 * and maps each row to and from a TempCategory object. Writes bind entity getters into prepared
 * statements, and reads copy cursor columns into new objects. The last-update Instant is turned
 * into a string by one shared Converters instance on the way in, and parsed back on the way out.
 * Each write runs in its own transaction on the same RoomDatabase. The count query reads
 * categories_table, not the temporary table.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class TempCategoryDao_Impl implements TempCategoryDao {
  // Shared by the insert and update binders and by all three row-reading methods, so the string
  // form written for last_update is the same one parsed back when reading.
  private final Converters converters = new Converters();

  // Every statement and cursor comes from this database, and every write opens and closes its
  // transaction on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TempCategory> __insertionAdapterOfTempCategory;

  private final EntityDeletionOrUpdateAdapter<TempCategory> __deletionAdapterOfTempCategory;

  private final EntityDeletionOrUpdateAdapter<TempCategory> __updateAdapterOfTempCategory;

  // A SharedSQLiteStatement reuses one compiled statement, so each acquire must be matched by a
  // release, as the delete methods do in their outer finally blocks.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoryById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoriesForGroup;

  public TempCategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 7 follow the column order in the INSERT text below, so changing one
    // without the other writes values into the wrong columns.
    this.__insertionAdapterOfTempCategory = new EntityInsertionAdapter<TempCategory>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempCategory entity) {
        // The first five columns are bound without a null check, so their getters are expected to
        // return non-null strings.
        statement.bindString(1, entity.getCategoryId());
        statement.bindString(2, entity.getCategoryName());
        statement.bindString(3, entity.getGroupId());
        statement.bindString(4, entity.getCategoryIcon());
        statement.bindString(5, entity.getCategoryColour());
        // A null merged_into is stored as SQL NULL rather than as a string, and the read methods
        // turn it back into null.
        if (entity.getMergedInto() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMergedInto());
        }
        // If the converter returns null, last_update is stored as NULL, but every read method
        // throws on such a row.
        final String _tmp = converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation, such as a clashing key, abort this statement and
        // throw, so insert never overwrites an existing row.
        return "INSERT OR ABORT INTO `temp_categories_table` (`categoryId`,`category_name`,`group_id`,`category_icon`,`category_colour`,`merged_into`,`last_update`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Only categoryId is bound, so a delete matches on the id alone and ignores every other field
    // of the passed entity.
    this.__deletionAdapterOfTempCategory = new EntityDeletionOrUpdateAdapter<TempCategory>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempCategory entity) {
        statement.bindString(1, entity.getCategoryId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `temp_categories_table` WHERE `categoryId` = ?";
      }
    };
    // Positions 1 to 7 fill the SET list and position 8 fills the WHERE clause. Both carry the
    // same getCategoryId value, so this update cannot change a row's id. For example, an entity
    // with id "a" rewrites only the row whose categoryId is "a", and if no such row exists, zero
    // rows change and nothing is thrown.
    this.__updateAdapterOfTempCategory = new EntityDeletionOrUpdateAdapter<TempCategory>(__db) {
      @Override
      protected void bind(SupportSQLiteStatement statement, TempCategory entity) {
        statement.bindString(1, entity.getCategoryId());
        statement.bindString(2, entity.getCategoryName());
        statement.bindString(3, entity.getGroupId());
        statement.bindString(4, entity.getCategoryIcon());
        statement.bindString(5, entity.getCategoryColour());
        if (entity.getMergedInto() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getMergedInto());
        }
        final String _tmp = converters.instantToDateString(entity.getLastUpdate());
        if (_tmp == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp);
        }
        statement.bindString(8, entity.getCategoryId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `temp_categories_table` SET `categoryId` = ?,`category_name` = ?,`group_id` = ?,`category_icon` = ?,`category_colour` = ?,`merged_into` = ?,`last_update` = ? WHERE `categoryId` = ?";
      }
    };
    // Takes no arguments and removes every row of the temporary table.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_categories_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCategoryById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_categories_table WHERE categoryId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCategoriesForGroup = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM temp_categories_table WHERE group_id = ?";
        return _query;
      }
    };
  }

  // The assert stops this blocking call from running inside a suspending Room transaction. If the
  // insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
  @Override
  public void insert(final TempCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTempCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCategory(final TempCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of affected rows, which is dropped here, so deleting an entity
      // that is not stored passes silently.
      __deletionAdapterOfTempCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final TempCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTempCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The shared statement is acquired before the transaction starts and released in the outer
  // finally, so it goes back to the pool whether or not the delete succeeds.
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
  public void deleteCategoryById(final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoryById.acquire();
    int _argIndex = 1;
    // Fills the single placeholder of the shared DELETE with the id, and the acquired statement
    // keeps it until release.
    _stmt.bindString(_argIndex, categoryId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCategoryById.release(_stmt);
    }
  }

  // Removes every row whose group_id equals the argument, and zero matches is not an error.
  @Override
  public void deleteCategoriesForGroup(final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoriesForGroup.acquire();
    int _argIndex = 1;
    // The group id fills the only placeholder, index 1.
    _stmt.bindString(_argIndex, groupId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCategoriesForGroup.release(_stmt);
    }
  }

  // Returns a new list of all rows in the temporary table, or an empty list when it has none. The
  // query has no placeholders, the cursor is not copied, and no cancellation signal is passed.
  @Override
  public List<TempCategory> getAllCategoriesImmutable() {
    final String _sql = "SELECT * FROM temp_categories_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name once, before the loop, so their order in SELECT * does not
      // matter. A missing column throws at once.
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "category_icon");
      final int _cursorIndexOfCategoryColour = CursorUtil.getColumnIndexOrThrow(_cursor, "category_colour");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      // The initial capacity is the row count, so the list does not grow while rows are added.
      final List<TempCategory> _result = new ArrayList<TempCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempCategory _item;
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpCategoryIcon;
        _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        final String _tmpCategoryColour;
        _tmpCategoryColour = _cursor.getString(_cursorIndexOfCategoryColour);
        final String _tmpMergedInto;
        // The null check keeps a stored NULL as a Java null instead of reading it as a string.
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        // A row whose last_update is NULL, or parses to null, throws IllegalStateException. The
        // whole call then fails instead of returning the rows read so far.
        _tmpLastUpdate = converters.dateStringToInstant(_tmp);
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        _item = new TempCategory(_tmpCategoryId,_tmpCategoryName,_tmpGroupId,_tmpCategoryIcon,_tmpCategoryColour,_tmpMergedInto,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally frees both even when a row
      // check throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Does the same row mapping as getAllCategoriesImmutable, filtered by group_id. A group with no
  // rows gives an empty list, never null.
  @Override
  public List<TempCategory> getCategoriesForGroup(final String groupId) {
    final String _sql = "SELECT * FROM temp_categories_table WHERE group_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The group id is bound as a parameter, not joined into the SQL text, so any quotes in it are
    // treated as data.
    _statement.bindString(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "category_icon");
      final int _cursorIndexOfCategoryColour = CursorUtil.getColumnIndexOrThrow(_cursor, "category_colour");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final List<TempCategory> _result = new ArrayList<TempCategory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TempCategory _item;
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpCategoryIcon;
        _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        final String _tmpCategoryColour;
        _tmpCategoryColour = _cursor.getString(_cursorIndexOfCategoryColour);
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        _tmpLastUpdate = converters.dateStringToInstant(_tmp);
        // One bad last_update anywhere in the group fails the whole lookup.
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        _item = new TempCategory(_tmpCategoryId,_tmpCategoryName,_tmpGroupId,_tmpCategoryIcon,_tmpCategoryColour,_tmpMergedInto,_tmpLastUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row with the given id, or null when none exists. For example, asking for "x" when
  // no row has that id gives null.
  @Override
  public TempCategory getCategoryById(final String categoryId) {
    final String _sql = "SELECT * FROM temp_categories_table WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "category_icon");
      final int _cursorIndexOfCategoryColour = CursorUtil.getColumnIndexOrThrow(_cursor, "category_colour");
      final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
      final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
      final TempCategory _result;
      // moveToFirst reads just the first row, so if more than one row matched, the rest would be
      // ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpCategoryId;
        _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
        final String _tmpCategoryName;
        _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        final String _tmpGroupId;
        _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
        final String _tmpCategoryIcon;
        _tmpCategoryIcon = _cursor.getString(_cursorIndexOfCategoryIcon);
        final String _tmpCategoryColour;
        _tmpCategoryColour = _cursor.getString(_cursorIndexOfCategoryColour);
        final String _tmpMergedInto;
        if (_cursor.isNull(_cursorIndexOfMergedInto)) {
          _tmpMergedInto = null;
        } else {
          _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
        }
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfLastUpdate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfLastUpdate);
        }
        final Instant _tmpLastUpdate;
        _tmpLastUpdate = converters.dateStringToInstant(_tmp);
        // A matching row with an unreadable last_update throws rather than returning null, so
        // callers can tell "missing" apart from "bad data".
        if (_tmpLastUpdate == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
        }
        _result = new TempCategory(_tmpCategoryId,_tmpCategoryName,_tmpGroupId,_tmpCategoryIcon,_tmpCategoryColour,_tmpMergedInto,_tmpLastUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts rows in categories_table, not the temporary table, whose category_name matches
  // unknownName used as a LIKE pattern. In the pattern, % and _ work as wildcards, and SQLite's
  // LIKE ignores case for ASCII letters by default. For example, "Unknown%" would count both
  // "Unknown 1" and "unknown 2".
  @Override
  public int getNumUnknownCategories(final String unknownName) {
    final String _sql = "\n"
            + "            SELECT COUNT(1) FROM categories_table\n"
            + "            WHERE category_name LIKE ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, unknownName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT returns one row even when nothing matches, giving 0. The fallback to 0 covers only
      // an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The empty list means no type converter has to be supplied from outside; the Converters
  // instance is built in this class itself.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

/*
 * Reads and writes categories_table through Room. Inserts either abort or replace on an existing
 * id; update and both deletes run each in their own transaction. Blocking reads acquire a
 * RoomSQLiteQuery and release it after one run, mostly through the shared helpers queryBoolean,
 * queryCategories and readCategories. LiveData reads keep their statement for every re-run and
 * release it only when the callable is finalized. getCategoriesAndGroups reads groups and then
 * fetches their categories in chunked IN queries within one transaction, pairing each category
 * with its group.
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
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room data access for categories_table, joined with groups_table where a result carries the
 * group. Every method blocks the calling thread, except those returning LiveData, which run their
 * query when observed and again after each change to the tables they watch.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  // SQLite's default limit on bound variables in one statement; larger key sets for the group to
  // category relation are fetched in chunks of this size.
  private static final int MAX_BIND_PARAMETER_CNT = 999;

  // The database that runs every statement and query here, opens their transactions and tracks
  // table changes for the LiveData methods.
  private final RoomDatabase __db;

  // insert(Category) aborts on an existing categoryId; insert(List<Category>) replaces it. Each
  // strategy needs its own statement.
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

  // The REPLACE adapter, used only by insert(List<Category>).
  private final EntityInsertionAdapter<Category> __insertionAdapterOfCategory_1;

  // Deletes by categoryId, binding only the key.
  private final EntityDeletionOrUpdateAdapter<Category> __deletionAdapterOfCategory;

  private final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

  // Shared statements for the two bulk or id-based deletes. Each call acquires one and releases it
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoryById;

  // Converts category_last_update and group_last_update between Instant and ISO-8601 text.
  private final Converters __converters = new Converters();

  // All adapters and shared statements are set up once here and reused by every call.
  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `categories_table` (`categoryId`,`category_name`,`group_id`,`category_icon`,`category_colour`,`merged_into`,`category_last_update`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        // The same bindCategory serves three adapters, so the column order in their SQL must keep
        // matching bindCategory's indexes 1 to 7.
        bindCategory(stmt, value);
      }
    };
    this.__insertionAdapterOfCategory_1 = new EntityInsertionAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        // Same columns and binding as the ABORT insert; only the conflict strategy differs.
        return "INSERT OR REPLACE INTO `categories_table` (`categoryId`,`category_name`,`group_id`,`category_icon`,`category_colour`,`merged_into`,`category_last_update`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        bindCategory(stmt, value);
      }
    };
    this.__deletionAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `categories_table` WHERE `categoryId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        stmt.bindString(1, value.getCategoryId());
      }
    };
    this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
      @Override
      protected String createQuery() {
        // categoryId appears both in SET and in WHERE. bindCategory fills 1 to 7 and index 8
        // repeats the id, so the key itself never changes.
        return "UPDATE OR ABORT `categories_table` SET `categoryId` = ?,`category_name` = ?,`group_id` = ?,`category_icon` = ?,`category_colour` = ?,`merged_into` = ?,`category_last_update` = ? WHERE `categoryId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Category value) {
        bindCategory(stmt, value);
        stmt.bindString(8, value.getCategoryId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM categories_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCategoryById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM categories_table WHERE categoryId = ?";
        return _query;
      }
    };
  }

  /**
   * Binds the seven categories_table columns at indexes 1 to 7, in the column order of the insert
   * and update statements.
   */
  private void bindCategory(SupportSQLiteStatement stmt, Category value) {
    // These five fields are bound with bindString, which expects a non-null value.
    stmt.bindString(1, value.getCategoryId());
    stmt.bindString(2, value.getCategoryName());
    stmt.bindString(3, value.getGroupId());
    stmt.bindString(4, value.getCategoryIcon());
    stmt.bindString(5, value.getCategoryColour());
    // A NULL merged_into marks a category not merged into another, which is what
    // getCategoriesExclCurrent filters on.
    if (value.getMergedInto() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getMergedInto());
    }
    // The Instant is stored as converter text. A null result is written as SQL NULL.
    final String _tmp = __converters.instantToDateString(value.getCategoryLastUpdate());
    if (_tmp == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, _tmp);
    }
  }

  @Override
  public void clearAndPopulateCategories(final List<Category> categories) {
    // The interface's default body (deleteAll, then insert) runs inside this one transaction, so
    // readers never see the table emptied but not yet refilled, and a failed insert undoes the
    // delete.
    __db.beginTransaction();
    try {
      // The Kotlin interface's default body is reached through DefaultImpls, passing this
      // instance. Its deleteAll and insert calls open their own transactions, which nest inside
      // this one and commit only when it does.
      CategoryDao.DefaultImpls.clearAndPopulateCategories(CategoryDao_Impl.this, categories);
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
        // deleteAll removes every row at once. With an empty table it deletes nothing and still
        // commits.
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
  public void deleteCategory(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on categoryId alone. The foreign key from expenses_table cascades the delete to
      // the category's expenses.
      __deletionAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCategoryById(final String categoryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCategoryById.acquire();
    int _argIndex = 1;
    _stmt.bindString(_argIndex, categoryId);
    try {
      __db.beginTransaction();
      try {
        // An unknown id deletes no row and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteCategoryById.release(_stmt);
    }
  }

  @Override
  public boolean doesCategoryExist(final String categoryId) {
    // EXISTS always yields one row holding 0 or 1.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM categories_table WHERE categoryId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    // queryBoolean also closes the cursor and releases the statement, so the statement is not used
    // again here.
    return queryBoolean(_statement);
  }

  @Override
  public boolean doesGroupHaveCategories(final String groupId) {
    final String _sql = "SELECT EXISTS(SELECT 1 FROM categories_table WHERE group_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    return queryBoolean(_statement);
  }

  @Override
  public LiveData<List<Category>> getAllCategories() {
    // No ORDER BY, so the list order is not fixed.
    final String _sql = "SELECT * FROM categories_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false: Room does not wrap this single query in a transaction. Only categories_table is
    // watched, so group changes do not re-run it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories_table"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readCategories(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same statement serves every re-run of the query, so it is released only when this
        // callable is collected.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<CategoryWithGroupName>> getAllCategoriesWithGroupName() {
    // The INNER JOIN drops categories whose group row is missing. CategoryWithGroupName has no
    // merge flag, so only its six columns are selected.
    final String _sql = "\n"
            + "        SELECT categoryId, category_name, group_id, category_icon, category_colour, group_name\n"
            + "        FROM categories_table\n"
            + "        INNER JOIN groups_table ON categories_table.group_id = groups_table.groupId\n"
            + "        ORDER BY group_name\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Both joined tables are watched, so renaming a group also re-runs the query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories_table",
        "groups_table"}, false, new Callable<List<CategoryWithGroupName>>() {
      @Override
      public List<CategoryWithGroupName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The shared reader maps by column position, so the SELECT list above must keep its six
          // columns in that order.
          return readCategoriesWithGroupName(_cursor);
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
  public LiveData<List<CategoryAndGroup>> getCategoriesAndGroups() {
    // Groups are the parent rows: each row's columns build the embedded Group, and a second query
    // fetches the categories whose group_id matches, as Room fills a @Relation. One
    // CategoryAndGroup is returned per matching category, so the picker gets every category with
    // its group. A group with no category yields no element, because category is non-null.
    final String _sql = "SELECT * FROM groups_table ORDER BY group_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // true: Room runs the callable on its transaction executor, which fits the transaction the
    // callable opens itself.
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories_table",
        "groups_table"}, true, new Callable<List<CategoryAndGroup>>() {
      @Override
      public List<CategoryAndGroup> call() throws Exception {
        // Both queries run in one transaction, so the categories match the groups just read.
        __db.beginTransaction();
        try {
          // true allows Room to copy the result into memory. The cursor is read twice: once for
          // keys and once for the groups.
          final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
          try {
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            // Maps each groupId to the list its categories will be added to. This first pass only
            // collects keys.
            final HashMap<String, ArrayList<Category>> _collectionCategory = new HashMap<String, ArrayList<Category>>();
            while (_cursor.moveToNext()) {
              final String _tmpKey = _cursor.getString(_cursorIndexOfGroupId);
              // A key already present keeps its existing list, so each group gets exactly one
              // list.
              if (!_collectionCategory.containsKey(_tmpKey)) {
                _collectionCategory.put(_tmpKey, new ArrayList<Category>());
              }
            }
            // Rewinds to before the first row, because readGroups starts with moveToNext.
            _cursor.moveToPosition(-1);
            // Must run before the pairing loop, which reads the lists this fills.
            __fetchRelationshipcategoriesTableAsappMeldazoWanderlustDatabaseCategory(_collectionCategory);
            // Groups come out in group_name order, and that sets the order of the result.
            final List<Group> _groups = readGroups(_cursor);
            final List<CategoryAndGroup> _result = new ArrayList<CategoryAndGroup>();
            // Example: groups Food and Travel, with Lunch in Food and Taxi and Bus in Travel, give
            // (Food, Lunch), (Travel, Bus), (Travel, Taxi). Groups follow name order, and
            // categories follow name order within each group.
            for (Group _tmpGroup : _groups) {
              final ArrayList<Category> _tmpCategories = _collectionCategory.get(_tmpGroup.getGroupId());
              if (_tmpCategories == null) {
                continue;
              }
              for (Category _tmpCategory : _tmpCategories) {
                _result.add(new CategoryAndGroup(_tmpGroup, _tmpCategory));
              }
            }
            // Marked successful only after the result is built. An exception skips this line and
            // the transaction rolls back.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<CategoryWithGroupName>> getCategoriesExclCurrent(final String categoryId) {
    // Leaves out the current category and any category already merged into another. The INNER
    // JOIN drops categories whose group row is missing.
    final String _sql = "\n"
            + "        SELECT categoryId, category_name, group_id, category_icon, category_colour, group_name\n"
            + "        FROM categories_table\n"
            + "        INNER JOIN groups_table ON categories_table.group_id = groups_table.groupId\n"
            + "        WHERE categories_table.categoryId != ? AND categories_table.merged_into IS NULL\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The excluded id is the only bound argument.
    _statement.bindString(_argIndex, categoryId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories_table",
        "groups_table"}, false, new Callable<List<CategoryWithGroupName>>() {
      @Override
      public List<CategoryWithGroupName> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readCategoriesWithGroupName(_cursor);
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
  public List<Category> getCategoriesNotInList(final List<String> categoryIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An empty list gives "NOT IN ()", which SQLite treats as true for every row.
    _stringBuilder.append("SELECT * FROM categories_table WHERE categoryId NOT IN (");
    final int _inputSize = categoryIds.size();
    // One placeholder per id, comma separated.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The query has no fixed arguments before the list, so the count is just the list size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids bind in list order from index 1. Example: ["a", "b"] gives NOT IN (?,?) with a at 1 and
    // b at 2.
    for (String _item : categoryIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    return queryCategories(_statement);
  }

  @Override
  public Category getCategoryById(final String categoryId) {
    final String _sql = "SELECT * FROM categories_table WHERE categoryId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    // An unknown id gives null.
    final List<Category> _rows = queryCategories(_statement);
    // LIMIT 1 leaves at most one row, so the first row is the answer.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public String getCategoryName(final String categoryId) {
    final String _sql = "SELECT category_name FROM categories_table WHERE categoryId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Null comes back both for an unknown id and for a row whose name is NULL.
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

  @Override
  public Category getFirstCategory() {
    // No ORDER BY, so which category comes back is not fixed. An empty table gives null.
    final String _sql = "SELECT * FROM categories_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final List<Category> _rows = queryCategories(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public int getNumUnknownCategories(final String unknownName) {
    // Callers pass a name prefix ending in %, so the name is matched with LIKE. SQLite compares
    // ASCII letters case-insensitively here.
    final String _sql = "SELECT COUNT(*) FROM categories_table WHERE category_name LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Example: "Unknown%" counts rows named Unknown, unknown 2 or Unknown 10.
    _statement.bindString(_argIndex, unknownName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // COUNT(*) always returns one row, so the else branch only guards an empty cursor.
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

  @Override
  public List<Category> getOtherCategoriesMergedWithCategory(final String categoryId) {
    // Finds the categories whose merged_into points at this id, that is, those merged into it.
    final String _sql = "SELECT * FROM categories_table WHERE merged_into = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    return queryCategories(_statement);
  }

  @Override
  public List<Category> getOtherCategoriesMergedWithCategoryExcludingThisCategory(
      final String categoryId, final String excludedId) {
    // The same lookup as above, minus the one row given by excludedId.
    final String _sql = "SELECT * FROM categories_table WHERE merged_into = ? AND categoryId != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    _argIndex = 2;
    _statement.bindString(_argIndex, excludedId);
    __db.assertNotSuspendingTransaction();
    return queryCategories(_statement);
  }

  @Override
  public LiveData<List<Category>> getOtherCategoriesMergedWithCategoryLive(final String categoryId) {
    final String _sql = "SELECT * FROM categories_table WHERE merged_into = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, categoryId);
    // Re-runs on any change to categories_table, so merges and unmerges show up.
    return __db.getInvalidationTracker().createLiveData(new String[]{"categories_table"}, false, new Callable<List<Category>>() {
      @Override
      public List<Category> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readCategories(_cursor);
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
  public void insert(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR ABORT: an existing categoryId throws, and the transaction rolls back.
      __insertionAdapterOfCategory.insert(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Category> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every row goes in within this one transaction, so either the whole list is stored or, on
      // failure, none of it.
      __insertionAdapterOfCategory_1.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean isCategoryMerged(final String categoryId) {
    // True only if some category has merged_into equal to categoryId and the target row itself
    // exists.
    final String _sql = "\n"
            + "        SELECT EXISTS(SELECT 1 FROM categories_table AS categories_local\n"
            + "        INNER JOIN categories_table ON categories_local.merged_into = categories_table.categoryId\n"
            + "        WHERE categories_local.merged_into = ?)\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound once and compared in the WHERE. The join then requires that the target row
    // exists.
    _statement.bindString(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    return queryBoolean(_statement);
  }

  @Override
  public void update(final Category category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An id with no row updates nothing. A clash with another row's key aborts, and the
      // transaction rolls back.
      __updateAdapterOfCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Fills each group's list with the categories whose group_id is that key. Keys are bound as
   * parameters, at most MAX_BIND_PARAMETER_CNT per query; categories are added in name order.
   */
  private void __fetchRelationshipcategoriesTableAsappMeldazoWanderlustDatabaseCategory(
      final HashMap<String, ArrayList<Category>> _map) {
    // No groups means no keys, so the query is skipped and nothing needs filling.
    if (_map.isEmpty()) {
      return;
    }
    // The key set is copied to a list so it can be cut into sublists.
    final List<String> _keys = new ArrayList<String>(_map.keySet());
    // Example: 2100 keys run three queries, over indexes 0 to 998, 999 to 1997 and 1998 to 2099,
    // which is 999, 999 and 102 keys.
    for (int _start = 0; _start < _keys.size(); _start += MAX_BIND_PARAMETER_CNT) {
      final List<String> _chunk = _keys.subList(_start, Math.min(_start + MAX_BIND_PARAMETER_CNT, _keys.size()));
      StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append("SELECT * FROM categories_table WHERE group_id IN (");
      final int _inputSize = _chunk.size();
      StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
      // A category's group_id falls in only one chunk, so each list is filled by a single query
      // and keeps its name order.
      _stringBuilder.append(") ORDER BY category_name ASC");
      final String _sql = _stringBuilder.toString();
      final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize);
      int _argIndex = 1;
      for (String _item : _chunk) {
        _stmt.bindString(_argIndex, _item);
        _argIndex++;
      }
      final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
      try {
        for (Category _item_1 : readCategories(_cursor)) {
          // Rows are matched to lists by group_id. The null check skips a row whose group is not a
          // key.
          final ArrayList<Category> _tmpRelation = _map.get(_item_1.getGroupId());
          if (_tmpRelation != null) {
            _tmpRelation.add(_item_1);
          }
        }
      } finally {
        _cursor.close();
        _stmt.release();
      }
    }
  }

  /**
   * Runs a query whose single row holds 0 or 1 in its first column, and releases the statement.
   */
  private boolean queryBoolean(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // Any non-zero value counts as true.
        _result = _tmp != 0;
      } else {
        // No row at all reads as false.
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs a SELECT * on categories_table, maps all rows and releases the statement.
   */
  private List<Category> queryCategories(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readCategories(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps every remaining row of a categories_table cursor to a Category, finding the columns by
   * name. The caller closes the cursor.
   */
  private List<Category> readCategories(final Cursor _cursor) {
    // Columns are found by name, so SELECT * keeps working whatever the table's column order. A
    // missing column throws.
    final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
    final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
    final int _cursorIndexOfCategoryIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "category_icon");
    final int _cursorIndexOfCategoryColour = CursorUtil.getColumnIndexOrThrow(_cursor, "category_colour");
    final int _cursorIndexOfMergedInto = CursorUtil.getColumnIndexOrThrow(_cursor, "merged_into");
    final int _cursorIndexOfCategoryLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "category_last_update");
    // Sized from the row count. A cursor with no rows gives an empty list.
    final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Category _item;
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
      // merged_into is the only nullable text field and keeps its null here.
      if (_cursor.isNull(_cursorIndexOfMergedInto)) {
        _tmpMergedInto = null;
      } else {
        _tmpMergedInto = _cursor.getString(_cursorIndexOfMergedInto);
      }
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfCategoryLastUpdate)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfCategoryLastUpdate);
      }
      final Instant _tmpCategoryLastUpdate;
      _tmpCategoryLastUpdate = __converters.dateStringToInstant(_tmp);
      // A NULL category_last_update reaches the converter as null. A null Instant raises
      // IllegalStateException instead of building a Category.
      if (_tmpCategoryLastUpdate == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
      }
      _item = new Category(_tmpCategoryId,_tmpCategoryName,_tmpGroupId,_tmpCategoryIcon,_tmpCategoryColour,_tmpMergedInto,_tmpCategoryLastUpdate);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Maps every remaining row of a groups_table cursor to a Group, finding the columns by name. The
   * caller closes the cursor.
   */
  private List<Group> readGroups(final Cursor _cursor) {
    // Same pattern as readCategories, for the five groups_table columns.
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
    final int _cursorIndexOfGroupIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "group_icon");
    final int _cursorIndexOfGroupColour = CursorUtil.getColumnIndexOrThrow(_cursor, "group_colour");
    final int _cursorIndexOfGroupLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "group_last_update");
    final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final Group _item;
      final String _tmpGroupId;
      _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
      final String _tmpGroupName;
      _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
      final String _tmpGroupIcon;
      _tmpGroupIcon = _cursor.getString(_cursorIndexOfGroupIcon);
      final String _tmpGroupColour;
      _tmpGroupColour = _cursor.getString(_cursorIndexOfGroupColour);
      final String _tmp;
      if (_cursor.isNull(_cursorIndexOfGroupLastUpdate)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getString(_cursorIndexOfGroupLastUpdate);
      }
      final Instant _tmpGroupLastUpdate;
      _tmpGroupLastUpdate = __converters.dateStringToInstant(_tmp);
      // A null group time fails the same way as a null category time.
      if (_tmpGroupLastUpdate == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
      }
      _item = new Group(_tmpGroupId,_tmpGroupName,_tmpGroupIcon,_tmpGroupColour,_tmpGroupLastUpdate);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Maps rows of the six-column category and group-name join, read by position in the order of
   * the SELECT list: categoryId, category_name, group_id, category_icon, category_colour,
   * group_name. The caller closes the cursor.
   */
  private List<CategoryWithGroupName> readCategoriesWithGroupName(final Cursor _cursor) {
    final List<CategoryWithGroupName> _result = new ArrayList<CategoryWithGroupName>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final CategoryWithGroupName _item;
      final String _tmpCategoryId;
      // Positions 0 to 5 follow the SELECT lists of getAllCategoriesWithGroupName and
      // getCategoriesExclCurrent. Changing either list means changing these indexes.
      _tmpCategoryId = _cursor.getString(0);
      final String _tmpCategoryName;
      _tmpCategoryName = _cursor.getString(1);
      final String _tmpGroupId;
      _tmpGroupId = _cursor.getString(2);
      final String _tmpCategoryIcon;
      _tmpCategoryIcon = _cursor.getString(3);
      final String _tmpCategoryColour;
      _tmpCategoryColour = _cursor.getString(4);
      final String _tmpGroupName;
      _tmpGroupName = _cursor.getString(5);
      _item = new CategoryWithGroupName(_tmpCategoryId,_tmpCategoryName,_tmpGroupId,_tmpCategoryIcon,_tmpCategoryColour,_tmpGroupName);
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

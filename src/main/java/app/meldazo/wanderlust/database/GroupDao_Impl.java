/*
 * Reads and writes groups_table, where each Group is a row of id, name, icon, colour and
 * last-update time. All four full-row statements bind through bindGroup, and every query that
 * returns whole groups maps its cursor through readGroups, so a column change means editing both
 * helpers and the column lists in createQuery. The two insert paths differ on conflict: a single
 * group is skipped when its id exists, while a list overwrites. Writes each run in a transaction
 * of their own, committed only after the statement returns, and the id-based and full deletes
 * reuse statements compiled once.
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
 * Room data access for groups_table. Every method blocks the calling thread, except getAllGroups,
 * whose LiveData runs its query when observed and again after each change to groups_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  private final RoomDatabase __db;

  // insert(Group) ignores an existing groupId; insert(List<Group>) replaces it. Each strategy
  // needs its own statement.
  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup;

  private final EntityInsertionAdapter<Group> __insertionAdapterOfGroup_1;

  private final EntityDeletionOrUpdateAdapter<Group> __deletionAdapterOfGroup;

  // Matches on groupId and sets every column, groupId included, from the Group passed in.
  private final EntityDeletionOrUpdateAdapter<Group> __updateAdapterOfGroup;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Deletes by id for callers without a Group object; it reaches the same rows as delete(Group).
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroupById;

  // Converts group_last_update between Instant and its ISO-8601 text form.
  private final Converters __converters = new Converters();

  public GroupDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGroup = new EntityInsertionAdapter<Group>(__db) {
      @Override
      protected String createQuery() {
        // Columns are listed in the same order bindGroup uses for indexes 1 to 5.
        return "INSERT OR IGNORE INTO `groups_table` (`groupId`,`group_name`,`group_icon`,`group_colour`,`group_last_update`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Group value) {
        bindGroup(stmt, value);
      }
    };
    this.__insertionAdapterOfGroup_1 = new EntityInsertionAdapter<Group>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `groups_table` (`groupId`,`group_name`,`group_icon`,`group_colour`,`group_last_update`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Group value) {
        bindGroup(stmt, value);
      }
    };
    this.__deletionAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `groups_table` WHERE `groupId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Group value) {
        // Only the id is bound; the other fields of the Group passed in play no part in which row
        // is removed.
        stmt.bindString(1, value.getGroupId());
      }
    };
    this.__updateAdapterOfGroup = new EntityDeletionOrUpdateAdapter<Group>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `groups_table` SET `groupId` = ?,`group_name` = ?,`group_icon` = ?,`group_colour` = ?,`group_last_update` = ? WHERE `groupId` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Group value) {
        // bindGroup fills indexes 1 to 5 for SET; index 6 is the WHERE key, so a Group whose id
        // has no row changes nothing.
        bindGroup(stmt, value);
        stmt.bindString(6, value.getGroupId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteGroupById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM groups_table WHERE groupId = ?";
        return _query;
      }
    };
  }

  /**
   * Binds the five groups_table columns at indexes 1 to 5, in the column order of the insert and
   * update statements.
   */
  private void bindGroup(SupportSQLiteStatement stmt, Group value) {
    // The four text columns use bindString with no null check, so each value must be non-null
    // here.
    stmt.bindString(1, value.getGroupId());
    stmt.bindString(2, value.getGroupName());
    stmt.bindString(3, value.getGroupIcon());
    stmt.bindString(4, value.getGroupColour());
    // Only the time can bind NULL, when the converter gives null; readGroups later refuses such a
    // row.
    final String _tmp = __converters.instantToDateString(value.getGroupLastUpdate());
    if (_tmp == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, _tmp);
    }
  }

  @Override
  public LiveData<List<Group>> getAllGroups() {
    final String _sql = "SELECT * FROM groups_table ORDER BY group_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on Room's background query executor, not the caller's thread; false means
    // each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"groups_table"}, false, new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return readGroups(_cursor);
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement outlives each run, so it returns to the pool only when this callable is
        // garbage collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<Group> getAllGroupsImmutable() {
    // Same query and ordering as getAllGroups, as one blocking snapshot.
    final String _sql = "SELECT * FROM groups_table ORDER BY group_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Rejects a call from inside a suspending transaction; the query then blocks the calling
    // thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return readGroups(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean doesGroupExist(final String groupId) {
    // EXISTS always yields one row holding 0 or 1.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM groups_table WHERE groupId = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // For example, a stored groupId gives 1 and true; an unknown one gives 0 and false.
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
  public Group getGroupById(final String groupId) {
    final String _sql = "SELECT * FROM groups_table WHERE groupId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An unknown id gives null, as Room returns for a missing row; callers check for it.
      final List<Group> _rows = readGroups(_cursor);
      final Group _result;
      // groupId is the key, so the list holds zero or one Group, even though readGroups reads
      // every row.
      if (_rows.isEmpty()) {
        _result = null;
      } else {
        _result = _rows.get(0);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Group> getGroupsNotInList(final List<String> groupIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // An empty list gives "NOT IN ()", which SQLite treats as true for every row.
    _stringBuilder.append("SELECT * FROM groups_table WHERE groupId NOT IN (");
    // Placeholders are counted from the list; for ["a", "b"] the SQL ends "NOT IN (?,?)" and
    // argCount is 2.
    final int _inputSize = groupIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids in list order from index 1, so the k-th id fills the k-th placeholder.
    for (String _item : groupIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Groups come back in no guaranteed order, as no ORDER BY is given.
      return readGroups(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getFirstGroup() {
    // No ORDER BY, so which group comes back is not fixed. An empty table gives null.
    final String _sql = "SELECT groupId FROM groups_table LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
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
      _statement.release();
    }
  }

  @Override
  public void insert(final Group group) {
    // Each write refuses to run inside a suspending transaction before it opens its own.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // IGNORE: a Group whose id is already stored is skipped without error, and the transaction
      // still commits with the old row unchanged.
      __insertionAdapterOfGroup.insert(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<Group> groups) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // REPLACE: every Group in the list is written inside this one transaction, overwriting any
      // stored row with the same id.
      __insertionAdapterOfGroup_1.insert(groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns how many rows changed; that count is dropped, so a missing group is not
      // reported.
      __updateAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Group group) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The foreign key from categories_table cascades the delete to the group's categories, and
      // from there to their expenses.
      __deletionAdapterOfGroup.handle(group);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The outer finally returns the DELETE to its shared slot through release, even if the
    // transaction throws.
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
  public void deleteGroupById(final String groupId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroupById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts; an id with no row deletes nothing.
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
      __preparedStmtOfDeleteGroupById.release(_stmt);
    }
  }

  @Override
  public void clearAndPopulateGroups(final List<Group> groups) {
    // The interface's default body (deleteAll, then insert) runs inside this one transaction, so a
    // failed insert restores the old groups.
    __db.beginTransaction();
    try {
      // Inner calls from the interface body open nested transactions inside this one, and nothing
      // they do is committed until the endTransaction below runs after setTransactionSuccessful.
      GroupDao.DefaultImpls.clearAndPopulateGroups(GroupDao_Impl.this, groups);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Maps every remaining row of a groups_table cursor to a Group, finding the columns by name. The
   * caller closes the cursor.
   */
  private List<Group> readGroups(final Cursor _cursor) {
    // Columns are found by name, so the column order of SELECT * does not matter; a missing one
    // throws.
    final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
    final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group_name");
    final int _cursorIndexOfGroupIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "group_icon");
    final int _cursorIndexOfGroupColour = CursorUtil.getColumnIndexOrThrow(_cursor, "group_colour");
    final int _cursorIndexOfGroupLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "group_last_update");
    // Pre-sized to the cursor's row count.
    final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
    // A new cursor sits before the first row, so the first moveToNext reaches row one and the loop
    // ends after the last.
    while (_cursor.moveToNext()) {
      final Group _item;
      final String _tmpGroupId;
      // The four text columns are read without a NULL check, unlike group_last_update.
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
      // A time that converts to null stops the whole read with IllegalStateException, so one bad
      // row fails the list rather than being skipped.
      if (_tmpGroupLastUpdate == null) {
        throw new IllegalStateException("Expected NON-NULL 'java.time.Instant', but it was NULL.");
      }
      // Each row becomes a new Group with fields in constructor order: id, name, icon, colour,
      // time.
      _item = new Group(_tmpGroupId,_tmpGroupName,_tmpGroupIcon,_tmpGroupColour,_tmpGroupLastUpdate);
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

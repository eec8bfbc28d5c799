/*
 * Backs SubscriptionsDb with one SQLite file opened through config.sqliteOpenHelperFactory. The
 * callback built in createOpenHelper creates the table and the master row on a fresh file, and
 * onValidateSchema compares the live table with the expected layout. The callback also wires the
 * invalidation tracker before any registered callback runs. The tracker watches only
 * `subscriptions`, so writes through the DAO reach its observers. clearAllTables goes through the
 * same open helper and empties the table in a transaction before compacting the file.
 */
package app.meldazo.wanderlust.subscriptions.subsdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with the single `subscriptions` table at schema version 1, laid out as
 * SubscriptionStatusDao_Impl reads and writes it. It creates, validates, clears and observes that
 * table, and lazily hands out one SubscriptionStatusDao.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SubscriptionsDb_Impl extends SubscriptionsDb {
  // Volatile, so the lock-free first read in getSubscriptionStatusDao sees a fully built DAO that
  // another thread published inside the lock.
  private volatile SubscriptionStatusDao _subscriptionStatusDao;

  // Returns the helper without opening anything; the callbacks below run once a connection is
  // first requested, for example through getWritableDatabase in clearAllTables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The identity hash is the MD5 of the CREATE TABLE statement below and the legacy hash the MD5
    // of the table name. createAllTables stores the identity hash; a stored value matching neither
    // stops the database from opening. Change the table, the hash and the version together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      // IF NOT EXISTS makes a repeated call harmless, and INSERT OR REPLACE keeps a single master
      // row, so a rerun overwrites the stored identity hash instead of failing on the id.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // primaryKey is AUTOINCREMENT: the DAO inserts nullif(?, 0), so a key of 0 is assigned by
        // SQLite.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriptions` (`primaryKey` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionStatusJson` TEXT, `subAlreadyOwned` INTEGER NOT NULL, `isLocalPurchase` INTEGER NOT NULL, `sku` TEXT, `purchaseToken` TEXT, `isEntitlementActive` INTEGER NOT NULL, `willRenew` INTEGER NOT NULL, `activeUntilMillisec` INTEGER NOT NULL, `isFreeTrial` INTEGER NOT NULL, `isGracePeriod` INTEGER NOT NULL, `isAccountHold` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4628ead70c57933b5cecb9d00e613429')");
      }

      // Only `subscriptions` is dropped; room_master_table stays, and its row is rewritten when
      // createAllTables runs again. Each callback then hears of the destructive migration in list
      // order; a null mCallbacks means none were registered.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `subscriptions`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Passes the new file to each registered callback in list order; nothing is created here.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase and change tracking are set before any callback's onOpen runs, so writes a
      // callback makes through this database are already tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // The table has no foreign keys, so foreign_keys is left as SQLite sets it.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps and removes FTS sync triggers, although this schema declares
      // no FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // TableInfo.equals compares the column map, foreign keys and indices, so any difference in
      // type, nullability or primary-key position fails. Example: a migration that left
      // `willRenew` nullable reads back with notNull false, equals returns false, and the message
      // below prints both layouts.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Arguments are: name, declared type, NOT NULL, 1-based position in the primary key (0
        // means not part of it), default value, and source; one entry per column of the CREATE
        // statement above.
        final HashMap<String, TableInfo.Column> _columnsSubscriptions = new HashMap<String, TableInfo.Column>(12);
        // Boolean and Long fields are stored as INTEGER. NOT NULL here matches the non-null Kotlin
        // types of SubscriptionStatus, while the nullable String fields map to TEXT without it.
        _columnsSubscriptions.put("primaryKey", new TableInfo.Column("primaryKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("subscriptionStatusJson", new TableInfo.Column("subscriptionStatusJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("subAlreadyOwned", new TableInfo.Column("subAlreadyOwned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isLocalPurchase", new TableInfo.Column("isLocalPurchase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("sku", new TableInfo.Column("sku", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isEntitlementActive", new TableInfo.Column("isEntitlementActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("willRenew", new TableInfo.Column("willRenew", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("activeUntilMillisec", new TableInfo.Column("activeUntilMillisec", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isFreeTrial", new TableInfo.Column("isFreeTrial", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isGracePeriod", new TableInfo.Column("isGracePeriod", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSubscriptions.put("isAccountHold", new TableInfo.Column("isAccountHold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets take part in the comparison: an index or foreign key found on the live
        // table makes it unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSubscriptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSubscriptions = new TableInfo("subscriptions", _columnsSubscriptions, _foreignKeysSubscriptions, _indicesSubscriptions);
        final TableInfo _existingSubscriptions = TableInfo.read(_db, "subscriptions");
        // A false result makes the open fail with this message, which names the entity class and
        // prints both layouts.
        if (!_infoSubscriptions.equals(_existingSubscriptions)) {
          return new RoomOpenHelper.ValidationResult(false, "subscriptions(app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus).\n"
                  + " Expected:\n" + _infoSubscriptions + "\n"
                  + " Found:\n" + _existingSubscriptions);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4628ead70c57933b5cecb9d00e613429", "2d5d14f95af035cbd8437948de61f94c");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Both maps are empty because no FTS shadow table or view reads from `subscriptions`.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Must name the same table as createAllTables, or the DAO's LiveData is never refreshed.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "subscriptions");
  }

  // Empties the table, not the file: the schema and the master row survive. assertNotMainThread
  // rejects a call on the main thread unless the configuration allows it.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // endTransaction in finally runs either way; without setTransactionSuccessful, as when the
    // DELETE throws, the delete is rolled back.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `subscriptions`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Copies write-ahead-log content back into the main database file before VACUUM; the
      // returned cursor is closed at once, since only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside an enclosing transaction; the file is then not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps the DAO to the converters it declares it needs, which are checked against those supplied
  // in the configuration.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SubscriptionStatusDao.class, SubscriptionStatusDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs and, below, no auto-migrations: a change of schema version needs
  // migrations supplied through the configuration, or a destructive fallback.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<Migration>();
  }

  // Double-checked locking: when two threads arrive with the field null, the second check inside
  // the lock lets only the first build SubscriptionStatusDao_Impl, and both return that one
  // instance.
  @Override
  public SubscriptionStatusDao getSubscriptionStatusDao() {
    if (_subscriptionStatusDao != null) {
      return _subscriptionStatusDao;
    } else {
      synchronized(this) {
        if(_subscriptionStatusDao == null) {
          _subscriptionStatusDao = new SubscriptionStatusDao_Impl(this);
        }
        return _subscriptionStatusDao;
      }
    }
  }
}

/*
 * Builds the Room database for facts. createOpenHelper wires in a RoomOpenHelper delegate that
 * creates the schema at version 1, checks the table layout after migrations, and records the open
 * database. The invalidation tracker watches the facts table, so getByMd5's Flowable queries again
 * after writes. getFactDao lazily creates one FactDaoImpl that all callers share.
 */
package com.evvelix.dogfacts.storage;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class FactsDatabase_Impl extends FactsDatabase {
  /**
   * volatile, so the unsynchronized first check in getFactDao sees a fully built DAO.
   */
  private volatile FactDao _factDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // md5 is the primary key and both columns are NOT NULL; validateMigration expects exactly
        // this layout.
        db.execSQL("CREATE TABLE IF NOT EXISTS `facts` (`md5` TEXT NOT NULL, `fact` TEXT NOT NULL, PRIMARY KEY(`md5`))");
        // The master table stores the identity hash that RoomOpenHelper compares with the string
        // passed after this delegate, so the two must match.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"41b90d7ed5ec7da8ed300279846bf3af\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only facts is dropped; the master table stays in place.
        db.execSQL("DROP TABLE IF EXISTS `facts`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        if (FactsDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = FactsDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            ((RoomDatabase.Callback) FactsDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open database is stored first, so the tracker setup and the registered callbacks
        // that follow can use it.
        FactsDatabase_Impl.this.mDatabase = db;
        FactsDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (FactsDatabase_Impl.this.mCallbacks != null) {
          for (int i = 0, _size = FactsDatabase_Impl.this.mCallbacks.size(); i < _size; i++) {
            ((RoomDatabase.Callback) FactsDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase db) {
        // The expected layout of facts: both columns are TEXT and not null, md5 is at primary-key
        // position 1, and fact at 0 is not part of the key.
        final HashMap<String, TableInfo.Column> _columnsFacts = new HashMap<String, TableInfo.Column>(2);
        _columnsFacts.put("md5", new TableInfo.Column("md5", "TEXT", true, 1));
        _columnsFacts.put("fact", new TableInfo.Column("fact", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFacts = new TableInfo("facts", _columnsFacts, _foreignKeysFacts, _indicesFacts);
        final TableInfo _existingFacts = TableInfo.read(db, "facts");
        // Any difference, such as a missing column or an extra index, makes opening fail and puts
        // both layouts in the message.
        if (! _infoFacts.equals(_existingFacts)) {
          throw new IllegalStateException("Migration didn't properly handle facts(com.evvelix.dogfacts.storage.FactEntity).\n"
                  + " Expected:\n" + _infoFacts + "\n"
                  + " Found:\n" + _existingFacts);
        }
      }
    }, "41b90d7ed5ec7da8ed300279846bf3af");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(openHelper)
            .build();
    // The factory from the configuration builds the actual helper; the RoomOpenHelper serves only
    // as its callback.
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "facts");
  }

  @Override
  public void clearAllTables() {
    // Makes this throw when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `facts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public FactDao getFactDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock keeps two threads from each creating one.
    if (_factDao != null) {
      return _factDao;
    } else {
      synchronized(this) {
        if(_factDao == null) {
          _factDao = new FactDaoImpl(this);
        }
        return _factDao;
      }
    }
  }
}

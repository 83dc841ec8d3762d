/*
 * Stores and reads fact rows keyed by the md5 column through Room. insert and deleteByMd5 each run
 * a prepared statement inside a transaction on the shared database. getAll returns a one-shot
 * Single. getByMd5 returns a Flowable that queries again whenever the facts table changes. The
 * insert and delete statements are built once in the constructor and reused across calls. Query
 * statements come from RoomSQLiteQuery.acquire and are released once their work is done.
 */
package com.evvelix.dogfacts.storage;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EmptyResultSetException;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FactDaoImpl implements FactDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  private final SharedSQLiteStatement deletionAdapter;

  public FactDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<FactEntity>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means inserting a row whose md5 already exists overwrites that row's
        // fact instead of failing.
        return "INSERT OR REPLACE INTO `facts`(`md5`,`fact`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FactEntity value) {
        // Nulls are bound explicitly, but both columns are declared NOT NULL in the schema, so a
        // null md5 or fact is rejected by the database.
        if (value.getMd5() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMd5());
        }
        if (value.getFact() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFact());
        }
      }
    };
    this.deletionAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM facts WHERE md5 = ?";
      }
    };
  }

  @Override
  public void insert(FactEntity fact) {
    // The transaction makes the insert all-or-nothing: if insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls the change back.
    this.database.beginTransaction();
    try {
      insertionAdapter.insert(fact);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void deleteByMd5(String md5) {
    // The shared statement is released in finally after the transaction ends, so it is returned
    // even when binding or executing throws.
    final SupportSQLiteStatement stmt = deletionAdapter.acquire();
    this.database.beginTransaction();
    try {
      // A null md5 binds NULL, and md5 = NULL is never true in SQL, so no row is deleted.
      if (md5 == null) {
        stmt.bindNull(1);
      } else {
        stmt.bindString(1, md5);
      }
      stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      deletionAdapter.release(stmt);
    }
  }

  @Override
  public Single<List<FactEntity>> getAll() {
    // The query is acquired now but only runs when the Single is subscribed; the finally block
    // releases it after that run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from facts", 0);
    return Single.fromCallable(new Callable<List<FactEntity>>() {
      @Override
      public List<FactEntity> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          // Column indexes are looked up by name once, so the loop does not depend on the column
          // order that SELECT * returns.
          final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
          final int _cursorIndexOfFact = _cursor.getColumnIndexOrThrow("fact");
          // The list is sized to the row count, so an empty table yields an empty list rather than
          // an error.
          final List<FactEntity> _result = new ArrayList<FactEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(_cursorIndexOfMd5);
            final String _item_1;
            _item_1 = _cursor.getString(_cursorIndexOfFact);
            final FactEntity _newItem = new FactEntity(_item,_item_1);
            _result.add(_newItem);
          }
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    });
  }

  @Override
  public Flowable<List<FactEntity>> getByMd5(String md5) {
    // The md5 is bound once here, so every re-run of the Flowable queries the same key.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from facts WHERE md5 = ?", 1);
    if (md5 == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, md5);
    }
    // RxRoom watches the facts table and calls call() again after each change, emitting a fresh
    // list every time.
    return RxRoom.createFlowable(this.database, new String[]{"facts"}, new Callable<List<FactEntity>>() {
      @Override
      public List<FactEntity> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
          final int _cursorIndexOfFact = _cursor.getColumnIndexOrThrow("fact");
          // Only the cursor is closed after each run; the bound query stays alive for the next
          // one.
          final List<FactEntity> _result = new ArrayList<FactEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            _item = _cursor.getString(_cursorIndexOfMd5);
            final String _item_1;
            _item_1 = _cursor.getString(_cursorIndexOfFact);
            final FactEntity _newItem = new FactEntity(_item,_item_1);
            _result.add(_newItem);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is re-run on every table change, so it is only released once this callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

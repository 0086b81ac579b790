/*
 * Maps SampleRedis objects to rows of the sample_redis table through greenDAO's AbstractDao hooks.
 * createTable and dropTable manage the schema. Both bindValues overloads copy an entity's three
 * fields into statement parameters 1 to 3. readKey and the two readEntity methods read the same
 * columns back from a cursor. The string key is the row identity throughout: it is set by the
 * caller and never generated by the database. The deadline travels as a Date in the entity and as
 * an INTEGER of epoch milliseconds in the table.
 */
package com.norvatec.college.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.SampleRedis;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between SampleRedis and the sample_redis table of the account database, keyed
 * by the entry key.
 */
public class SampleRedisDao extends AbstractDao<SampleRedis, String> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "sample_redis";

    /**
     * Properties of entity SampleRedis.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal (0 to 2) equals the column position in createTable and the cursor offset
         * used by readKey and readEntity. The true flag marks Key as the primary key.
         */
        public final static Property Key = new Property(0, String.class, "key", true, "KEY");
        public final static Property Value = new Property(1, String.class, "value", false, "VALUE");
        /**
         * A Date in the entity but an INTEGER in the table, holding Date.getTime() milliseconds.
         */
        public final static Property Deadline = new Property(2, java.util.Date.class, "deadline", false, "DEADLINE");
    }


    public SampleRedisDao(DaoConfig config) {
        super(config);
    }
    
    public SampleRedisDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement does nothing when the table already exists, so it can run on
        // every open. With false, SQLite fails if the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is NOT NULL, so inserting an entity whose key is null fails in the database. VALUE
        // and DEADLINE accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"sample_redis\" (" + //
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"VALUE\" TEXT," + // 1: value
                "\"DEADLINE\" INTEGER);"); // 2: deadline
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"sample_redis\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SampleRedis entity) {
        // Null fields below are skipped rather than bound, so clearing first is what makes them
        // NULL. Without it, a reused statement would keep the previous entity's value in that
        // slot.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            // Parameter indices are 1-based and follow column order: 1 key, 2 value, 3 deadline.
            stmt.bindString(1, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        java.util.Date deadline = entity.getDeadline();
        if (deadline != null) {
            // Stored as milliseconds since the epoch, for example a deadline 5000 ms after the
            // epoch binds 5000.
            stmt.bindLong(3, deadline.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SampleRedis entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type. Any
        // change to columns must be made in both.
        stmt.clearBindings();
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(2, value);
        }
 
        java.util.Date deadline = entity.getDeadline();
        if (deadline != null) {
            stmt.bindLong(3, deadline.getTime());
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, which lets the columns sit
        // after other columns in a joined query. Relative column 0 holds the key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SampleRedis readEntity(Cursor cursor, int offset) {
        // A NULL column becomes a null field rather than 0 or an empty string. So a missing
        // deadline reads back as null, not as the epoch.
        SampleRedis entity = new SampleRedis( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // value
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)) // deadline
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SampleRedis entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping as the constructor
        // form.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeadline(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
     }
    
    @Override
    protected final String updateKeyAfterInsert(SampleRedis entity, long rowId) {
        // The key comes from the entity, so the SQLite rowId is ignored and the existing key is
        // returned unchanged.
        return entity.getKey();
    }
    
    @Override
    public String getKey(SampleRedis entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SampleRedis entity) {
        // Requires a non-null entity. It is true only when the key is set.
        return entity.getKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class update and refresh existing SampleRedis instances in place.
        return true;
    }
    
}

/*
 * Maps UserDataVersion objects to the SQLite table user_data_version through greenDAO, with
 * MODEL_TYPE as a text primary key and two nullable integer columns. AbstractDao calls the
 * bindValues methods to fill insert and update statements, and calls readKey and readEntity to
 * rebuild objects from cursor rows that start at a given offset. It uses getKey, hasKey and
 * updateKeyAfterInsert to track identity. Column order is shared by four things: Properties
 * ordinals 0..2, the CREATE TABLE column list, bind indices 1..3 and cursor offsets +0..+2.
 * Changing one of them means changing all four.
 */
package com.norvatec.college.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.UserDataVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "user_data_version".
*/
public class UserDataVersionDao extends AbstractDao<UserDataVersion, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "user_data_version";

    /**
     * Properties of entity UserDataVersion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in a cursor row, and the true flag marks this
         * column as the primary key.
         */
        public final static Property ModelType = new Property(0, String.class, "modelType", true, "MODEL_TYPE");
        public final static Property UpdateTime = new Property(1, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DeadLine = new Property(2, Long.class, "deadLine", false, "DEAD_LINE");
    }


    public UserDataVersionDao(DaoConfig config) {
        super(config);
    }
    
    public UserDataVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS, so repeating the call
        // on an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"user_data_version\" (" + //
                "\"MODEL_TYPE\" TEXT PRIMARY KEY NOT NULL ," + // 0: modelType
                "\"UPDATE_TIME\" INTEGER," + // 1: updateTime
                "\"DEAD_LINE\" INTEGER);"); // 2: deadLine
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user_data_version\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDataVersion entity) {
        // Clearing first stops a value bound for an earlier entity on a reused statement from
        // carrying over; null fields are then left unbound and are stored as SQL NULL.
        stmt.clearBindings();
 
        String modelType = entity.getModelType();
        if (modelType != null) {
            // Statement bind indices start at 1, so column 0 binds at index 1.
            stmt.bindString(1, modelType);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(2, updateTime);
        }
 
        Long deadLine = entity.getDeadLine();
        if (deadLine != null) {
            stmt.bindLong(3, deadLine);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDataVersion entity) {
        // Same binding as the DatabaseStatement version, but for a plain Android SQLiteStatement;
        // both versions must bind the same columns at the same indices.
        stmt.clearBindings();
 
        String modelType = entity.getModelType();
        if (modelType != null) {
            stmt.bindString(1, modelType);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(2, updateTime);
        }
 
        Long deadLine = entity.getDeadLine();
        if (deadLine != null) {
            stmt.bindLong(3, deadLine);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row slice that starts at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserDataVersion readEntity(Cursor cursor, int offset) {
        // Argument order must follow the column order, with each null cell becoming a null field.
        UserDataVersion entity = new UserDataVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // modelType
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // updateTime
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // deadLine
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDataVersion entity, int offset) {
        // Overwrites every field of an existing entity in place instead of allocating a new one.
        entity.setModelType(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpdateTime(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDeadLine(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(UserDataVersion entity, long rowId) {
        // The key is a string taken from the entity, so the SQLite rowId returned by the insert is
        // not used as the key.
        return entity.getModelType();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(UserDataVersion entity) {
        if(entity != null) {
            return entity.getModelType();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(UserDataVersion entity) {
        // An entity whose modelType is null counts as having no key.
        return entity.getModelType() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows by key.
        return true;
    }
    
}

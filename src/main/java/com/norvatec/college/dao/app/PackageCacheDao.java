/*
 * Maps PackageCache objects to rows of package_cache and back for greenDAO. createTable and
 * dropTable manage the table, the two bindValues methods write an entity's fields into an insert
 * or update statement, and readKey and the readEntity methods turn a cursor row back into fields.
 * Each column's place is fixed by its Properties ordinal: ordinal n is bound at index n + 1 and
 * read at cursor position offset + n, so these places must change together. The key is the pid
 * string the caller sets, never a generated row id.
 */
package com.norvatec.college.dao.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.PackageCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between PackageCache and the package_cache table of the app database, keyed
 * by pid ("1_<package id>" or "2_<theme id>").
 */
public class PackageCacheDao extends AbstractDao<PackageCache, String> {

    public static final String TABLENAME = "package_cache";

    /**
     * Properties of entity PackageCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and the ordinals double as the column positions in the
         * statements and cursors below.
         */
        public final static Property Pid = new Property(0, String.class, "pid", true, "PID");
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property Tag = new Property(4, String.class, "tag", false, "TAG");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property AllCount = new Property(6, Integer.class, "allCount", false, "ALL_COUNT");
        public final static Property Downloaded = new Property(7, Integer.class, "downloaded", false, "DOWNLOADED");
    }


    public PackageCacheDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The form DaoSession uses; the one-argument form builds the DAO with no session.
     */
    public PackageCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row whose pid is null; every other
        // column may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"package_cache\" (" + //
                "\"PID\" TEXT PRIMARY KEY NOT NULL ," + // 0: pid
                "\"ID\" INTEGER," + // 1: id
                "\"TITLE\" TEXT," + // 2: title
                "\"COVER\" TEXT," + // 3: cover
                "\"TAG\" TEXT," + // 4: tag
                "\"TYPE\" INTEGER," + // 5: type
                "\"ALL_COUNT\" INTEGER," + // 6: allCount
                "\"DOWNLOADED\" INTEGER);"); // 7: downloaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"package_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PackageCache entity) {
        // Clearing first makes each field skipped below bind as SQL NULL, rather than keeping a
        // value bound for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Integer allCount = entity.getAllCount();
        if (allCount != null) {
            stmt.bindLong(7, allCount);
        }
 
        Integer downloaded = entity.getDownloaded();
        if (downloaded != null) {
            stmt.bindLong(8, downloaded);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a plain Android SQLiteStatement; the
     * two must stay identical in order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PackageCache entity) {
        stmt.clearBindings();
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(1, pid);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(5, tag);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }
 
        Integer allCount = entity.getAllCount();
        if (allCount != null) {
            stmt.bindLong(7, allCount);
        }
 
        Integer downloaded = entity.getDownloaded();
        if (downloaded != null) {
            stmt.bindLong(8, downloaded);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the pid column, at position 0 after offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /**
     * offset is where this table's first column sits in the cursor, so the row can follow other
     * columns. Each column is checked with isNull first, so a NULL becomes a null field rather
     * than 0 or an empty string.
     */
    @Override
    public PackageCache readEntity(Cursor cursor, int offset) {
        PackageCache entity = new PackageCache( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // pid
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tag
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // allCount
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // downloaded
        );
        return entity;
    }
     
    /**
     * Fills an existing instance instead of making a new one, with the same column positions and
     * null handling as the constructor form.
     */
    @Override
    public void readEntity(Cursor cursor, PackageCache entity, int offset) {
        entity.setPid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTag(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAllCount(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setDownloaded(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    /**
     * The row id SQLite assigns is ignored, because the key is the pid the entity already holds,
     * so the entity is unchanged after insert.
     */
    @Override
    protected final String updateKeyAfterInsert(PackageCache entity, long rowId) {
        return entity.getPid();
    }
    
    @Override
    public String getKey(PackageCache entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getPid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PackageCache entity) {
        // True when pid is set; a PackageCache without a pid cannot be stored, because the column
        // is NOT NULL.
        return entity.getPid() != null;
    }

    /**
     * Returning true tells greenDAO the entity has setters, which the in-place readEntity above
     * relies on.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps CourseCache objects to rows of the course_cache SQLite table for greenDAO, with courseId as
 * the key column. Properties fixes each field's column name and position. createTable builds the
 * columns in that order, the two bindValues methods write fields into statement slots, and the
 * readEntity methods read them back from cursor columns, so all of these must change together.
 * COURSE_ID is an INTEGER PRIMARY KEY, which SQLite uses as the row id, so the row id from an
 * insert is written back as the courseId.
 */
package com.norvatec.college.dao.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.CourseCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The generic arguments tell greenDAO the entity type and that its key is a Long.
 */
public class CourseCacheDao extends AbstractDao<CourseCache, Long> {

    public static final String TABLENAME = "course_cache";

    /**
     * Properties of entity CourseCache.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first number is the column position used by cursor reads; plus one, it is the
         * statement slot. The boolean marks the primary key.
         */
        public final static Property CourseId = new Property(0, Long.class, "courseId", true, "COURSE_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property WareUrls = new Property(3, String.class, "wareUrls", false, "WARE_URLS");
        public final static Property Size = new Property(4, Long.class, "size", false, "SIZE");
        public final static Property TaskIds = new Property(5, String.class, "taskIds", false, "TASK_IDS");
        public final static Property LiveUrl = new Property(6, String.class, "liveUrl", false, "LIVE_URL");
        /**
         * Float fields are stored in REAL columns and read back with getFloat.
         */
        public final static Property ImageProgress = new Property(7, Float.class, "imageProgress", false, "IMAGE_PROGRESS");
        public final static Property Progress = new Property(8, Float.class, "progress", false, "PROGRESS");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
    }


    public CourseCacheDao(DaoConfig config) {
        super(config);
    }
    
    public CourseCacheDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS", so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here matches Properties and the binding slots below.
        db.execSQL("CREATE TABLE " + constraint + "\"course_cache\" (" + //
                "\"COURSE_ID\" INTEGER PRIMARY KEY ," + // 0: courseId
                "\"TITLE\" TEXT," + // 1: title
                "\"PID\" TEXT," + // 2: pid
                "\"WARE_URLS\" TEXT," + // 3: wareUrls
                "\"SIZE\" INTEGER," + // 4: size
                "\"TASK_IDS\" TEXT," + // 5: taskIds
                "\"LIVE_URL\" TEXT," + // 6: liveUrl
                "\"IMAGE_PROGRESS\" REAL," + // 7: imageProgress
                "\"PROGRESS\" REAL," + // 8: progress
                "\"STATUS\" INTEGER);"); // 9: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists lets callers drop a table that may not be there without an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"course_cache\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseCache entity) {
        // Clearing first matters because a statement can be reused. A null field skips its bind,
        // and without the reset that slot would keep the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            // Slots are 1-based, so column 0 (courseId) binds at 1 and column 9 (status) binds at
            // 10. A null courseId leaves the key NULL, so SQLite assigns one on insert.
            stmt.bindLong(1, courseId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
 
        String wareUrls = entity.getWareUrls();
        if (wareUrls != null) {
            stmt.bindString(4, wareUrls);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(5, size);
        }
 
        String taskIds = entity.getTaskIds();
        if (taskIds != null) {
            stmt.bindString(6, taskIds);
        }
 
        String liveUrl = entity.getLiveUrl();
        if (liveUrl != null) {
            stmt.bindString(7, liveUrl);
        }
 
        Float imageProgress = entity.getImageProgress();
        if (imageProgress != null) {
            // The float is widened to double because the statement binds only doubles.
            stmt.bindDouble(8, imageProgress);
        }
 
        Float progress = entity.getProgress();
        if (progress != null) {
            stmt.bindDouble(9, progress);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    /**
     * Same binding as the method above, but for the plain Android statement type; keep the two in
     * step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseCache entity) {
        stmt.clearBindings();
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(1, courseId);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
 
        String wareUrls = entity.getWareUrls();
        if (wareUrls != null) {
            stmt.bindString(4, wareUrls);
        }
 
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(5, size);
        }
 
        String taskIds = entity.getTaskIds();
        if (taskIds != null) {
            stmt.bindString(6, taskIds);
        }
 
        String liveUrl = entity.getLiveUrl();
        if (liveUrl != null) {
            stmt.bindString(7, liveUrl);
        }
 
        Float imageProgress = entity.getImageProgress();
        if (imageProgress != null) {
            stmt.bindDouble(8, imageProgress);
        }
 
        Float progress = entity.getProgress();
        if (progress != null) {
            stmt.bindDouble(9, progress);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(10, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, which starts at offset. Offset is
        // non-zero when the entity's columns follow other columns in a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CourseCache readEntity(Cursor cursor, int offset) {
        // Arguments follow column order and must match the order of the CourseCache constructor.
        // Each NULL column becomes a null field rather than 0.
        CourseCache entity = new CourseCache( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // courseId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // wareUrls
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // size
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // taskIds
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // liveUrl
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // imageProgress
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // progress
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CourseCache entity, int offset) {
        // Refills an existing object in place, using the same column mapping as the constructor
        // form above.
        entity.setCourseId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWareUrls(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTaskIds(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLiveUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageProgress(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setProgress(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setStatus(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CourseCache entity, long rowId) {
        // Because COURSE_ID aliases the row id, the insert's row id is the key. Storing it gives
        // an entity inserted without an id the one SQLite chose.
        entity.setCourseId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CourseCache entity) {
        // A null entity yields a null key instead of failing.
        if(entity != null) {
            return entity.getCourseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseCache entity) {
        // A null courseId means the entity has no identity yet and its row id is still to be
        // assigned.
        return entity.getCourseId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells greenDAO that CourseCache entities can be updated in place.
        return true;
    }
    
}

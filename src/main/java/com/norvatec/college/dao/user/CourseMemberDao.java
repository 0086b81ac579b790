/*
 * Converts CourseMember objects to rows of four nullable integer columns and back, so that
 * greenDAO's generic insert, load, update and query code can use them. Writing goes through the
 * two bindValues overloads. Reading goes through readKey and the two readEntity methods. All of
 * them share one column order: property ordinal n is SQL bind index n+1 and cursor position
 * offset+n. ID is an INTEGER PRIMARY KEY, so SQLite treats it as the rowid and fills it in when it
 * is left null on insert. updateKeyAfterInsert then copies that rowid back into the entity.
 */
package com.norvatec.college.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.CourseMember;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between CourseMember and the course_member table of the account database. The
 * nested member and course are not stored.
 */
public class CourseMemberDao extends AbstractDao<CourseMember, Long> {

    public static final String TABLENAME = "course_member";

    /**
     * Properties of entity CourseMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals fix the column order that the bind and read methods below follow; for
         * example, Role is ordinal 1, is bound at index 2 and is read at offset+1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Role = new Property(1, Integer.class, "role", false, "ROLE");
        public final static Property SquirrelCourseId = new Property(2, Long.class, "squirrelCourseId", false, "SQUIRREL_COURSE_ID");
        public final static Property SquirrelMemberId = new Property(3, Long.class, "squirrelMemberId", false, "SQUIRREL_MEMBER_ID");
    }


    public CourseMemberDao(DaoConfig config) {
        super(config);
    }
    
    public CourseMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false an existing table
        // makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"course_member\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROLE\" INTEGER," + // 1: role
                "\"SQUIRREL_COURSE_ID\" INTEGER," + // 2: squirrelCourseId
                "\"SQUIRREL_MEMBER_ID\" INTEGER);"); // 3: squirrelMemberId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"course_member\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseMember entity) {
        // Sets every parameter to NULL first, so that when the compiled statement is reused, a
        // field that is null in this entity does not keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound (NULL), which lets SQLite choose the rowid on insert.
            stmt.bindLong(1, id);
        }
 
        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(2, role);
        }
 
        Long squirrelCourseId = entity.getSquirrelCourseId();
        if (squirrelCourseId != null) {
            stmt.bindLong(3, squirrelCourseId);
        }
 
        Long squirrelMemberId = entity.getSquirrelMemberId();
        if (squirrelMemberId != null) {
            stmt.bindLong(4, squirrelMemberId);
        }
    }

    /**
     * Binds the same values at the same indexes as the overload above, but on a raw Android
     * statement; both must change together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseMember entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(2, role);
        }
 
        Long squirrelCourseId = entity.getSquirrelCourseId();
        if (squirrelCourseId != null) {
            stmt.bindLong(3, squirrelCourseId);
        }
 
        Long squirrelMemberId = entity.getSquirrelMemberId();
        if (squirrelMemberId != null) {
            stmt.bindLong(4, squirrelMemberId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CourseMember readEntity(Cursor cursor, int offset) {
        // The constructor arguments must follow the column order; each SQL NULL becomes a null
        // wrapper rather than 0.
        CourseMember entity = new CourseMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // role
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // squirrelCourseId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // squirrelMemberId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CourseMember entity, int offset) {
        // Overwrites every field of an existing instance from the row, so a cached object can be
        // refreshed in place; fields whose column is NULL become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRole(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSquirrelCourseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSquirrelMemberId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CourseMember entity, long rowId) {
        // ID is the rowid alias, so the rowid SQLite reports after insert is the stored id; for
        // example, inserting with a null id into an empty table gives rowId 1, which is written to
        // the entity and returned.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CourseMember entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CourseMember entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument; false means
        // the entity has no id yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the key back through updateKeyAfterInsert after an
        // insert.
        return true;
    }
    
}

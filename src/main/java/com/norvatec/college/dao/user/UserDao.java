/*
 * Maps User objects to rows of the user table through greenDAO's AbstractDao hooks. createTable
 * and dropTable manage the schema. Both bindValues overloads write the nine fields into statement
 * parameters 1 to 9. readKey and the readEntity methods read columns offset+0 to offset+8 back.
 * The key is a Long id that SQLite may assign. After an insert, updateKeyAfterInsert copies the
 * new rowId into the entity, so the caller's object and the row share the same id from then on.
 * Column order must stay identical across the Properties ordinals, the CREATE statement, the bind
 * indices and the cursor offsets.
 */
package com.norvatec.college.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between User and the user table of the account database.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "user";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key. Because the column is declared INTEGER PRIMARY KEY, it is the SQLite rowid
         * of the row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property RealName = new Property(1, String.class, "realName", false, "REAL_NAME");
        public final static Property Telephone = new Property(2, String.class, "telephone", false, "TELEPHONE");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Photo = new Property(4, String.class, "photo", false, "PHOTO");
        public final static Property Tags = new Property(5, String.class, "tags", false, "TAGS");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        /**
         * DESC is an SQL keyword. It works as a column name only because it is quoted, so any raw
         * SQL naming this column must quote it as well.
         */
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        /**
         * Stored as an INTEGER column, bound with bindLong and read back with getInt.
         */
        public final static Property Gender = new Property(8, Integer.class, "gender", false, "GENDER");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true, the statement does nothing when the table already exists. With false, SQLite
        // fails if the table is present.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID has no NOT NULL. Inserting with a NULL id lets SQLite choose the rowid, typically one
        // more than the largest id present.
        db.execSQL("CREATE TABLE " + constraint + "\"user\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"REAL_NAME\" TEXT," + // 1: realName
                "\"TELEPHONE\" TEXT," + // 2: telephone
                "\"AVATAR\" TEXT," + // 3: avatar
                "\"PHOTO\" TEXT," + // 4: photo
                "\"TAGS\" TEXT," + // 5: tags
                "\"TITLE\" TEXT," + // 6: title
                "\"DESC\" TEXT," + // 7: desc
                "\"GENDER\" INTEGER);"); // 8: gender
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"user\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Null fields below are skipped, so clearing first is what leaves them NULL on a reused
        // statement. An unbound id stays NULL, which makes SQLite assign one.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are 1-based and follow column order, from 1 for id to 9 for
            // gender.
            stmt.bindLong(1, id);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(2, realName);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(3, telephone);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(5, photo);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            // The Integer is widened to long for binding. readEntity narrows it back with getInt.
            stmt.bindLong(9, gender);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Same binding as the DatabaseStatement overload, for the platform statement type. Column
        // changes must be made in both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(2, realName);
        }
 
        String telephone = entity.getTelephone();
        if (telephone != null) {
            stmt.bindString(3, telephone);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }
 
        String photo = entity.getPhoto();
        if (photo != null) {
            stmt.bindString(5, photo);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }
 
        Integer gender = entity.getGender();
        if (gender != null) {
            stmt.bindLong(9, gender);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. Relative column 0 holds the
        // id, and NULL maps to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Constructor arguments are passed in column order 0 to 8. NULL columns become null fields
        // rather than 0 or empty strings.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // realName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // telephone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // photo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tags
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // gender
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an existing instance in place with the same mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRealName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTelephone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoto(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTags(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setGender(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // Writes the database-assigned id back into the entity. For example, inserting a user with
        // a null id into a table whose largest id is 41 typically yields rowId 42, which is stored
        // on the object and returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Requires a non-null entity. A null id means the entity has no row yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class update and refresh existing User instances in place.
        return true;
    }
    
}

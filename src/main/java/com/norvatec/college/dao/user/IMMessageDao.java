/*
 * Converts IMMessage objects to sixteen nullable columns of a table keyed by the text MESSAGE_ID,
 * for greenDAO's generic insert, load, update and query code. Writing goes through the two
 * bindValues overloads, and reading through readKey and the two readEntity methods. They share one
 * column order in which property ordinal n is bind index n+1 and cursor position offset+n. addTime
 * is the one field converted on the way: it is stored as epoch milliseconds and rebuilt as a Date.
 * Because the caller supplies the key, nothing from SQLite is written back after an insert.
 */
package com.norvatec.college.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.IMMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between IMMessage and the im_message table of the account database. The
 * message id is the key, so a message saved twice keeps one row. Recipients, sender member and
 * the nested reply are not stored.
 */
public class IMMessageDao extends AbstractDao<IMMessage, String> {

    public static final String TABLENAME = "im_message";

    /**
     * Properties of entity IMMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These ordinals fix the column order that the bind and read methods follow; for example,
         * Status is ordinal 15, is bound at index 16 and is read at offset+15.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        /**
         * ID is a plain nullable Integer column here, not the key; the table has no unique
         * constraint on it, so two rows may hold the same id.
         */
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property MessageType = new Property(2, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property AudioLength = new Property(3, Long.class, "audioLength", false, "AUDIO_LENGTH");
        public final static Property VideoLength = new Property(4, Long.class, "videoLength", false, "VIDEO_LENGTH");
        public final static Property VideoSize = new Property(5, Long.class, "videoSize", false, "VIDEO_SIZE");
        public final static Property Content = new Property(6, String.class, "content", false, "CONTENT");
        public final static Property FromUsername = new Property(7, String.class, "fromUsername", false, "FROM_USERNAME");
        public final static Property SquirrelCourseId = new Property(8, Long.class, "squirrelCourseId", false, "SQUIRREL_COURSE_ID");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        /**
         * Date values are kept in an INTEGER column holding the milliseconds returned by
         * Date.getTime().
         */
        public final static Property AddTime = new Property(10, java.util.Date.class, "addTime", false, "ADD_TIME");
        public final static Property LocalUri = new Property(11, String.class, "localUri", false, "LOCAL_URI");
        public final static Property ReplyMessageId = new Property(12, String.class, "replyMessageId", false, "REPLY_MESSAGE_ID");
        public final static Property Md5 = new Property(13, String.class, "md5", false, "MD5");
        public final static Property Username = new Property(14, String.class, "username", false, "USERNAME");
        public final static Property Status = new Property(15, Integer.class, "status", false, "STATUS");
    }


    public IMMessageDao(DaoConfig config) {
        super(config);
    }
    
    public IMMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false an existing table
        // makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MESSAGE_ID is TEXT PRIMARY KEY NOT NULL, so unlike an INTEGER key it is not the rowid,
        // and SQLite rejects an insert whose message id is null.
        db.execSQL("CREATE TABLE " + constraint + "\"im_message\" (" + //
                "\"MESSAGE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "\"ID\" INTEGER," + // 1: id
                "\"MESSAGE_TYPE\" INTEGER," + // 2: messageType
                "\"AUDIO_LENGTH\" INTEGER," + // 3: audioLength
                "\"VIDEO_LENGTH\" INTEGER," + // 4: videoLength
                "\"VIDEO_SIZE\" INTEGER," + // 5: videoSize
                "\"CONTENT\" TEXT," + // 6: content
                "\"FROM_USERNAME\" TEXT," + // 7: fromUsername
                "\"SQUIRREL_COURSE_ID\" INTEGER," + // 8: squirrelCourseId
                "\"TYPE\" INTEGER," + // 9: type
                "\"ADD_TIME\" INTEGER," + // 10: addTime
                "\"LOCAL_URI\" TEXT," + // 11: localUri
                "\"REPLY_MESSAGE_ID\" TEXT," + // 12: replyMessageId
                "\"MD5\" TEXT," + // 13: md5
                "\"USERNAME\" TEXT," + // 14: username
                "\"STATUS\" INTEGER);"); // 15: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"im_message\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMMessage entity) {
        // Sets all sixteen parameters to NULL first, so a reused statement does not keep values
        // from the previously bound message for fields that are null in this one.
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            // A null messageId stays NULL, which the NOT NULL key column refuses on insert.
            stmt.bindString(1, messageId);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            // Integer fields are widened to long for binding and read back with getInt.
            stmt.bindLong(2, id);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(3, messageType);
        }
 
        Long audioLength = entity.getAudioLength();
        if (audioLength != null) {
            stmt.bindLong(4, audioLength);
        }
 
        Long videoLength = entity.getVideoLength();
        if (videoLength != null) {
            stmt.bindLong(5, videoLength);
        }
 
        Long videoSize = entity.getVideoSize();
        if (videoSize != null) {
            stmt.bindLong(6, videoSize);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(8, fromUsername);
        }
 
        Long squirrelCourseId = entity.getSquirrelCourseId();
        if (squirrelCourseId != null) {
            stmt.bindLong(9, squirrelCourseId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            // Stores the Date as epoch milliseconds; for example, a Date whose getTime() is 90000
            // is written as 90000 and read back as new Date(90000), which equals the original.
            stmt.bindLong(11, addTime.getTime());
        }
 
        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(12, localUri);
        }
 
        String replyMessageId = entity.getReplyMessageId();
        if (replyMessageId != null) {
            stmt.bindString(13, replyMessageId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(15, username);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload on a raw Android statement; every field's bind index
     * must stay the same in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IMMessage entity) {
        stmt.clearBindings();
 
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }
 
        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
 
        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(3, messageType);
        }
 
        Long audioLength = entity.getAudioLength();
        if (audioLength != null) {
            stmt.bindLong(4, audioLength);
        }
 
        Long videoLength = entity.getVideoLength();
        if (videoLength != null) {
            stmt.bindLong(5, videoLength);
        }
 
        Long videoSize = entity.getVideoSize();
        if (videoSize != null) {
            stmt.bindLong(6, videoSize);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(7, content);
        }
 
        String fromUsername = entity.getFromUsername();
        if (fromUsername != null) {
            stmt.bindString(8, fromUsername);
        }
 
        Long squirrelCourseId = entity.getSquirrelCourseId();
        if (squirrelCourseId != null) {
            stmt.bindLong(9, squirrelCourseId);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(11, addTime.getTime());
        }
 
        String localUri = entity.getLocalUri();
        if (localUri != null) {
            stmt.bindString(12, localUri);
        }
 
        String replyMessageId = entity.getReplyMessageId();
        if (replyMessageId != null) {
            stmt.bindString(13, replyMessageId);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(14, md5);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(15, username);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(16, status);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key as a string from the first of this entity's columns; offset is nonzero
        // when those columns do not start the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public IMMessage readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column order; a NULL column becomes a null field,
        // and ADD_TIME is turned back into a Date.
        IMMessage entity = new IMMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // messageType
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // audioLength
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // videoLength
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // videoSize
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // content
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // fromUsername
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // squirrelCourseId
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // type
            cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // addTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localUri
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // replyMessageId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // md5
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // username
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, IMMessage entity, int offset) {
        // Writes every column into an existing instance, so a cached message can be refreshed in
        // place; fields whose column is NULL are set to null, not left as they were.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMessageType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setAudioLength(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setVideoLength(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setVideoSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFromUsername(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSquirrelCourseId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        // A NULL ADD_TIME stays null instead of becoming a Date of 0 milliseconds.
        entity.setAddTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setLocalUri(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setReplyMessageId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMd5(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUsername(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
     }
    
    @Override
    protected final String updateKeyAfterInsert(IMMessage entity, long rowId) {
        // The rowId from SQLite is ignored; the key is the caller's message id, which is already
        // in the entity and is returned unchanged.
        return entity.getMessageId();
    }
    
    @Override
    public String getKey(IMMessage entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IMMessage entity) {
        // Dereferences entity, so it must not be null; a message without a message id has no key.
        return entity.getMessageId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO call updateKeyAfterInsert after an insert.
        return true;
    }
    
}

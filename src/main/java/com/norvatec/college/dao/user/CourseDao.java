/*
 * Maps Course objects to rows of the course table and back for greenDAO. The Properties ordinals
 * fix each column's place: ordinal n is column n of createTable counting from 0, bind index n + 1
 * in both bindValues overloads, and cursor position offset + n in readKey and both readEntity
 * methods, so adding or moving a column means editing all of them. Booleans and dates become
 * integers on the way in and are turned back on the way out. The id may be left null on insert; it
 * is then taken from the row id SQLite assigns.
 */
package com.norvatec.college.dao.user;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.norvatec.college.data.bean.Course;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping between Course and the course table of the account database. Only the plain
 * course columns are stored; the instructor is kept in the user table and joined by instructorId.
 */
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "course";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property (fourth argument true) and maps to ID, the INTEGER PRIMARY
         * KEY.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Image = new Property(2, String.class, "image", false, "IMAGE");
        /**
         * Held as a Boolean in the entity but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IsOnline = new Property(3, Boolean.class, "isOnline", false, "IS_ONLINE");
        public final static Property Price = new Property(4, Double.class, "price", false, "PRICE");
        public final static Property OriginPrice = new Property(5, Double.class, "originPrice", false, "ORIGIN_PRICE");
        /**
         * Date properties are stored in INTEGER columns as milliseconds since the epoch, as
         * bindValues and readEntity show.
         */
        public final static Property StartTime = new Property(6, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(7, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property InstructorId = new Property(8, Long.class, "instructorId", false, "INSTRUCTOR_ID");
        /**
         * The column name DESC is an SQL keyword; it works as a column name only because
         * createTable quotes every name.
         */
        public final static Property Desc = new Property(9, String.class, "desc", false, "DESC");
        public final static Property Tip = new Property(10, String.class, "tip", false, "TIP");
        public final static Property PayedCnt = new Property(11, Integer.class, "payedCnt", false, "PAYED_CNT");
        public final static Property Status = new Property(12, Integer.class, "status", false, "STATUS");
        public final static Property SquirrelCourseLiveId = new Property(13, Long.class, "squirrelCourseLiveId", false, "SQUIRREL_COURSE_LIVE_ID");
        public final static Property SquirrelCourseType = new Property(14, Integer.class, "squirrelCourseType", false, "SQUIRREL_COURSE_TYPE");
        public final static Property RecordStatus = new Property(15, Integer.class, "recordStatus", false, "RECORD_STATUS");
        public final static Property RecordDuration = new Property(16, Integer.class, "recordDuration", false, "RECORD_DURATION");
        public final static Property TalkStatus = new Property(17, Integer.class, "talkStatus", false, "TALK_STATUS");
        public final static Property Priority = new Property(18, Integer.class, "priority", false, "PRIORITY");
        /**
         * The last ordinal is 19, so a course row has 20 columns and the bind indexes run from 1
         * to 20.
         */
        public final static Property AddTime = new Property(19, java.util.Date.class, "addTime", false, "ADD_TIME");
    }


    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the owning session to greenDAO as well; the one-argument form builds the DAO with no
     * session.
     */
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing course table is kept and the statement does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is INTEGER PRIMARY KEY without NOT NULL, so in SQLite it is the row id, and inserting
        // a null id lets SQLite pick one.
        db.execSQL("CREATE TABLE " + constraint + "\"course\" (" + //
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"IMAGE\" TEXT," + // 2: image
                "\"IS_ONLINE\" INTEGER," + // 3: isOnline
                "\"PRICE\" REAL," + // 4: price
                "\"ORIGIN_PRICE\" REAL," + // 5: originPrice
                "\"START_TIME\" INTEGER," + // 6: startTime
                "\"END_TIME\" INTEGER," + // 7: endTime
                "\"INSTRUCTOR_ID\" INTEGER," + // 8: instructorId
                "\"DESC\" TEXT," + // 9: desc
                "\"TIP\" TEXT," + // 10: tip
                "\"PAYED_CNT\" INTEGER," + // 11: payedCnt
                "\"STATUS\" INTEGER," + // 12: status
                "\"SQUIRREL_COURSE_LIVE_ID\" INTEGER," + // 13: squirrelCourseLiveId
                "\"SQUIRREL_COURSE_TYPE\" INTEGER," + // 14: squirrelCourseType
                "\"RECORD_STATUS\" INTEGER," + // 15: recordStatus
                "\"RECORD_DURATION\" INTEGER," + // 16: recordDuration
                "\"TALK_STATUS\" INTEGER," + // 17: talkStatus
                "\"PRIORITY\" INTEGER," + // 18: priority
                "\"ADD_TIME\" INTEGER);"); // 19: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops the table along with every cached course; with ifExists false, a missing table
        // makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"course\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        // Clearing first makes each null field skipped below bind as SQL NULL, instead of keeping
        // the value bound for an earlier course on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves index 1 NULL, which for the INTEGER PRIMARY KEY means SQLite
            // assigns the id on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            // true is stored as 1 and false as 0, while a null isOnline stays NULL, so all three
            // states survive the round trip.
            stmt.bindLong(4, isOnline ? 1L: 0L);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            // Prices are bound as REAL; a price of 9.9 comes back as the nearest double, not as an
            // exact decimal.
            stmt.bindDouble(5, price);
        }
 
        Double originPrice = entity.getOriginPrice();
        if (originPrice != null) {
            // originPrice is bound on its own, so a null originPrice stays NULL even when price is
            // set.
            stmt.bindDouble(6, originPrice);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // getTime gives epoch milliseconds: a start time 1000 ms after the epoch is stored as
            // 1000 and read back as new Date(1000).
            stmt.bindLong(7, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
 
        Long instructorId = entity.getInstructorId();
        if (instructorId != null) {
            stmt.bindLong(9, instructorId);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(10, desc);
        }
 
        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(11, tip);
        }
 
        Integer payedCnt = entity.getPayedCnt();
        if (payedCnt != null) {
            stmt.bindLong(12, payedCnt);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
 
        // squirrelCourseLiveId is a Long and is bound as it is; the Integer fields around it are
        // widened to long for binding.
        Long squirrelCourseLiveId = entity.getSquirrelCourseLiveId();
        if (squirrelCourseLiveId != null) {
            stmt.bindLong(14, squirrelCourseLiveId);
        }
 
        Integer squirrelCourseType = entity.getSquirrelCourseType();
        if (squirrelCourseType != null) {
            stmt.bindLong(15, squirrelCourseType);
        }
 
        Integer recordStatus = entity.getRecordStatus();
        if (recordStatus != null) {
            stmt.bindLong(16, recordStatus);
        }
 
        Integer recordDuration = entity.getRecordDuration();
        if (recordDuration != null) {
            stmt.bindLong(17, recordDuration);
        }
 
        Integer talkStatus = entity.getTalkStatus();
        if (talkStatus != null) {
            stmt.bindLong(18, talkStatus);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(19, priority);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            // addTime, ordinal 19, goes to the last index, 20.
            stmt.bindLong(20, addTime.getTime());
        }
    }

    /**
     * Same bindings for a plain Android SQLiteStatement; any change to the DatabaseStatement
     * overload above must be made here too, in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(3, image);
        }
 
        Boolean isOnline = entity.getIsOnline();
        if (isOnline != null) {
            // Same 1/0 encoding as above, so both overloads write identical rows.
            stmt.bindLong(4, isOnline ? 1L: 0L);
        }
 
        Double price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
 
        Double originPrice = entity.getOriginPrice();
        if (originPrice != null) {
            stmt.bindDouble(6, originPrice);
        }
 
        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindLong(7, startTime.getTime());
        }
 
        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(8, endTime.getTime());
        }
 
        Long instructorId = entity.getInstructorId();
        if (instructorId != null) {
            stmt.bindLong(9, instructorId);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(10, desc);
        }
 
        String tip = entity.getTip();
        if (tip != null) {
            stmt.bindString(11, tip);
        }
 
        Integer payedCnt = entity.getPayedCnt();
        if (payedCnt != null) {
            stmt.bindLong(12, payedCnt);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(13, status);
        }
 
        Long squirrelCourseLiveId = entity.getSquirrelCourseLiveId();
        if (squirrelCourseLiveId != null) {
            stmt.bindLong(14, squirrelCourseLiveId);
        }
 
        Integer squirrelCourseType = entity.getSquirrelCourseType();
        if (squirrelCourseType != null) {
            stmt.bindLong(15, squirrelCourseType);
        }
 
        Integer recordStatus = entity.getRecordStatus();
        if (recordStatus != null) {
            stmt.bindLong(16, recordStatus);
        }
 
        Integer recordDuration = entity.getRecordDuration();
        if (recordDuration != null) {
            stmt.bindLong(17, recordDuration);
        }
 
        Integer talkStatus = entity.getTalkStatus();
        if (talkStatus != null) {
            stmt.bindLong(18, talkStatus);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(19, priority);
        }
 
        java.util.Date addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(20, addTime.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the ID column, the first column of the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * offset is where this table's columns start in the cursor, so a row read next to other
     * columns still maps correctly. Every column is tested with isNull first, so NULL becomes null
     * and not 0, false or the epoch.
     */
    @Override
    public Course readEntity(Cursor cursor, int offset) {
        // The arguments follow the ordinals from 0 to 19. A stored 0 in IS_ONLINE reads as false,
        // and 1 or any other non-zero value reads as true.
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // image
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // isOnline
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // originPrice
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // startTime
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // endTime
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // instructorId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // desc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tip
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // payedCnt
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // status
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // squirrelCourseLiveId
            cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14), // squirrelCourseType
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // recordStatus
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // recordDuration
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // talkStatus
            cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18), // priority
            cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)) // addTime
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing course from the row, with the same positions and
     * conversions as the constructor form, so fields read as NULL are set to null rather than
     * kept.
     */
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        // The id is set from column 0 as well, so this call can give the entity another row's key.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsOnline(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setOriginPrice(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setStartTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setInstructorId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDesc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTip(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPayedCnt(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setStatus(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // squirrelCourseLiveId is read with getLong to match its Long type, while the plain
        // Integer fields use getInt.
        entity.setSquirrelCourseLiveId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setSquirrelCourseType(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
        entity.setRecordStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setRecordDuration(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setTalkStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setPriority(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
        entity.setAddTime(cursor.isNull(offset + 19) ? null : new java.util.Date(cursor.getLong(offset + 19)));
     }
    
    /**
     * ID is the SQLite row id, so the value the insert returns is the course's key: a course
     * inserted with a null id into an empty table gets rowId 1, which is written into the entity
     * and returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Course entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Course entity) {
        // A course with a null id has no key yet; it gets one only when it is inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that Course has setters, which the in-place readEntity and
        // the id written back after insert both use.
        return true;
    }
    
}

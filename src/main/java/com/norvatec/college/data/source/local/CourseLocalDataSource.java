/*
 * Reads and writes Course rows in the account database through a greenDAO CourseDao taken from the
 * AccountDBHelper session when the object is built. Each method passes its query or write to
 * RxUtils.createDataBase as a lambda, and the lambda's return value is the list the Flowable
 * emits.
 */
package com.norvatec.college.data.source.local;

import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.user.CourseDao;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.source.CourseDataSource;
import com.norvatec.college.data.source.Local;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

@Local
public class CourseLocalDataSource implements CourseDataSource {

    private final CourseDao mCourseDao;

    public CourseLocalDataSource() {
        mCourseDao = AccountDBHelper.getInstance().getSession().getCourseDao();
    }

    /**
     * Lists online courses by ascending priority, then ascending start time. Paging applies only
     * when exactly two values are given: (20, 10) skips 20 rows and returns up to 10, while zero,
     * one or three values return every online course.
     */
    @Override
    public Flowable<List<Course>> queryIndex(Integer... limits/*offset, limit*/) {
        return RxUtils.createDataBase(() -> {
            QueryBuilder<Course> builder = mCourseDao.queryBuilder();
            builder.where(CourseDao.Properties.IsOnline.eq(true))
                    .orderAsc(CourseDao.Properties.Priority, CourseDao.Properties.StartTime);
            if (limits.length == 2) {
                builder.offset(limits[0]);
                builder.limit(limits[1]);
            }
            return builder.build().list();
        });
    }

    /**
     * Fetches the courses whose id is in ids, ordered the opposite way to queryIndex: descending
     * priority, then descending start time.
     */
    @Override
    public Flowable<List<Course>> query(Collection<Long> ids) {
        return RxUtils.createDataBase(() -> mCourseDao.queryBuilder().where(CourseDao.Properties.Id.in(ids))
                .orderDesc(CourseDao.Properties.Priority, CourseDao.Properties.StartTime).build().list());
    }

    /**
     * Upserts all courses in one transaction, replacing rows with the same key, and emits the same
     * list instance it was given.
     */
    public Flowable<List<Course>> save(List<Course> courses) {
        return RxUtils.createDataBase(() -> {
            mCourseDao.insertOrReplaceInTx(courses);
            return courses;
        });
    }
}

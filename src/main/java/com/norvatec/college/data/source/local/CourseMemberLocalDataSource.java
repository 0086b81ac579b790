/*
 * Answers course-membership questions from the local CourseMember table. It checks whether a user
 * belongs to a course, finds the memberships that match a set of users or a set of courses, counts
 * a member's memberships in given roles, and upserts memberships in bulk. Each method builds a
 * greenDAO query on the DAO fetched once in the constructor. It then drives the RxUtils.create
 * emitter by hand, emitting one value and completing. The membership check is the exception: it
 * signals an error when nothing matches.
 */
package com.norvatec.college.data.source.local;

import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.user.CourseMemberDao;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.source.CourseMemberDataSource;
import com.norvatec.college.data.source.Local;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

@Local
public class CourseMemberLocalDataSource implements CourseMemberDataSource {

    private final CourseMemberDao mCourseMemberDao;

    public CourseMemberLocalDataSource() {
        mCourseMemberDao = AccountDBHelper.getInstance().getSession().getCourseMemberDao();
    }

    /**
     * Matches on both course id and member id, and emits only the first row if several match. No
     * match is reported as RxException.createNullException through onError rather than as an empty
     * value, so callers receive "not a member" as an error.
     */
    @Override
    public Flowable<CourseMember> isCourseMember(Long courseId, Long uid) {
        return RxUtils.create(emitter -> {
            List<CourseMember> list = mCourseMemberDao.queryBuilder()
                    .where(CourseMemberDao.Properties.SquirrelCourseId.eq(courseId),
                            CourseMemberDao.Properties.SquirrelMemberId.eq(uid)).build().list();
            if (CollectionUtils.isEmpty(list)) {
                emitter.onError(RxException.createNullException());
            } else {
                emitter.onNext(list.get(0));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Flowable<List<CourseMember>> query(Collection<Long> uids, Long courseId) {
        return RxUtils.create(emitter -> {
            // When CollectionUtils.isEmpty reports the uid set empty, an empty list is emitted
            // without running a query with an empty IN clause.
            if (CollectionUtils.isEmpty(uids)) {
                emitter.onNext(new LinkedList<>());
            } else {
                List<CourseMember> list = mCourseMemberDao.queryBuilder()
                        .where(CourseMemberDao.Properties.SquirrelMemberId.in(uids),
                                CourseMemberDao.Properties.SquirrelCourseId.eq(courseId)).build().list();
                emitter.onNext(list);
            }
            emitter.onComplete();
        });
    }

    /**
     * Counterpart of the previous overload with the roles swapped: one member and many courses. An
     * empty course-id set likewise yields an empty list without a query.
     */
    @Override
    public Flowable<List<CourseMember>> query(Long uid, Collection<Long> courseIds) {
        return RxUtils.create(emitter -> {
            if (CollectionUtils.isEmpty(courseIds)) {
                emitter.onNext(new LinkedList<>());
            } else {
                List<CourseMember> list = mCourseMemberDao.queryBuilder()
                        .where(CourseMemberDao.Properties.SquirrelMemberId.eq(uid),
                                CourseMemberDao.Properties.SquirrelCourseId.in(courseIds)).build().list();
                emitter.onNext(list);
            }
            emitter.onComplete();
        });
    }

    /**
     * Counts the member's rows whose role is any of the given values. The cast passes the Integer
     * varargs as the IN argument array instead of as a single element, so count(7L, 1, 2) counts
     * member 7's rows with role 1 or 2.
     */
    @Override
    public Flowable<Long> count(Long memberId, Integer... role) {
        return RxUtils.create(emitter -> {
            QueryBuilder<CourseMember> builder = mCourseMemberDao.queryBuilder();
            builder.where(CourseMemberDao.Properties.SquirrelMemberId.eq(memberId),CourseMemberDao.Properties.Role.in((Object[]) role));
            Long count = builder.count();
            emitter.onNext(count);
            emitter.onComplete();
        });
    }

    /**
     * Upserts all memberships in a single transaction, then emits the input list itself.
     */
    public Flowable<List<CourseMember>> save(List<CourseMember> courseMembers) {
        return RxUtils.create(emitter -> {
            mCourseMemberDao.insertOrReplaceInTx(courseMembers);
            emitter.onNext(courseMembers);
            emitter.onComplete();
        });
    }
}

/*
 * Combines a remote and a local course-member source with a UserRepository. Single lookups and
 * counts hand both sources to RxUtils.netFirst. List queries start from the local query, pass ids
 * to the remote source through LeftFlowable, hand the results to the local save, and then fill in
 * each member's User via UserRepository.queryByIds. Several methods cast the injected sources to
 * CourseMemberLocalDataSource or CourseMemberRemoteDataSource, so the constructor must receive
 * those concrete types or those calls throw ClassCastException.
 */
package com.norvatec.college.data.source;

import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.local.CourseMemberLocalDataSource;
import com.norvatec.college.data.source.remote.CourseMemberRemoteDataSource;
import com.norvatec.college.utils.rx.LeftFlowable;
import com.norvatec.college.utils.rx.MapSonModel;
import com.norvatec.college.utils.rx.OnNullReturn;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CourseMemberRepository implements CourseMemberDataSource {
    private final CourseMemberDataSource mRemote;
    private final CourseMemberDataSource mLocal;
    private final UserRepository mUserRepository;

    public CourseMemberRepository(@Remote CourseMemberDataSource remote,
                                  @Local CourseMemberDataSource local,
                                  UserRepository userRepository) {
        mRemote = remote;
        mLocal = local;
        mUserRepository = userRepository;
    }

    @Override
    public Flowable<CourseMember> isCourseMember(Long courseId, Long memberId) {
        // Both Flowables are built before netFirst decides between them; the OnNullReturn step
        // supplies CourseMember.NULL as the fallback value, so callers should compare against that
        // constant instead of expecting null.
        return RxUtils.netFirst(
                mRemote.isCourseMember(courseId, memberId),
                mLocal.isCourseMember(courseId, memberId)
        ).compose(new OnNullReturn<>(CourseMember.NULL));
    }

    @Override
    public Flowable<List<CourseMember>> query(Collection<Long> uids, Long courseId) {
        // Keyed by member id: getKeyByData uses getSquirrelMemberId to match results against uids,
        // and the leftRemote lambda queries the remote source with the ids it is handed while
        // keeping courseId fixed.
        Flowable<List<CourseMember>> saveFlowable = new LeftFlowable<>(mLocal.query(uids, courseId), uids)
                .leftRemote(ids -> mRemote.query(ids, courseId))
                .getKeyByData(CourseMember::getSquirrelMemberId)
                .saveFlowable(((CourseMemberLocalDataSource) mLocal)::save);

        // Attaches users to members by matching each member's squirrel member id to User.getId and
        // setting it through setSquirrelMember; the users come from UserRepository.queryByIds.
        return new MapSonModel<CourseMember, User, Long>(saveFlowable)
                .getKeyByParent(CourseMember::getSquirrelMemberId)
                .getKeyBySon(User::getId)
                .map2Parent(CourseMember::setSquirrelMember)
                .qurrySon(mUserRepository::queryByIds);
    }

    @Override
    public Flowable<List<CourseMember>> query(Long uid, Collection<Long> courseIds) {
        // Same pipeline as the other query, but keyed by course id, matching courseIds, while uid
        // stays fixed in the remote call.
        Flowable<List<CourseMember>> saveFlowable = new LeftFlowable<>(mLocal.query(uid, courseIds), courseIds)
                .leftRemote(ids -> mRemote.query(uid, ids))
                .getKeyByData(CourseMember::getSquirrelCourseId)
                .saveFlowable(((CourseMemberLocalDataSource) mLocal)::save);

        // The user join is still keyed by member id even though this overload is keyed by course
        // upstream, so every member row gets its own User attached.
        return new MapSonModel<CourseMember, User, Long>(saveFlowable)
                .getKeyByParent(CourseMember::getSquirrelMemberId)
                .getKeyBySon(User::getId)
                .map2Parent(CourseMember::setSquirrelMember)
                .qurrySon(mUserRepository::queryByIds);
    }

    /**
     * Remote-only lookup, with no local fallback and no user join; it works only when mRemote is a
     * CourseMemberRemoteDataSource.
     */
    public Flowable<List<CourseMember>> queryMyAll(Integer memberId) {
        return ((CourseMemberRemoteDataSource) mRemote).queryMyAll(memberId);
    }

    /**
     * Also remote-only, forwarding the date range unchanged, with the same cast requirement as
     * queryMyAll.
     */
    public Flowable<List<CourseMember>> query(Long memberId, Date startTime, Date endTime) {
        return ((CourseMemberRemoteDataSource) mRemote).query(memberId, startTime, endTime);
    }

    @Override
    public Flowable<Long> count(Long memberId, Integer... role) {
        // The role varargs array goes unchanged to both sources, so a call with no roles passes an
        // empty array to each.
        return RxUtils.netFirst(
                mRemote.count(memberId, role),
                mLocal.count(memberId, role)
        );
    }

    public static CourseMemberRepository create() {
        return new CourseMemberRepository(new CourseMemberRemoteDataSource(),
                new CourseMemberLocalDataSource(),
                UserRepository.create()
        );
    }
}

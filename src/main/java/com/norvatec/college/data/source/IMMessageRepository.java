/*
 * Serves course chat messages by combining a remote message source, a local store, a course member
 * lookup and a small key-value store of timestamps. When the network is up, queryAllMessages reads
 * the course's last query time and fetches remote messages for it. It saves them locally, records
 * the current time, then reads back from the local store; offline it reads the local store alone.
 * Every query passes its list through appendUserAndReplyMessage, which attaches each sender's
 * CourseMember and any replied-to message. Sending goes to the remote side first and reaches the
 * local store only after that emits.
 */
package com.norvatec.college.data.source;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvatec.college.App;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.SampleRedis;
import com.norvatec.college.data.source.local.IMMessageLocalDataSource;
import com.norvatec.college.data.source.remote.IMMessageRemoteDataSource;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.StringUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMMessageRepository implements IMMessageDataSource {
    /**
     * Declared as the interface, but several methods cast it to IMMessageRemoteDataSource, so any
     * other implementation passed in throws ClassCastException on those calls.
     */
    private final IMMessageDataSource mRemote;
    /**
     * Cast to IMMessageLocalDataSource by most methods, with the same requirement on what is
     * passed in.
     */
    private final IMMessageDataSource mLocal;
    private final CourseMemberRepository mCourseMemberRepository;
    private final SampleRedisRepository mSampleRedisRepository;

    public IMMessageRepository(@Remote IMMessageDataSource remoteDataSource,
                               @Local IMMessageDataSource localDataSource,
                               CourseMemberRepository memberRepository) {
        mRemote = remoteDataSource;
        mLocal = localDataSource;
        mCourseMemberRepository = memberRepository;
        // Not injected: always built by SampleRedisRepository.create(), and used here only to keep
        // one last-query time per course.
        mSampleRedisRepository = SampleRedisRepository.create();
    }

    public Flowable<List<IMMessage>> queryAllMessages(Long courseId, @Nullable Long teacher) {
        Flowable<List<IMMessage>> data;
        // One key per course, e.g. courseId 7 gives "course_message_last_query_time_by_id_7".
        String key = "course_message_last_query_time_by_id_" + courseId;
        if (App.isNetAvailable()) {
            // The steps are chained, so the local read runs only after the remote messages were
            // saved and the time stored, and therefore includes what was just fetched.
            data = mSampleRedisRepository.get(key)
                    .flatMap(s -> {
                        Date date = DateUtils.parse(s);
                        return ((IMMessageRemoteDataSource) mRemote).queryMessages(courseId, date)
                                .flatMap(((IMMessageLocalDataSource) mLocal)::save);
                    })
                    .flatMap(o -> mSampleRedisRepository.put(SampleRedis.create(key, DateUtils.getDate())))
                    .flatMap(o -> ((IMMessageLocalDataSource) mLocal).queryMessages(courseId, teacher));
        } else {
            data = ((IMMessageLocalDataSource) mLocal).queryMessages(courseId, teacher);
        }
        // Both the online and offline branches get the same enrichment.
        return data.flatMap(appendUserAndReplyMessage(courseId));
    }

    public Flowable<List<IMMessage>> queryUnBuyMessages(Long courseId) {
        return ((IMMessageRemoteDataSource) mRemote).queryUnBuyMessages(courseId).flatMap(appendUserAndReplyMessage(courseId));
    }

    public Flowable<List<IMMessage>> queryMessages(Long courseId, Long fromId) {
        return ((IMMessageLocalDataSource) mLocal).queryMessages(courseId, fromId).flatMap(appendUserAndReplyMessage(courseId));
    }

    public Flowable<List<IMMessage>> getRecentMessages(@NonNull Long courseId, Long fromId, Date date) {
        return ((IMMessageLocalDataSource) mLocal).getRecentMessages(courseId, fromId, date).flatMap(appendUserAndReplyMessage(courseId));
    }

    /**
     * Builds a function that fills fields on the given messages in place and emits that same list
     * object.
     */
    private Function<List<IMMessage>, Flowable<List<IMMessage>>> appendUserAndReplyMessage(long courseId) {
        return allIMMessages -> {
            Set<Long> ids = new HashSet<>();
            Set<String> messageIds = new HashSet<>();
            for (IMMessage imMessage : allIMMessages) {
                String from = imMessage.getFromUsername();
                // A sender name is a fixed prefix followed by a numeric member id, e.g.
                // "squirrel_member_42" yields 42; shorter names or non-numeric tails are skipped,
                // and so are their reply ids.
                if (from != null && from.length() >= "squirrel_member_".length()) {
                    from = from.substring("squirrel_member_".length());
                    if (StringUtil.isNumber(from)) {
                        long id = Long.parseLong(from);
                        ids.add(id);
                        // Only replies not yet attached are looked up.
                        if (imMessage.getReplyMessageId() != null && imMessage.getReplyImMessage() == null) {
                            messageIds.add(imMessage.getReplyMessageId());
                        }
                    }
                }
            }
            // The member query and the reply query are subscribed on the io scheduler and paired
            // by zip; the combiner runs once per pair of emissions.
            return Flowable.zip(
                    mCourseMemberRepository.query(ids, courseId).subscribeOn(Schedulers.io()),
                    ((IMMessageLocalDataSource) mLocal).queryMessagesByIds(messageIds).subscribeOn(Schedulers.io()),
                    (users, imMessages) -> {
                        Map<String, CourseMember> userMap = new HashMap<>();
                        for (CourseMember user : users) {
                            // Keyed by the full prefixed name so it can be matched directly
                            // against getFromUsername.
                            userMap.put("squirrel_member_" + user.getSquirrelMemberId(), user);
                        }
                        Map<String, IMMessage> replyMap = new HashMap<>();
                        for (IMMessage message : imMessages) {
                            replyMap.put(message.getMessageId(), message);
                        }
                        for (IMMessage imMessage : allIMMessages) {
                            // A sender with no matching member gets null.
                            imMessage.setCourseMember(userMap.get(imMessage.getFromUsername()));
                            if (replyMap.containsKey(imMessage.getMessageId())) {
                                imMessage.setStatus(IMMessage.Status.read);
                            }
                            if (imMessage.getReplyMessageId() != null && imMessage.getReplyImMessage() == null) {
                                // A reply id not found in the local store leaves the reply set to
                                // null.
                                imMessage.setReplyImMessage(replyMap.get(imMessage.getReplyMessageId()));
                            }
                        }
                        return allIMMessages;
                    }
            );
        };
    }

    @Override
    public Flowable<IMMessage> sendMessage(IMMessage imMessage) {
        // Stores the original imMessage rather than the remote response, and only after the remote
        // call emits; a remote error means no local write.
        return mRemote.sendMessage(imMessage)
                .flatMap(remoteMessage -> mLocal.sendMessage(imMessage));
    }

    public Flowable<Boolean> setRead(String messageId) {
        return ((IMMessageLocalDataSource) mLocal).setRead(messageId);
    }

    public Flowable<List<IMMessage>> save(List<IMMessage> messages) {
        return ((IMMessageLocalDataSource) mLocal).save(messages);
    }


    /**
     * Wires the concrete remote and local classes that the casts above rely on.
     */
    public static IMMessageRepository create() {
        return new IMMessageRepository(
                new IMMessageRemoteDataSource(),
                new IMMessageLocalDataSource(),
                CourseMemberRepository.create());
    }


}

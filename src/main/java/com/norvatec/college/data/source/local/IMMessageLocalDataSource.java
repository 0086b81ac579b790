/*
 * Stores and queries chat messages for course group conversations in the local IMMessage table. A
 * message belongs to a course when its Username is the course id prefixed with squirrel_group_. It
 * belongs to a sender when its FromUsername is the user id prefixed with squirrel_member_. The
 * read queries for a course also restrict MessageType to IMMessage.queryMessageType(). Writes are
 * upserts, and save first drops incoming messages whose ids are already stored. Each method emits
 * one value through the RxUtils.create emitter and then completes.
 */
package com.norvatec.college.data.source.local;

import android.support.annotation.NonNull;

import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.user.IMMessageDao;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.source.IMMessageDataSource;
import com.norvatec.college.data.source.Local;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

@Local
public class IMMessageLocalDataSource implements IMMessageDataSource {

    private final IMMessageDao mImMessageDao;

    public IMMessageLocalDataSource() {
        mImMessageDao = AccountDBHelper.getInstance().getSession().getIMMessageDao();
    }


    /**
     * Returns the course group's messages, narrowed to one sender when uid is non-null; the second
     * where call adds an AND condition. No ordering is applied here, unlike getRecentMessages.
     */
    public Flowable<List<IMMessage>> queryMessages(Long courseId, Long uid) {
        return RxUtils.create(emitter -> {
            QueryBuilder<IMMessage> builder = mImMessageDao.queryBuilder().where(IMMessageDao.Properties.Username.eq("squirrel_group_" + courseId),
                    IMMessageDao.Properties.MessageType.in((Object[]) IMMessage.queryMessageType()));
            if (uid != null) {
                builder.where(IMMessageDao.Properties.FromUsername.eq("squirrel_member_" + uid));
            }
            List<IMMessage> list = builder.build().list();
            emitter.onNext(list);
            emitter.onComplete();
        });
    }

    /**
     * Looks messages up by message id. An id collection that CollectionUtils.isEmpty reports as
     * empty yields an empty list without a query.
     */
    public Flowable<List<IMMessage>> queryMessagesByIds(Collection<String> ids) {
        return RxUtils.create(emitter -> {
            List<IMMessage> list;
            if (CollectionUtils.isEmpty(ids)) {
                list = new LinkedList<>();
            } else {
                list = mImMessageDao.queryBuilder().where(IMMessageDao.Properties.MessageId.in(ids)).build().list();
            }
            emitter.onNext(list);
            emitter.onComplete();
        });
    }

    /**
     * Returns the course group's messages newest first, optionally limited to one sender and to
     * those added at or after addTime. A null uid with a non-null addTime gives every sender's
     * messages from that moment on.
     */
    public Flowable<List<IMMessage>> getRecentMessages(@NonNull Long courseId, Long uid, Date addTime) {
        return RxUtils.create(emitter -> {
            QueryBuilder<IMMessage> builder = mImMessageDao.queryBuilder();
            builder.where(IMMessageDao.Properties.Username.eq("squirrel_group_" + courseId), IMMessageDao.Properties.MessageType.in((Object[]) IMMessage.queryMessageType()))
                    .orderDesc(IMMessageDao.Properties.AddTime);
            if (uid != null) {
                builder.where(IMMessageDao.Properties.FromUsername.eq("squirrel_member_" + uid));
            }
            if (addTime != null) {
                builder.where(IMMessageDao.Properties.AddTime.ge(addTime));
            }
            List<IMMessage> list = builder.build().list();
            emitter.onNext(list);
            emitter.onComplete();
        });
    }

    /**
     * Writes the message as an upsert keyed by its primary key and emits the same object back.
     */
    @Override
    public Flowable<IMMessage> sendMessage(IMMessage message) {
        return RxUtils.create(emitter -> {
            mImMessageDao.insertOrReplace(message);
            emitter.onNext(message);
            emitter.onComplete();
        });
    }

    /**
     * Writes only messages whose id is not stored yet, so stored rows with those ids are left
     * untouched. The caller's list is modified in place through the iterator, so it must support
     * remove, and the trimmed list is both written and emitted.
     */
    public Flowable<List<IMMessage>> save(List<IMMessage> imMessages) {
        return RxUtils.create(emitter -> {
            Set<String> messageIds = new HashSet<>();
            for (IMMessage imMessage : imMessages) {
                messageIds.add(imMessage.getMessageId());
            }
            List<IMMessage> hasSaved = mImMessageDao.queryBuilder().where(IMMessageDao.Properties.MessageId.in(messageIds)).build().list();
            // The set is reused: it first holds every incoming id for the IN query, then only the
            // ids found in the database. If a, b and c arrive and b is already stored, the emitted
            // list is [a, c].
            messageIds.clear();
            for (IMMessage imMessage : hasSaved) {
                messageIds.add(imMessage.getMessageId());
            }
            Iterator<IMMessage> it = imMessages.iterator();
            while (it.hasNext()) {
                IMMessage imMessage = it.next();
                if (messageIds.contains(imMessage.getMessageId())) {
                    it.remove();
                }
            }
            mImMessageDao.insertOrReplaceInTx(imMessages);
            emitter.onNext(imMessages);
            emitter.onComplete();
        });
    }

    /**
     * Marks every row with this messageId as read and writes the rows back in one transaction. It
     * emits true even when no row matched, because the list is then empty.
     */
    public Flowable<Boolean> setRead(String messageId) {
        return RxUtils.create(emitter -> {
            List<IMMessage> list = mImMessageDao.queryBuilder()
                    .where(IMMessageDao.Properties.MessageId.eq(messageId))
                    .list();
            for (IMMessage imMessage : list) {
                imMessage.setStatus(IMMessage.Status.read);
            }
            mImMessageDao.insertOrReplaceInTx(list);
            emitter.onNext(true);
            emitter.onComplete();
        });
    }
}

/*
 * Runs the chat room for one course: it loads the stored messages, keeps them in sync with the
 * group's live feed, and sends text, picture, video and voice messages. Incoming messages for the
 * course's group trigger reload. So does each successful send. reload fetches only messages newer
 * than preDate, and messageListFilter drops any message id already shown. The "teacher only"
 * switch and the last read position are saved per course id in the key-value repository, and init
 * reads them back. init registers the IM listener and the command subscription. onDestroy undoes
 * the IM registration, so the two must be paired.
 */
package com.norvatec.college.ui.chat;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.SampleRedis;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.source.IMMessageRepository;
import com.norvatec.college.data.source.SampleRedisRepository;
import com.norvatec.college.rxevent.CMDEvent;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.rx.RxBus;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ChatPresenter extends BasePresenter {

    /**
     * Ids of every message already passed to the view, shared by all queries made through
     * messageListFilter. Only teachFilter clears it, so reload lets through just the ids not seen
     * before.
     */
    private Set<String> messageIds = new HashSet<>();

    /**
     * Both keys get the course id appended, so each course stores its own read position and filter
     * setting.
     */
    private static final String KEY_READ_POSITION_BY_COURSE_ID = "course_live_room_read_position_by_course_id_";
    private static final String KEY_LIVE_ROOM_TEACHER_ONLY_BY_COURSE_ID = "course_live_room_teacher_only_by_course_id_";

    private IMMessageRepository mIMMessageRepository;
    private SampleRedisRepository mSampleRedisRepository;

    private IChatView mLiveRoomView;

    private boolean onlyTeacher;
    private int lastPosition;

    private long courseId;
    private String mGroupname;
    private Course mCourse;
    private CourseMember mCourseMember;
    private final List<CourseQuestion> mCourseQuestions;

    private User mUser;

    ChatPresenter(IChatView view, Course course, CourseMember courseMember, List<CourseQuestion> courseQuestions) {
        mCourse = course;
        courseId = course.getId();
        // The group name is derived from the course id. It is compared with each incoming
        // message's username to decide whether that message belongs to this room.
        mGroupname = "squirrel_group_" + course.getId();
        mCourseMember = courseMember;
        mCourseQuestions = courseQuestions;
        init(view);
    }

    private void init(IChatView view) {

        mLiveRoomView = view;
        mIMMessageRepository = IMMessageRepository.create();
        mSampleRedisRepository = SampleRedisRepository.create();
        mUser = AccountHelper.getInstance().getAccount();

        String readPosition = mSampleRedisRepository.getSync(KEY_READ_POSITION_BY_COURSE_ID + courseId);
        String teacherOnlyStr = mSampleRedisRepository.getSync(KEY_LIVE_ROOM_TEACHER_ONLY_BY_COURSE_ID + courseId);

        // If nothing is stored for the read position, the fallback passed here is -1. The filter
        // setting falls back to false, which means all senders are shown.
        lastPosition = LangUtils.parseInt(readPosition, -1);
        onlyTeacher = LangUtils.parseBolean(teacherOnlyStr, false);

        Disposable disposable = RxBus.getDefault().toObservable(CMDEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((cmdEvent) -> {
                    // Talk-status commands are applied only for a member who is not a teacher. 0
                    // marks talking forbidden and 1 marks it allowed; the view is updated to
                    // match.
                    if (!CourseMember.isNull(mCourseMember) && mCourseMember.getRole() != CourseMember.ROLE_TEACHER) {
                        switch (cmdEvent.cmd) {
                            case CMDEvent.CMD_FORBID_TALK:
                                mCourse.setTalkStatus(0);
                                mLiveRoomView.setTalkStatus(false);
                                break;
                            case CMDEvent.CMD_ALLOW_TALK:
                                mCourse.setTalkStatus(1);
                                mLiveRoomView.setTalkStatus(true);
                                break;
                        }
                    }
                });
        this.addSubscription(disposable);

        // The group is marked as the current chat and the listener is registered here. onDestroy
        // clears both, so the presenter must be destroyed to stop receiving messages.
        IMHelper.getInstance().setChating(mGroupname);
        IMHelper.getInstance().addMessageListener(msgListener);

    }

    public void loadData() {

        // The current account is attached to the member before the view gets the course data.
        if (!CourseMember.isNull(mCourseMember)) mCourseMember.setSquirrelMember(AccountHelper.getInstance().getAccount());

        mLiveRoomView.setCourseData(mCourse, mCourseMember, mCourseQuestions);

        mLiveRoomView.showLoading("加载中。。。");
        Flowable<List<IMMessage>> listFlowable;
        // A visitor with no membership gets the unbought message query, which does not go through
        // messageListFilter. That query is neither deduplicated nor sorted here, and its errors
        // reach the error handler below.
        if (mCourseMember == CourseMember.NULL) {
            listFlowable = mIMMessageRepository.queryUnBuyMessages(courseId);
        } else {
            Long teacherId = onlyTeacher ? mCourse.getInstructor().getId() : null;
            listFlowable = messageListFilter(mIMMessageRepository.queryAllMessages(courseId, teacherId));
        }
        Disposable disposable = listFlowable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryItems -> {
                    mLiveRoomView.hideLoading();
                    if (!CollectionUtils.isEmpty(queryItems)) {
                        // The list is sorted oldest first, so element 0 is the earliest message.
                        // For example, an addTime of 50,000 ms makes preDate 49,000 ms, which
                        // becomes the starting point for reload.
                        preDate = new Date(queryItems.get(0).getAddTime().getTime() - offsetTime);
                    }
                    mLiveRoomView.setMessages(queryItems, lastPosition, onlyTeacher);
                }, e -> {
                    mLiveRoomView.hideLoading();
                    mLiveRoomView.showError(e.getMessage());
                });
        this.addSubscription(disposable);
    }

    public void previewImages(List<IMMessage> data, String path) {

        // Collects the source of every image message, in list order. Each source is the local file
        // when one is present and the remote content otherwise. The view then gets the full list
        // together with the path that was tapped.
        Disposable disposable = Flowable.fromIterable(data)
                .filter((item) -> item.getMessageType() == IMMessage.MessageType.IMAGE)
                .map((item) -> FileUtil.fromNullable(item.getLocalUri()).or(item.getContent()))
                .toList()
                .toFlowable()
                .subscribe((imageUrls) -> {
                    mLiveRoomView.setPreviewImages(imageUrls, path);
                });
        this.addSubscription(disposable);

    }

    /**
     * 引入偏移
     */
    private static final int offsetTime = 1000;
    private Date preDate;
    private IMHelper.MessageListener msgListener = new IMHelper.MessageListener() {
        @Override
        public void onNewMessage(List<IMMessage> messages) {
            // A single matching message is enough to trigger a reload. The loop stops at the first
            // match, so a batch causes at most one reload.
            for (IMMessage item : messages) {
                if (mGroupname.equals(item.getUsername())) {
                    reload();
                    break;
                }
            }
        }
    };

    public Course getCourse() {
        return mCourse;
    }

    public List<CourseQuestion> getCourseQuestions() {
        return mCourseQuestions;
    }

    public boolean isOnlyTeacher() {
        return onlyTeacher;
    }

    public CourseMember getCourseMember() {
        return mCourseMember;
    }

    public void teachFilter(boolean onlyTeacher) {
        this.onlyTeacher = onlyTeacher;
        if (!CourseMember.isNull(mCourseMember)) {
            // The id set is emptied first because the list is replaced, not appended. Without this
            // step, messages already seen under the other filter would be dropped from the new
            // list.
            messageIds.clear();
            mSampleRedisRepository.putSync(SampleRedis.create(KEY_LIVE_ROOM_TEACHER_ONLY_BY_COURSE_ID + courseId, String.valueOf(onlyTeacher)));
            Long teacherId = onlyTeacher ? mCourse.getInstructor().getId() : null;
            Disposable disposable = messageListFilter(mIMMessageRepository.queryMessages(courseId, teacherId))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((messages) -> {
                        mLiveRoomView.setMessages(messages);
                    });
            this.addSubscription(disposable);
        }
    }

    public void reload() {

        // A null teacher id means messages from all senders. Any reload started before loadData
        // has run passes a null preDate to the repository.
        Long teacherId = onlyTeacher ? mCourse.getInstructor().getId() : null;
        Disposable disposable = messageListFilter(mIMMessageRepository.getRecentMessages(courseId, teacherId, preDate))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((queryItems) -> {
                    mLiveRoomView.addMessages(queryItems);
                    if (!CollectionUtils.isEmpty(queryItems)) {
                        preDate = new Date(queryItems.get(0).getAddTime().getTime() - offsetTime);
                    }
                });
        this.addSubscription(disposable);
    }

    private Flowable<List<IMMessage>> messageListFilter(Flowable<List<IMMessage>> flowable) {
        // A failed query becomes an empty list here, so subscribers downstream never see an error
        // from the repository. The filter both checks and records each id, which means a message
        // passes only the first time its id appears. The survivors are then sorted by addTime,
        // oldest first.
        return flowable
                .onErrorReturn((throwable) -> new LinkedList<>())
                .flatMap(Flowable::fromIterable)
                .filter((imMessage) -> {
                    if (messageIds.contains(imMessage.getMessageId())) {
                        return false;
                    }
                    messageIds.add(imMessage.getMessageId());
                    return true;
                })
                .toSortedList((o1, o2) -> o1.getAddTime().compareTo(o2.getAddTime()))
                .toFlowable();
    }

    public IMMessage sendMessage(String text) {
        // Text, picture and video messages reuse buildMessage with no audio length and differ only
        // in the message type set afterwards.
        IMMessage message = buildMessage(IMMessage.Type.LIVE, text, null);
        // buildMessage sets the LIVE type; the content type is set here.
        message.setMessageType(IMMessage.MessageType.TXT);
        sendMessage(message);
        return message;
    }

    public IMMessage retryMessage(IMMessage imMessage) {
        sendMessage(imMessage);
        return imMessage;
    }

    public IMMessage sendPictureMessage(String imagePath) {
        IMMessage message = buildMessage(IMMessage.Type.LIVE, imagePath, null);
        message.setMessageType(IMMessage.MessageType.IMAGE);
        sendMessage(message);

        return message;
    }

    public IMMessage sendVideoMessage(String videoFile) {
        IMMessage message = buildMessage(IMMessage.Type.LIVE, videoFile, null);
        message.setMessageType(IMMessage.MessageType.VIDEO);
        sendMessage(message);

        return message;
    }

    public IMMessage sendMessage(IMMessage replyMessage, String audioFile, Long audioLength) {
        IMMessage message = buildMessage(IMMessage.Type.LIVE, audioFile, audioLength);
        message.setMessageType(IMMessage.MessageType.VOICE);
        // A voice message can be a reply. In that case both the replied message's id and the
        // message object itself are attached.
        if (replyMessage != null) {
            message.setReplyMessageId(replyMessage.getMessageId());
            message.setReplyImMessage(replyMessage);
        }
        sendMessage(message);
        return message;
    }

    public IMMessage buildMessage(int type, String content, Long audioLength) {
        IMMessage message = new IMMessage();
        message.setFromUsername(mUser.getTIMUsername());
        message.setAudioLength(audioLength);
        message.setToGroupname(mGroupname);
        message.setUsername(mGroupname);
        message.setType(type);
        message.setContent(content);
        // The course member is attached only while its user is still unset. After loadData has set
        // that user, this branch is normally skipped and messages carry no member.
        if (!CourseMember.isNull(mCourseMember) && mCourseMember.getSquirrelMember() == null) {
            mCourseMember.setSquirrelMember(mUser);
            message.setCourseMember(mCourseMember);
        }

        return message;
    }

    private void sendMessage(final IMMessage message) {

        Disposable disposable = mIMMessageRepository.sendMessage(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((item) -> {
                            // A successful send reloads from preDate instead of inserting the
                            // returned item. The sent message then arrives through the same path
                            // as incoming ones, and its id is recorded in messageIds.
                            reload();
                        },
                        (e) -> mLiveRoomView.showError(e.getMessage()));
        this.addSubscription(disposable);
    }

    public void saveRead(IMMessage imMessage) {
        Disposable disposable = mIMMessageRepository.setRead(imMessage.getMessageId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        this.addSubscription(disposable);
    }

    public void toPlayNextVoice(List<IMMessage> imMessages, IMMessage imMessage) {
        // indexOf depends on IMMessage equality. A message not in the list gives -1, and the
        // method then does nothing.
        int index = imMessages.indexOf(imMessage);
        if (index < 0 || index >= imMessages.size()) {
            return;
        }
        // Only messages after the current one are searched. For a list of 5 with the current one
        // at index 2, items 3 and 4 are checked, and the first voice message among them is played.
        // If none is found, the stream completes without emitting.
        List<IMMessage> messages = imMessages.subList(index + 1, imMessages.size());
        Disposable disposable = RxUtils.<IMMessage>create((e) -> {
            for (IMMessage item : messages) {
                if (item.getMessageType() == IMMessage.MessageType.VOICE) {
                    e.onNext(item);
                    break;
                }
            }
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((item) -> {
                    mLiveRoomView.playTheVoice(item);
                });
        addSubscription(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMHelper.getInstance().setChating(null);
        IMHelper.getInstance().removeMessageListener(msgListener);
    }

    public void savePosition(int position) {
        // The position is stored as text under the course's key, and init parses it back into
        // lastPosition.
        SampleRedis sampleRedis = SampleRedis.create(KEY_READ_POSITION_BY_COURSE_ID + courseId, String.valueOf(position));
        mSampleRedisRepository.putSync(sampleRedis);
    }
}

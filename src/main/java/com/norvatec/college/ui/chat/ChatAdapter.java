/*
 * Shows a list of chat messages, optionally headed by a teacher profile row, and binds each one to
 * a layout chosen from its sender's role and its message type. getItemViewType classifies a row,
 * getItemLayout maps the class to a layout, and onBindData sends the row to a bind method and then
 * adds the shared timestamp, retry button and nickname. A single VoicePlayer is shared by all
 * voice rows: lastMessage and lastHolder record which message is playing and in which row, and the
 * callback updates that row only while its view is still tagged with that message. User actions go
 * out through OnMessageListener.
 */
package com.norvatec.college.ui.chat;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.ui.VideoPlayActivity;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.ImageUtils;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.utils.voice.VoicePlayer;
import com.norvatec.college.widget.MoreTextView;
import com.norvatec.college.widget.SeekBar;

public class ChatAdapter extends RecycleViewAdapter<IMMessage> {

    /**
     * Course whose instructor and description fill the header row; bindTeacher leaves the header
     * unbound while this is null.
     */
    private Course mCourse;
    /**
     * Set through setTeacher; only bindVoice reads it, to hide the unread dot on delivered voice
     * messages.
     */
    private boolean isTeacher = false;
    public static final int TYPE_TEACHER_OTHER = -1;

    public static final int TYPE_TEACHER_INFO = 1;
    public static final int TYPE_TEACHER_TXT = 2;
    public static final int TYPE_TEACHER_IMAGE = 3;
    public static final int TYPE_TEACHER_VOICE = 4;
    public static final int TYPE_TEACHER_VIDEO = 5;

    public static final int TYPE_ADMIN_TXT = 7;
    public static final int TYPE_ADMIN_IMAGE = 8;
    public static final int TYPE_ADMIN_VOICE = 9;
    public static final int TYPE_ADMIN_VIDEO = 10;

    public static final int TYPE_USER_TXT = 11;

    /**
     * When true, adapter position 0 is the teacher header and every message sits one position
     * later than its index in getData(), so getItemCount, getItem and getPosition all shift by
     * one.
     */
    private boolean showTeacher = false;

    public void setCourse(Course course) {
        mCourse = course;
    }

    /**
     * Classifies a row by checking the header slot first, then the sender's role, then the message
     * type. Students always map to TYPE_USER_TXT whatever the content, admin messages of any other
     * type also fall back to TYPE_USER_TXT, and a missing member, unknown role or unlisted teacher
     * type gives TYPE_TEACHER_OTHER.
     */
    @Override
    public int getItemViewType(int position) {
        if (showTeacher && position == 0) {
            return TYPE_TEACHER_INFO;
        }
        IMMessage message = getItem(position);

        // Checked before the role switch because the switch calls getRole on the member.
        if (message.getCourseMember() == null) {
            return TYPE_TEACHER_OTHER;
        }

        // 1:老师、 2:学员、 99:管理员
        switch (message.getCourseMember().getRole()) {
            case CourseMember.ROLE_TEACHER:
                if (message.getMessageType() == IMMessage.MessageType.TXT) {
                    return TYPE_TEACHER_TXT;
                }
                if (message.getMessageType() == IMMessage.MessageType.IMAGE) {
                    return TYPE_TEACHER_IMAGE;
                }
                if (message.getMessageType() == IMMessage.MessageType.VOICE) {
                    return TYPE_TEACHER_VOICE;
                }
                if (message.getMessageType() == IMMessage.MessageType.VIDEO) {
                    return TYPE_TEACHER_VIDEO;
                }
                return TYPE_TEACHER_OTHER;
            case CourseMember.ROLE_STUDENT:
                return TYPE_USER_TXT;
            case CourseMember.ROLE_ADMIN:
                if (message.getMessageType() == IMMessage.MessageType.TXT) {
                    return TYPE_ADMIN_TXT;
                }
                if (message.getMessageType() == IMMessage.MessageType.IMAGE) {
                    return TYPE_ADMIN_IMAGE;
                }
                if (message.getMessageType() == IMMessage.MessageType.VIDEO) {
                    return TYPE_ADMIN_VIDEO;
                }
                if (message.getMessageType() == IMMessage.MessageType.VOICE) {
                    return TYPE_ADMIN_VOICE;
                }
                return TYPE_USER_TXT;
            default:
                return TYPE_TEACHER_OTHER;
        }
    }

    /**
     * Adds one slot for the header when it is shown, e.g. 5 messages give 6 rows.
     */
    @Override
    public int getItemCount() {
        int size = getData().size();
        if (showTeacher) {
            return size + 1;
        }
        return size;
    }

    /**
     * Maps an adapter position to a data index; with the header shown, position 0 returns null and
     * position 3 reads data index 2.
     */
    @Override
    public IMMessage getItem(int position) {
        if (showTeacher) {
            if (position == 0) {
                return null;
            }
            position -= 1;
        }
        return getData().get(position);
    }

    /**
     * Inverse of getItem: a message at data index 2 is at position 3 when the header is shown. A
     * message not in the list gives -1 either way, so the header offset is never added to a
     * missing result.
     */
    public int getPosition(IMMessage message) {
        int position = getData().indexOf(message);
        if (position < 0) {
            return -1;
        }
        if (showTeacher) {
            return position + 1;
        }
        return position;
    }

    /**
     * TYPE_TEACHER_OTHER and any unknown type fall to the default, the teacher text layout.
     */
    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case TYPE_TEACHER_INFO:
                return R.layout.item_live_room_teacher;
            case TYPE_TEACHER_TXT:
                return R.layout.item_live_room_from_teacher_txt;
            case TYPE_TEACHER_IMAGE:
                return R.layout.item_live_room_from_teacher_image;
            case TYPE_TEACHER_VOICE:
                return R.layout.item_live_room_from_teacher_voice;
            case TYPE_TEACHER_VIDEO:
                return R.layout.item_live_room_from_teacher_video;
            case TYPE_ADMIN_TXT:
                return R.layout.item_live_room_from_admin_txt;
            case TYPE_ADMIN_IMAGE:
                return R.layout.item_live_room_from_admin_image;
            case TYPE_ADMIN_VOICE:
                return R.layout.item_live_room_from_admin_voice;
            case TYPE_ADMIN_VIDEO:
                return R.layout.item_live_room_from_admin_video;
            case TYPE_USER_TXT:
                return R.layout.item_live_room_from_user_txt;
            default:
                return R.layout.item_live_room_from_teacher_txt;
        }
    }

    /**
     * Binds the type-specific content first and then the parts shared by all message rows. The
     * returned flag is false for the header, TYPE_TEACHER_OTHER and voice rows, and true
     * otherwise; voice rows handle their own taps through mVoicePlayerClick.
     */
    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {

        boolean isClick = true;
        int viewType = getItemViewType(position);
        // Null for the header row, so every step below that reads message runs only for message
        // rows or checks for null.
        IMMessage message = getItem(position);
        switch (viewType) {
            case TYPE_TEACHER_OTHER:
                isClick = false;
                break;
            case TYPE_TEACHER_INFO:
                bindTeacher(viewHolder);
                isClick = false;
                break;
            case TYPE_TEACHER_TXT:
            case TYPE_ADMIN_TXT:
            case TYPE_USER_TXT:
                bindText(viewType, viewHolder, message);
                break;
            case TYPE_TEACHER_IMAGE:
            case TYPE_ADMIN_IMAGE:
                bindImage(viewHolder, message);
                break;
            case TYPE_TEACHER_VOICE:
            case TYPE_ADMIN_VOICE:
                isClick = false;
                bindVoice(viewHolder, message);
                break;
            case TYPE_TEACHER_VIDEO:
            case TYPE_ADMIN_VIDEO:
                bindVideo(viewHolder, message);
                break;
        }
        // The header layout has no timestamp or retry views, so this block is skipped for it.
        if (viewType != TYPE_TEACHER_INFO) {
            TextView timestampTextView = (TextView) viewHolder.findViewById(R.id.timestamp_text_view);
            // The first row always shows its time. With the header shown, the first message is at
            // position 1 and getItem(0) is null, so it also shows its time through the else
            // branch.
            if (position == 0) {
                timestampTextView.setText(DateUtils.getIMTimestampString(message.getAddTime()));
                timestampTextView.setVisibility(View.VISIBLE);
            } else {
                IMMessage item = getItem(position - 1);
                // When DateUtils.isCloseEnough accepts the add times of this message and the one
                // before it, the timestamp is hidden, so a run of closely spaced messages shares
                // the first one's time.
                if (item != null && DateUtils.isCloseEnough(message.getAddTime().getTime(), item.getAddTime().getTime()))
                    timestampTextView.setVisibility(View.GONE);
                else {
                    timestampTextView.setText(DateUtils.getIMTimestampString(message.getAddTime()));
                    timestampTextView.setVisibility(View.VISIBLE);
                }
            }
            View sendErrorBtn = viewHolder.findViewById(R.id.send_error_btn);
            // A null status counts as 0, which avoids unboxing null in the comparisons below.
            int status = Optional.fromNullable(message.getStatus()).or(0);

            // Offers a retry for a failed send, or for a send still pending more than 30000 ms
            // after its add time: a message added 31 seconds ago and still sending shows the
            // button, one added 10 seconds ago does not.
            if (status == IMMessage.Status.failed || (status == IMMessage.Status.sending && (System.currentTimeMillis() - message.getAddTime().getTime() > 30000))) {
                sendErrorBtn.setVisibility(View.VISIBLE);
                // The listener is checked when the button is clicked, not when the row is bound,
                // so a listener set later is still used.
                sendErrorBtn.setOnClickListener(view -> {
                    if (onMessageListener != null) {
                        onMessageListener.onRetry(message);
                    }
                });

            } else {
                sendErrorBtn.setVisibility(View.GONE);
            }
        }

        // Not every layout has a nickname view, so the view can be null; rows without a course
        // member keep whatever visibility the layout gives them.
        TextView nicknameTextView = (TextView) viewHolder.findViewById(R.id.nickname_text_view);
        if (nicknameTextView != null && message != null && message.getCourseMember() != null) {
            User user = message.getCourseMember().getSquirrelMember();
            if (user != null) {
                nicknameTextView.setVisibility(View.VISIBLE);
                nicknameTextView.setText(user.getRealName());
            } else {
                nicknameTextView.setVisibility(View.GONE);
            }
        }
        return isClick;
    }

    /**
     * Plays the local file when the message has a local URI and the remote content otherwise,
     * chosen once when the row is bound.
     */
    private void bindVideo(ItemViewHolder viewHolder, IMMessage message) {
        ImageView avatarImageView = (ImageView) viewHolder.findViewById(R.id.avatar_image_view);
        ImageView contentImageView = (ImageView) viewHolder.findViewById(R.id.content_image_view);
        View videoPlayBtn = viewHolder.findViewById(R.id.video_play_btn);
        User user = message.getCourseMember().getSquirrelMember();

        ImageHelper.load(user.getAvatar()).placeholder(user.getRealName()).circleCrop().into(avatarImageView);
        String videoPath = FileUtil.fromNullable(message.getLocalUri()).or(message.getContent());
        // Remote cover URL, built by appending a fixed query suffix to the content URL.
        String remotePath = message.getContent() + "?vframe/jpg/offset/1";
        String localPath = ImageUtils.getVideoThumbnailPathByMD5(message.getMd5());//without a local thumbnail, fall back to the remote cover
        ImageHelper.load(FileUtil.fromNullable(localPath).or(remotePath)).into(contentImageView);
        videoPlayBtn.setOnClickListener(v -> VideoPlayActivity.start(v.getContext(), videoPath));
    }

    /**
     * Used for teacher, admin and student text rows; viewType is passed through so the listener
     * can tell which kind of row was tapped.
     */
    @SuppressWarnings("WrongConstant")
    private void bindText(int viewType, ItemViewHolder viewHolder, IMMessage message) {
        User user = message.getCourseMember().getSquirrelMember();
        ImageView avatarImageView = (ImageView) viewHolder.findViewById(R.id.avatar_image_view);
        TextView contentTextView = (TextView) viewHolder.findViewById(R.id.content_text_view);
        ImageHelper.load(user.getAvatar()).circleCrop().placeholder(user.getRealName()).into(avatarImageView);
        contentTextView.setText(message.getContent());

        // Both a long press and a tap go to onReply; for the long press, onReply's boolean is
        // returned as whether the event was consumed.
        contentTextView.setOnLongClickListener(v -> onMessageListener.onReply(v, viewType, message));
        contentTextView.setOnClickListener(v -> onMessageListener.onReply(v, viewType, message));
    }

    /**
     * One listener shared by every voice button, which reads the message and holder from the tags
     * set in bindVoice. Tapping the message that is playing stops the player; tapping any other
     * message prepares it, records it as lastMessage with its row as lastHolder, attaches callback
     * and starts playback.
     */
    private View.OnClickListener mVoicePlayerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object itemObj = v.getTag(R.id.live_room_voice_message);
            Object holderObj = v.getTag(R.id.live_room_voice_holder);
            if (itemObj == null || !(itemObj instanceof IMMessage)) {
                return;
            }
            IMMessage message = (IMMessage) itemObj;

            // Messages with empty content are ignored, so nothing is prepared for them.
            if (TextUtils.isEmpty(message.getContent())) {
                return;
            }
            if (message == lastMessage) {
                mMediaPlayer.stop();
            } else {
                mMediaPlayer.prepare(message);
                lastMessage = message;
                lastHolder = (ItemViewHolder) holderObj;
                mMediaPlayer.setCallback(callback);
                mMediaPlayer.start();
            }
        }
    };

    /**
     * Binds avatar, duration, play button, seek bar, read state and quoted reply. The convert view
     * is tagged with the message so the playback callbacks can detect a row that has been recycled
     * for another message.
     */
    private void bindVoice(ItemViewHolder viewHolder, IMMessage message) {
        ImageView avatarImageView = (ImageView) viewHolder.findViewById(R.id.avatar_image_view);
        TextView voiceLenTextView = (TextView) viewHolder.findViewById(R.id.voice_len_text_view);
        TextView button = (TextView) viewHolder.findViewById(R.id.voice_play_or_pause_btn);
        View loading = viewHolder.findViewById(R.id.voice_loading_view);
        SeekBar seekBar = (SeekBar) viewHolder.findViewById(R.id.voice_seekBar);
        TextView replyContentTextView = (TextView) viewHolder.findViewById(R.id.reply_content_text_view);
        View replyContentDivideView = viewHolder.findViewById(R.id.content_divide_view);
        ImageView statusImageView = (ImageView) viewHolder.findViewById(R.id.status_image_view);
        View unreadStatusImageView = viewHolder.findViewById(R.id.status_unread_view);
        User user = message.getCourseMember().getSquirrelMember();
        ImageHelper.load(user.getAvatar()).circleCrop().placeholder(user.getRealName()).into(avatarImageView);
        voiceLenTextView.setText(DateUtils.millis2MMss(message.getAudioLength()));
        viewHolder.getConvertView().setTag(R.id.live_room_voice_message, message);
        loading.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        button.setTag(R.id.live_room_voice_message, message);
        button.setTag(R.id.live_room_voice_holder, viewHolder);
        button.setOnClickListener(mVoicePlayerClick);
        // The audio length sets the initial range; onVoiceStart later replaces it with the
        // duration the player reports.
        seekBar.setMaxValue(message.getAudioLength());

        // A recycled or rebound row that now shows the playing message takes over as lastHolder
        // and gets the callback again, so progress and stop updates reach the visible view.
        if ((lastMessage != null && lastMessage == message)) {
            statusImageView.setVisibility(View.VISIBLE);
            unreadStatusImageView.setVisibility(View.GONE);
            Drawable oldDrawable = statusImageView.getDrawable();
            AnimationDrawable voiceAnimation;

            // Reuses an animation already in the view so it is not restarted from its first frame
            // on every rebind.
            if (oldDrawable == null || !(oldDrawable instanceof AnimationDrawable)) {
                statusImageView.setImageResource(R.drawable.drawable_live_room_voice_playing);
                voiceAnimation = (AnimationDrawable) statusImageView.getDrawable();
            } else {
                voiceAnimation = (AnimationDrawable) oldDrawable;
            }

            if (!voiceAnimation.isRunning()) {
                voiceAnimation.start();
            }
            lastHolder = viewHolder;

            mMediaPlayer.setCallback(callback);
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_live_room_voice_pause, 0);
            seekBar.setEnabled(true);
        } else {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_live_room_voice_play, 0);
            seekBar.setEnabled(false);
            // When not playing, a read message shows the read icon, a delivered one shows the
            // unread dot only to non-teachers, and every other status hides both.
            Integer status = Optional.fromNullable(message.getStatus()).or(0);
            if (status == IMMessage.Status.read) {
                statusImageView.setVisibility(View.VISIBLE);
                statusImageView.setImageResource(R.drawable.img_live_room_readed);
                unreadStatusImageView.setVisibility(View.GONE);
            } else if (status == IMMessage.Status.success) {
                if (!isTeacher) {
                    statusImageView.setVisibility(View.GONE);
                    unreadStatusImageView.setVisibility(View.VISIBLE);
                } else {
                    statusImageView.setVisibility(View.GONE);
                    unreadStatusImageView.setVisibility(View.GONE);
                }
            } else {
                statusImageView.setVisibility(View.GONE);
                unreadStatusImageView.setVisibility(View.GONE);
            }
        }

        // The seek bar labels its thumb as minutes and seconds and seeks the shared player, so
        // dragging in any enabled row seeks the current playback.
        seekBar.setOnSeekChangeListener(new SeekBar.OnSeekChangeListener() {
            @Override
            public String getText(SeekBar view, long progress) {
                return DateUtils.millis2MMss(progress);
            }

            @Override
            public void onSeekTo(SeekBar view, long progress) {
                mMediaPlayer.seekTo(progress);
            }
        });
        // The quoted reply text and its divider are shown or hidden together.
        int visibility = View.GONE;
        if (message.getReplyImMessage() != null) {
            visibility = View.VISIBLE;
            replyContentTextView.setText(message.getReplyImMessage().getContent());
        }
        replyContentTextView.setVisibility(visibility);
        replyContentDivideView.setVisibility(visibility);

    }

    /**
     * Receives events from the shared player and updates lastHolder. Every view change is guarded
     * by comparing the holder's convert-view tag with lastMessage, so a holder recycled for
     * another message is left alone.
     */
    private VoicePlayer.VoicePlayCallback callback = new VoicePlayer.VoicePlayCallback() {

        @Override
        public void start() {
            if (lastHolder != null) {
                TextView button = (TextView) lastHolder.findViewById(R.id.voice_play_or_pause_btn);
                View loading = lastHolder.findViewById(R.id.voice_loading_view);
                button.setVisibility(View.INVISIBLE);
                loading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onVoiceStart(long time) {
            if (lastMessage != null && onMessageListener != null) {
                onMessageListener.onVoiceRead(lastMessage);
            }
            if (lastHolder != null) {
                IMMessage holderMessage = (IMMessage) lastHolder.getConvertView().getTag(R.id.live_room_voice_message);
                if (holderMessage != null && holderMessage == lastMessage) {
                    SeekBar seekBar = (SeekBar) lastHolder.findViewById(R.id.voice_seekBar);
                    ImageView statusImageView = (ImageView) lastHolder.findViewById(R.id.status_image_view);
                    View unreadStatusImageView = lastHolder.findViewById(R.id.status_unread_view);
                    TextView button = (TextView) lastHolder.findViewById(R.id.voice_play_or_pause_btn);
                    View loading = lastHolder.findViewById(R.id.voice_loading_view);
                    loading.setVisibility(View.GONE);
                    seekBar.setEnabled(true);
                    seekBar.setMaxValue(time);
                    button.setVisibility(View.VISIBLE);
                    button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_live_room_voice_pause, 0);
                    statusImageView.setVisibility(View.VISIBLE);
                    unreadStatusImageView.setVisibility(View.GONE);
                    statusImageView.setImageResource(R.drawable.drawable_live_room_voice_playing);
                    AnimationDrawable voiceAnimation = (AnimationDrawable) statusImageView.getDrawable();
                    voiceAnimation.start();
                }
            }
        }

        @Override
        public void onVoicePlaying(long cur) {
            if (lastHolder != null && lastMessage != null) {
                IMMessage holderMessage = (IMMessage) lastHolder.getConvertView().getTag(R.id.live_room_voice_message);
                if (holderMessage != null && holderMessage == lastMessage) {
                    SeekBar seekBar = (SeekBar) lastHolder.findViewById(R.id.voice_seekBar);
                    seekBar.setProgressValue(cur);
                }
            }
        }

        @Override
        public void onVoiceStop(boolean completed) {
            LogUtils.d("onVoiceStop");
            if (lastMessage != null) {
                IMMessage stopMessage;
                if (lastHolder != null) {
                    IMMessage holderMessage = (IMMessage) lastHolder.getConvertView().getTag(R.id.live_room_voice_message);
                    if (holderMessage != null && holderMessage == lastMessage) {
                        SeekBar seekBar = (SeekBar) lastHolder.findViewById(R.id.voice_seekBar);
                        ImageView statusImageView = (ImageView) lastHolder.findViewById(R.id.status_image_view);
                        TextView button = (TextView) lastHolder.findViewById(R.id.voice_play_or_pause_btn);
                        View loading = lastHolder.findViewById(R.id.voice_loading_view);

                        seekBar.setEnabled(false);
                        loading.setVisibility(View.GONE);
                        button.setVisibility(View.VISIBLE);
                        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_live_room_voice_play, 0);
                        statusImageView.setVisibility(View.VISIBLE);
                        statusImageView.setImageResource(R.drawable.img_live_room_readed);
                    }
                    stopMessage = lastMessage;
                } else {
                    stopMessage = lastMessage;
                }
                // Cleared before the listener runs, so a tap on the same message afterwards starts
                // it again rather than stopping it.
                lastMessage = null;
                mMediaPlayer.setCallback(null);
                stopMessage.setStatus(IMMessage.Status.read);
                if (completed && onMessageListener != null) {
                    onMessageListener.onVoiceCompleted(stopMessage);
                }

            }
        }
    };

    /**
     * The one player shared by every voice row; supplied by the constructor, which is its only
     * assignment.
     */
    private VoicePlayer mMediaPlayer;

    public ChatAdapter(VoicePlayer mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
    }

    /**
     * Whether the header description has been expanded; it belongs to the adapter rather than the
     * row, so the description stays expanded after a rebind.
     */
    private boolean expend = false;
    /**
     * Message now loaded in the player; set when playback starts and cleared in onVoiceStop.
     */
    private IMMessage lastMessage;
    /**
     * Row last bound to lastMessage; may be null, and may by now show another message, which the
     * callbacks check before touching its views.
     */
    private ItemViewHolder lastHolder;

    /**
     * Uses the local URI when there is one and the remote content otherwise; tapping the picture
     * asks the listener for a preview.
     */
    private void bindImage(ItemViewHolder viewHolder, IMMessage message) {

        ImageView avatarImageView = (ImageView) viewHolder.findViewById(R.id.avatar_image_view);
        ImageView contentImageView = (ImageView) viewHolder.findViewById(R.id.content_image_view);

        User user = message.getCourseMember().getSquirrelMember();
        ImageHelper.load(user.getAvatar()).circleCrop().placeholder(user.getRealName()).into(avatarImageView);
        ImageHelper.load(FileUtil.fromNullable(message.getLocalUri()).or(message.getContent())).into(contentImageView);

        contentImageView.setOnClickListener(v -> onMessageListener.onImagePreview(message));

    }

    /**
     * Fills the header from the course instructor; the header only appears after both
     * setShowTeacher(true) and setCourse with a course.
     */
    private void bindTeacher(ItemViewHolder viewHolder) {
        if (mCourse != null) {
            ImageView avatarImg = (ImageView) viewHolder.findViewById(R.id.avatar_image_view);
            TextView nameTv = (TextView) viewHolder.findViewById(R.id.user_name_tv);
            TextView tagTextView = (TextView) viewHolder.findViewById(R.id.user_tag_text_view);
            MoreTextView descTextView = (MoreTextView) viewHolder.findViewById(R.id.user_desc_text_view);
            User teacher = mCourse.getInstructor();
            ImageHelper.load(teacher.getAvatar()).circleCrop().placeholder(teacher.getRealName()).into(avatarImg);
            nameTv.setText(teacher.getRealName());
            setTagsOrHide(tagTextView, teacher);
            descTextView.setAppendMoreEnable(true);
            showMore(descTextView, mCourse.getDesc());
        }
    }

    /**
     * A collapsed description shows up to 3 lines with the more label appended; tapping the label
     * sets expend and redraws the text with no line limit. Because expend is checked first, later
     * rebinds go straight to the expanded form.
     */
    private void showMore(MoreTextView desc, String text) {
        desc.setMoreText("展开全部...");
        if (expend) {
            desc.setMaxLines(Integer.MAX_VALUE);
            desc.setAppendMoreEnable(false);
        } else {
            desc.setMaxLines(3);
            desc.setAppendMoreEnable(true);
        }
        desc.setText(text);
        desc.setShowLine(2);
        desc.setOnSpanClickListener(view -> {
            expend = true;
            desc.setAppendMoreEnable(false);
            desc.setMaxLines(Integer.MAX_VALUE);
            desc.setText(text);
        });
    }

    /**
     * Joins tags and title, then turns every comma into a separator: tags "a,b" with title "c"
     * show "a | b | c". When both are null or empty the view is hidden.
     */
    private void setTagsOrHide(TextView target, User user) {
        StringBuilder sb = new StringBuilder();
        String title = Optional.fromNullable(user.getTitle()).or("");
        String tag = Optional.fromNullable(user.getTags()).or("");
        if (TextUtils.isEmpty(tag)) {
            sb.append(title);
        } else {
            sb.append(tag).append(",").append(title);
        }
        if (TextUtils.isEmpty(sb)) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            target.setText(sb.toString().replace(",", " | "));
        }
    }

    /**
     * Starts a message from outside the list, e.g. a next voice message after onVoiceCompleted.
     * With a null holder, playback still runs and reports to the listener, but no row is updated
     * until bindVoice claims one.
     */
    public void playVoice(IMMessage message, @Nullable ItemViewHolder holder) {
        mMediaPlayer.prepare(message);
        lastMessage = message;
        lastHolder = holder;
        mMediaPlayer.setCallback(callback);
        mMediaPlayer.start();
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    /**
     * Read only when voice rows are bound, so rows already on screen keep their old look until
     * they are bound again.
     */
    public void setTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    /**
     * Receives retries, reads, completions, previews and replies; the retry and voice paths check
     * it for null, but the text and image taps call it directly.
     */
    private OnMessageListener onMessageListener;

    /**
     * Changes the mapping between positions and data indexes, so the list must be refreshed after
     * calling it.
     */
    public void setShowTeacher(boolean showTeacher) {
        this.showTeacher = showTeacher;
    }

    /**
     * Events raised by the adapter for the screen to handle; onReply's boolean is the long-press
     * result.
     */
    public interface OnMessageListener {
        void onRetry(IMMessage message);

        void onVoiceRead(IMMessage message);

        void onCourseDetail(Course course);

        void onVoiceCompleted(IMMessage message);

        void onImagePreview(IMMessage message);

        boolean onReply(View v, int type, IMMessage message);
    }
}

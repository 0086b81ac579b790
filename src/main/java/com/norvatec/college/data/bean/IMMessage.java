/*
 * Models one chat message tied to a course, and converts messages received from the io.rong IM
 * library into this form. parseRecRongMessage looks at the conversation type, the content class
 * and a JSON extra string that the message carries, and returns null for any message it cannot
 * place. getJSONValue reads numeric fields from that JSON and falls back to a default. The
 * MessageType, Status and Type groups give the integer codes stored in messageType, status and
 * type, and queryType and queryMessageType return fixed sets of those codes. Instances travel
 * through Parcel together with a nested course member and reply message.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.Serializable;
import java.util.Date;

public class IMMessage implements Serializable, Parcelable {
    /**
     * messageId is a String taken from the msgId key of the extra JSON during parsing. It is
     * separate from the Integer id, which parseRecRongMessage never sets.
     */
    private String messageId;
    private Integer id;
    private Integer messageType;
    private Long audioLength;
    private Long videoLength;
    private Long videoSize;
    private String content;
    private String fromUsername;
    private Long squirrelCourseId;
    private Integer type;
    private Date addTime;
    private String localUri;
    /**
     * replyMessageId is a String filled from the extra JSON. replyImMessageId and replyImMessage
     * are separate fields, and parseRecRongMessage sets neither.
     */
    private String replyMessageId;
    private String md5;
    private String username;
    private Integer status;
    private String toGroupname;
    private String toUsername;
    private CourseMember courseMember;
    private IMMessage replyImMessage;
    private Long replyImMessageId;

    public IMMessage() {
    }

    public IMMessage(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Sets the first sixteen fields in declaration order. toGroupname, toUsername, courseMember,
     * replyImMessage and replyImMessageId stay null.
     */
    public IMMessage(String messageId, Integer id, Integer messageType, Long audioLength, Long videoLength, Long videoSize, String content, String fromUsername, Long squirrelCourseId, Integer type, Date addTime, String localUri, String replyMessageId, String md5, String username, Integer status) {
        this.messageId = messageId;
        this.id = id;
        this.messageType = messageType;
        this.audioLength = audioLength;
        this.videoLength = videoLength;
        this.videoSize = videoSize;
        this.content = content;
        this.fromUsername = fromUsername;
        this.squirrelCourseId = squirrelCourseId;
        this.type = type;
        this.addTime = addTime;
        this.localUri = localUri;
        this.replyMessageId = replyMessageId;
        this.md5 = md5;
        this.username = username;
        this.status = status;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public Long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(Long audioLength) {
        this.audioLength = audioLength;
    }

    public Long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(Long videoLength) {
        this.videoLength = videoLength;
    }

    public Long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(Long videoSize) {
        this.videoSize = videoSize;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public Long getSquirrelCourseId() {
        return squirrelCourseId;
    }

    public void setSquirrelCourseId(Long squirrelCourseId) {
        this.squirrelCourseId = squirrelCourseId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public String getLocalUri() {
        return localUri;
    }

    public void setLocalUri(String localUri) {
        this.localUri = localUri;
    }

    public String getReplyMessageId() {
        return replyMessageId;
    }

    public void setReplyMessageId(String replyMessageId) {
        this.replyMessageId = replyMessageId;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public CourseMember getCourseMember() {
        return courseMember;
    }

    public void setCourseMember(CourseMember courseMember) {
        this.courseMember = courseMember;
    }

    public IMMessage getReplyImMessage() {
        return replyImMessage;
    }

    public void setReplyImMessage(IMMessage replyImMessage) {
        this.replyImMessage = replyImMessage;
    }

    public String getToGroupname() {
        return toGroupname;
    }

    public void setToGroupname(String toGroupname) {
        this.toGroupname = toGroupname;
    }

    public String getToUsername() {
        return toUsername;
    }

    public Long getReplyImMessageId() {
        return replyImMessageId;
    }

    public void setReplyImMessageId(Long replyImMessageId) {
        this.replyImMessageId = replyImMessageId;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public String getUsername(Long uid) {
        // When username is null or of zero length, this picks the other party of the message. For
        // example, with uid 42, a message whose fromUsername is "squirrel_member_42" returns
        // toUsername, and any other sender returns fromUsername. A username with text is returned
        // as it is.
        if(TextUtils.isEmpty(username)){
            return ("squirrel_member_" + uid).equals(fromUsername) ? toUsername : fromUsername;
        }else{
            return username;
        }
    }

    @Nullable
    public static IMMessage parseRecRongMessage(Message rongMessage) {
        IMMessage item = new IMMessage();
        String extra = null;
        // Only group and private conversations are accepted. Both store the sender in fromUsername
        // and the target id in username, and the target also goes to toGroupname or toUsername
        // depending on the conversation type. Any other conversation type returns null before the
        // content is read.
        if (rongMessage.getConversationType() == Conversation.ConversationType.GROUP) {
            item.setFromUsername(rongMessage.getSenderUserId());
            item.setUsername(rongMessage.getTargetId());
            item.setToGroupname(rongMessage.getTargetId());
        } else if (rongMessage.getConversationType() == Conversation.ConversationType.PRIVATE) {
            item.setFromUsername(rongMessage.getSenderUserId());
            item.setUsername(rongMessage.getTargetId());
            item.setToUsername(rongMessage.getTargetId());
        } else {
            return null;
        }
        MessageContent messageContent = rongMessage.getContent();
        // The content class decides messageType and content, and each of the three known classes
        // also supplies the extra string that is checked below.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            extra = textMessage.getExtra();
            item.setMessageType(MessageType.TXT);
            item.setContent(textMessage.getContent());
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            extra = imageMessage.getExtra();
            item.setMessageType(MessageType.IMAGE);
            // For images, content holds the remote URI as text rather than the message text.
            item.setContent(imageMessage.getRemoteUri().toString());
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
            extra = voiceMessage.getExtra();
            item.setMessageType(MessageType.VOICE);
            // The voice duration is multiplied by 1000 as a long, so a duration of 3 is stored as
            // 3000. content holds the voice URI as text.
            item.setAudioLength(voiceMessage.getDuration() * 1000L);
            item.setContent(voiceMessage.getUri().toString());
        } else {
            // For unknown content, extra stays null, so the check below sets item to null and this
            // placeholder is not returned.
            item.setContent("[当前版本暂不支持查看此消息]");
            item.setMessageType(MessageType.TXT);
        }
        // The extra field carries a JSON object from the sender. msgId becomes messageId, so a
        // message without one, or whose extra is not a JSON object, cannot be matched and is dropped.
        if (TextUtils.isEmpty(extra)) {
            item = null;
        } else {
            JSONObject data;
            try {
                // A malformed extra string throws JSONException, which is caught and leads to the
                // same null result as a missing msgId.
                data = JSONObject.parseObject(extra);
            } catch (JSONException e) {
                data = null;
            }
            if (data == null || !data.containsKey("msgId")) {
                item = null;
            } else {
                item.setMessageId(data.getString("msgId"));
                if (data.containsKey("replyMessageId")) {
                    item.setReplyMessageId(data.getString("replyMessageId"));
                }
                // A type key in the extra overrides the type chosen from the content class. "cmd"
                // gives CMD. "video" gives VIDEO, with duration and size read as longs that
                // default to 0. Any other value replaces the content with the placeholder text and
                // sets TXT. Without the key, the content-based type stays.
                if (data.containsKey("type")) {
                    String type = data.getString("type");
                    if ("cmd".equals(type)) {
                        item.setMessageType(MessageType.CMD);
                    } else if ("video".equals(type)) {
                        item.setMessageType(MessageType.VIDEO);
                        item.setVideoLength(getJSONValue(data, "duration", 0L));
                        item.setVideoSize(getJSONValue(data, "size", 0L));
                    } else {
                        item.setContent("[当前版本暂不支持查看此消息]");
                        item.setMessageType(MessageType.TXT);
                    }
                }
                // Only messages that pass the msgId check get a time and a status. getSentTime is
                // passed to Date as epoch milliseconds, and every accepted message is marked
                // success.
                item.setAddTime(new Date(rongMessage.getSentTime()));
                item.setStatus(Status.success);
            }
        }
        return item;
    }

    private static long getJSONValue(JSONObject jsonObject, String key, long defaultValue) {
        // Returns defaultValue for a null object or key, an absent key, or any exception while
        // reading. For example, {"size":null} makes getLong return a null Long, unboxing it
        // throws, and the catch returns the default of 0. Text that getLong cannot convert ends
        // the same way.
        if (jsonObject == null || key == null)
            return defaultValue;
        else
            try {
                if (jsonObject.containsKey(key))
                    return jsonObject.getLong(key);
                else
                    return defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
    }

    /**
     * 需要查询的消息类型
     */
    public static Integer[] queryType() {
        // Returns a new one-element array holding Type.LIVE.
        return new Integer[]{Type.LIVE};
    }

    /**
     * 需要查询的消息类型
     */
    public static Integer[] queryMessageType() {
        // Lists TXT, IMAGE, VOICE and VIDEO, and leaves out SYSTEM and CMD.
        return new Integer[]{MessageType.TXT, MessageType.IMAGE, MessageType.VOICE, MessageType.VIDEO};
    }

    /**
     * Codes stored in messageType. parseRecRongMessage produces TXT, IMAGE, VOICE, VIDEO and CMD,
     * but never SYSTEM.
     */
    public interface MessageType {
        /**
         * 文本
         */
        public static final int TXT = 1;
        /**
         * 图片
         */
        public static final int IMAGE = 2;
        /**
         * 音频
         */
        public static final int VOICE = 3;
        /**
         * 视频
         */
        public static final int VIDEO = 4;
        /**
         * 系统
         */
        public static final int SYSTEM = 99;
        /**
         * 命令
         */
        public static final int CMD = 100;
    }

    /**
     * Codes stored in status. read is the only positive value, success is 0, and sending, failed
     * and create are negative.
     */
    public interface Status {
        /**
         * 读消息
         */
        public static final int read = 1;
        /**
         * 发送成功
         */
        public static final int success = 0;
        /**
         * 正在发送
         */
        public static final int sending = -1;
        /**
         * 发送失败
         */
        public static final int failed = -2;
        /**
         * 创建
         */
        public static final int create = -3;
    }

    /**
     * LIVE is declared as Integer, so it drops straight into the Integer array that queryType
     * returns.
     */
    public interface Type {
        /**
         * 课堂直播
         */
        public static final Integer LIVE = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor. Boxed numbers use writeValue to
        // keep null, and addTime is written as its millisecond time, with -1 standing for a null
        // date.
        dest.writeString(this.messageId);
        dest.writeValue(this.id);
        dest.writeValue(this.messageType);
        dest.writeValue(this.audioLength);
        dest.writeValue(this.videoLength);
        dest.writeValue(this.videoSize);
        dest.writeString(this.content);
        dest.writeString(this.fromUsername);
        dest.writeValue(this.squirrelCourseId);
        dest.writeValue(this.type);
        dest.writeLong(this.addTime != null ? this.addTime.getTime() : -1);
        dest.writeString(this.localUri);
        dest.writeString(this.replyMessageId);
        dest.writeString(this.md5);
        dest.writeString(this.username);
        dest.writeValue(this.status);
        dest.writeString(this.toGroupname);
        dest.writeString(this.toUsername);
        // courseMember and replyImMessage are written as nested Parcelables, so a reply that has
        // its own reply is written recursively, one message inside another.
        dest.writeParcelable(this.courseMember, flags);
        dest.writeParcelable(this.replyImMessage, flags);
        dest.writeValue(this.replyImMessageId);
    }

    protected IMMessage(Parcel in) {
        // Reads back in write order. A stored time of -1 becomes a null addTime instead of a Date.
        this.messageId = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.messageType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.audioLength = (Long) in.readValue(Long.class.getClassLoader());
        this.videoLength = (Long) in.readValue(Long.class.getClassLoader());
        this.videoSize = (Long) in.readValue(Long.class.getClassLoader());
        this.content = in.readString();
        this.fromUsername = in.readString();
        this.squirrelCourseId = (Long) in.readValue(Long.class.getClassLoader());
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpAddTime = in.readLong();
        this.addTime = tmpAddTime == -1 ? null : new Date(tmpAddTime);
        this.localUri = in.readString();
        this.replyMessageId = in.readString();
        this.md5 = in.readString();
        this.username = in.readString();
        this.status = (Integer) in.readValue(Integer.class.getClassLoader());
        this.toGroupname = in.readString();
        this.toUsername = in.readString();
        // Each nested object is read with its own class's loader, so readParcelable can locate the
        // matching CREATOR, and a nested reply is rebuilt through this class's CREATOR.
        this.courseMember = in.readParcelable(CourseMember.class.getClassLoader());
        this.replyImMessage = in.readParcelable(IMMessage.class.getClassLoader());
        this.replyImMessageId = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Rebuilds an IMMessage through the protected Parcel constructor, together with its nested
     * member and reply, while newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<IMMessage> CREATOR = new Parcelable.Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel source) {
            return new IMMessage(source);
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };
}

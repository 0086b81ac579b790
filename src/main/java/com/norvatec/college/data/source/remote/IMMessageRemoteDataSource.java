/*
 * Reads the chat messages of a course group through the remote query API and sends new messages to
 * a RongIMClient group. Both query methods get rows with the same getFields column list and filter
 * by the group name "squirrel_group_" plus the course id. They flatten the rows into single
 * messages and adjust each one in the same way: the audio length is multiplied by 1000, the
 * username is copied from the group name, and the reply object is reduced to its id. Then they
 * collect the messages back into a list. sendMessage stamps the message, builds RongIMClient
 * content that depends on its type and uploads image or video files first. The private send method
 * then reports the final status.
 */
package com.norvatec.college.data.source.remote;

import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.source.IMMessageDataSource;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelImMessage.SquirrelImMessageConditionField;
import com.norvatec.college.sal.thor.api.squirrelImMessage.SquirrelImMessageTypeField;
import com.norvatec.college.utils.ImageUtils;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.UpLoadFileHelper;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@Remote
public class IMMessageRemoteDataSource implements IMMessageDataSource {

    /**
     * A null addTime means no time bound. Otherwise only messages with addTime at or after the
     * given date are returned, in the order set on addTime.
     */
    public Flowable<List<IMMessage>> queryMessages(Long courseId, Date addTime) {
        return RxUtils.<List<IMMessage>>create(subscriber -> {
            QueryRequest<SquirrelImMessageConditionField> request =
                    new QueryRequest<>();
            request.setFields(getFields());

            request.addOrderBy(SquirrelImMessageTypeField.addTime, false);

            request.addCondition(ConditionFunc.EQ, SquirrelImMessageConditionField.toGroupname,
                    "squirrel_group_" + courseId);

            // The cast to Object[] makes the returned array the varargs list itself, so each
            // element becomes one value of the IN condition instead of a single nested array.
            request.addCondition(ConditionFunc.IN, SquirrelImMessageConditionField.type, (Object[]) IMMessage.queryType());

            request.addCondition(ConditionFunc.IN, SquirrelImMessageConditionField.messageType, (Object[]) IMMessage.queryMessageType());

            if (addTime != null) {
                request.addCondition(ConditionFunc.GE, SquirrelImMessageConditionField.addTime, addTime);
            }

            QueryResponse<IMMessage> response =
                    new QueryApi.Builder<IMMessage>()
                            .setRequest(request)
                            .setType(new TypeReference<QueryResponse<IMMessage>>() {
                            })
                            .execute(ModelType.squirrelImMessage);
            RxUtils.subscriberResult(subscriber, response);
        }).flatMap(Flowable::fromIterable)
                .doOnNext(message -> {
                    Long len = message.getAudioLength();
                    if (len != null) {
                        message.setAudioLength(len * 1000);
                    }

                    //手动设置username
                    message.setUsername(message.getToGroupname());

                    //手动设置下消息
                    IMMessage reply = message.getReplyImMessage();
                    if (reply != null) {
                        message.setReplyMessageId(reply.getMessageId());
                    }
                    // Only the reply id set above survives. The nested reply object is cleared for
                    // every message, including those that had no reply.
                    message.setReplyImMessage(null);
                })
                .toList()
                .toFlowable();

    }

    /**
     * Works like queryMessages but has no time bound and adds the condition preview = true. The
     * per-message changes are the same.
     */
    public Flowable<List<IMMessage>> queryUnBuyMessages(Long courseId) {
        return RxUtils.<List<IMMessage>>create(subscriber -> {
            QueryRequest<SquirrelImMessageConditionField> request =
                    new QueryRequest<>();
            request.setFields(getFields());

            request.addOrderBy(SquirrelImMessageTypeField.addTime, false);

            request.addCondition(ConditionFunc.EQ, SquirrelImMessageConditionField.toGroupname,
                    "squirrel_group_" + courseId);

            request.addCondition(ConditionFunc.EQ, SquirrelImMessageConditionField.preview, true);

            request.addCondition(ConditionFunc.IN, SquirrelImMessageConditionField.type, (Object[]) IMMessage.queryType());

            request.addCondition(ConditionFunc.IN, SquirrelImMessageConditionField.messageType, (Object[]) IMMessage.queryMessageType());


            QueryResponse<IMMessage> response =
                    new QueryApi.Builder<IMMessage>()
                            .setRequest(request)
                            .setType(new TypeReference<QueryResponse<IMMessage>>() {
                            })
                            .execute(ModelType.squirrelImMessage);
            RxUtils.subscriberResult(subscriber, response);
        }).flatMap(Flowable::fromIterable)
                .doOnNext(message -> {
                    Long len = message.getAudioLength();
                    if (len != null) {
                        message.setAudioLength(len * 1000);
                    }

                    //手动设置username
                    message.setUsername(message.getToGroupname());

                    //手动设置下消息
                    IMMessage reply = message.getReplyImMessage();
                    if (reply != null) {
                        message.setReplyMessageId(reply.getMessageId());
                    }
                    message.setReplyImMessage(null);
                })
                .toList()
                .toFlowable();
    }

    /**
     * The message object is changed in place and emitted through the emitter. Completion comes
     * only from the upload error callbacks or from the send callbacks. The same object is also
     * emitted once at the end of the body.
     */
    @Override
    public Flowable<IMMessage> sendMessage(IMMessage imMessage) {
        return RxUtils.create(subscriber -> {
            Map<String, Object> extra = new HashMap<>();

            // An id is generated only when none is set, so a message sent again keeps its id. The
            // id is a random UUID in upper case without dashes, which makes 32 characters.
            if (imMessage.getMessageId() == null) {
                String uuid = UUID.randomUUID().toString().toUpperCase()
                        .replace("-", "");
                imMessage.setMessageId(uuid);
            }
            // The message id travels inside the extra JSON of every content type.
            extra.put("msgId", imMessage.getMessageId());

            imMessage.setStatus(IMMessage.Status.sending);
            imMessage.setAddTime(new Date());


            switch (imMessage.getMessageType()) {
                case IMMessage.MessageType.IMAGE: {
                    // A retried message already holds the remote URL in content; the file is in localUri.
                    String image = imMessage.getLocalUri() != null ? imMessage.getLocalUri() : imMessage.getContent();

                    // Every send of an image uses a fresh random key. The remote URL is
                    // QINIU_IMG_URL, a slash, the key and "-squirrel", and it is stored in content
                    // before the upload starts.
                    String key = String.format("%s.jpg", UUID.randomUUID().toString());

                    String remoteUrl = String.format("%s/%s-squirrel", Constant.QINIU_IMG_URL, key);

                    imMessage.setContent(remoteUrl);
                    imMessage.setLocalUri(image);

                    final ImageMessage content = ImageMessage.obtain();
                    content.setExtra(JSONHelper.toJson(extra));
                    content.setRemoteUri(Uri.parse(remoteUrl));

                    // Upload progress values are ignored. If the upload fails, the message is
                    // marked failed and emitted, and the stream completes without calling send.
                    // When the upload completes, the message is sent.
                    UpLoadFileHelper.getInstance()
                            .syncFile(key, image)
                            .subscribe(aDouble -> {

                            }, error -> {
                                imMessage.setStatus(IMMessage.Status.failed);
                                subscriber.onNext(imMessage);
                                subscriber.onComplete();
                            }, () -> {
                                send(subscriber, imMessage, content);
                            });
                    break;
                }
                // Content holds the URI of the audio file. The length is turned into whole
                // seconds, rounded up: 2500 becomes 3. Voice is the only case that puts the id of
                // the replied-to message into extra.
                case IMMessage.MessageType.VOICE: {
                    final Uri uri = Uri.parse(imMessage.getContent());
                    long len = imMessage.getAudioLength();
                    final VoiceMessage content = VoiceMessage.obtain(uri, (int) Math.ceil(len / 1000.0f));

                    //设置下回复的消息
                    IMMessage reply = imMessage.getReplyImMessage();
                    if (reply != null) {
                        extra.put("replyMessageId", reply.getMessageId());
                    }
                    content.setExtra(JSONHelper.toJson(extra));

                    send(subscriber, imMessage, content);
                    break;
                }
                // The file path is taken from localUri when it is set, because content may already
                // hold a remote URL.
                case IMMessage.MessageType.VIDEO: {
                    String video = imMessage.getLocalUri() != null ? imMessage.getLocalUri() : imMessage.getContent();
                    String key = null;
                    ImageUtils.VideoInfo videoInfo = ImageUtils.getVideoInfo(video);
                    // When file info is available, the size goes into extra in units of 1024 bytes
                    // (2048000 becomes 2000). The key becomes md5.ext, so the same file always
                    // maps to the same remote name.
                    if (videoInfo != null) {
                        extra.put("size", videoInfo.fileSize / 1024L);
                        extra.put("duration", videoInfo.duration);
                        key = videoInfo.md5 + "." + videoInfo.ext;
                        imMessage.setMd5(videoInfo.md5);
                    }

                    // Without file info, the key falls back to a random UUID plus the file
                    // extension.
                    if (key == null) {
                        key = String.format("%s", UUID.randomUUID().toString()) + "." + ImageUtils.getFileExt(video);
                    }
                    String remoteUrl = String.format("%s/%s", Constant.QINIU_IMG_URL, key);

                    imMessage.setContent(remoteUrl);
                    imMessage.setLocalUri(video);

                    // A video goes out as a TextMessage whose text is the remote URL, marked by
                    // type "video" in extra. Unlike images, its URL has no suffix.
                    final TextMessage content = TextMessage.obtain(remoteUrl);
                    extra.put("type", "video");
                    content.setExtra(JSONHelper.toJson(extra));

                    UpLoadFileHelper.getInstance()
                            .syncFile(key, video)
                            .subscribe(aDouble -> {

                            }, error -> {
                                imMessage.setStatus(IMMessage.Status.failed);
                                subscriber.onNext(imMessage);
                                subscriber.onComplete();
                            }, () -> {
                                send(subscriber, imMessage, content);
                            });
                    break;
                }

                default: {
                    final TextMessage content = TextMessage.obtain(imMessage.getContent());
                    content.setExtra(JSONHelper.toJson(extra));

                    send(subscriber, imMessage, content);
                    break;
                }
            }


            // This emission happens once the switch has started the upload or send, whatever the
            // type.
            subscriber.onNext(imMessage);

        });
    }

    /**
     * Sends the content to the group conversation whose target id is the message's group name.
     * Each outcome sets the status, emits the message and completes the emitter.
     */
    private void send(FlowableEmitter<IMMessage> subscriber, IMMessage imMessage, MessageContent content) {
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, imMessage.getToGroupname(),
                content, null, null, new IRongCallback.ISendMessageCallback() {

                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                        imMessage.setStatus(IMMessage.Status.success);

                        subscriber.onNext(imMessage);
                        subscriber.onComplete();
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        LogUtils.w("消息发送失败：" + errorCode.getMessage());

                        // On failure, addTime is replaced with the sent time that the failed
                        // Message reports.
                        imMessage.setAddTime(new Date(message.getSentTime()));
                        imMessage.setStatus(IMMessage.Status.failed);
                        subscriber.onNext(imMessage);
                        subscriber.onComplete();
                    }
                });
    }

    /**
     * The last two entries are names joined with an underscore. They ask for the id and the
     * messageId of the referenced reply message. The query pipelines read that messageId through
     * getReplyImMessage().
     */
    private String[] getFields() {
        return new String[]{
                SquirrelImMessageTypeField.id.name(),
                SquirrelImMessageTypeField.messageId.name(),
                SquirrelImMessageTypeField.audioLength.name(),
                SquirrelImMessageTypeField.toGroupname.name(),
                SquirrelImMessageTypeField.messageType.name(),
                SquirrelImMessageTypeField.fromUsername.name(),
                SquirrelImMessageTypeField.toUsername.name(),
                SquirrelImMessageTypeField.type.name(),
                SquirrelImMessageTypeField.videoLength.name(),
                SquirrelImMessageTypeField.videoSize.name(),
                SquirrelImMessageTypeField.content.name(),
                SquirrelImMessageTypeField.addTime.name(),
                SquirrelImMessageTypeField.replyImMessageId.name(),
                SquirrelImMessageTypeField.replyImMessage.name() + "_" + SquirrelImMessageTypeField.id.name(),
                SquirrelImMessageTypeField.replyImMessage.name() + "_" + SquirrelImMessageTypeField.messageId.name()
        };
    }

}

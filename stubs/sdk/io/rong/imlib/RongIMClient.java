// Stand-in for the RongCloud IM SDK's RongIMClient (io.rong.imlib), which no registry here serves.
// It talks to the backend replacement: POST /im/connect, /im/send and /im/poll (polled on a
// background thread); every callback is posted on the main looper.
package io.rong.imlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import college.stub.BackendLink;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM client. connect(token) signs the user in and starts polling for messages from others;
 * they reach the receive listener one by one with the number still to come in the batch. Voice
 * clips arrive as Base64 and are written to files under the app's files folder. The last polled
 * position is kept per user, so a restart does not deliver the same messages again.
 */
public class RongIMClient {

    private static final String TAG = "RongIMClient";
    private static final long POLL_INTERVAL_MS = 1000;
    private static final int STATUS_OK = 200;
    private static final int STATUS_TOKEN_INCORRECT = 401;
    /**
     * /im/poll answers this when the session was taken over by another sign-in of the same user.
     */
    private static final int STATUS_KICKED = 409;

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static Context sContext;
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static ConnectionStatusListener sConnectionStatusListener;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "rong-worker");
        thread.setDaemon(true);
        return thread;
    });

    private volatile String token;
    private volatile String userId;
    /**
     * Bumped by every connect and logout; work of an older session is dropped.
     */
    private volatile int session = 0;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the client with no session (as at process start).
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        synchronized (INSTANCE) {
            INSTANCE.session++;
            INSTANCE.token = null;
            INSTANCE.userId = null;
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
    }

    /**
     * Ends the session: polling stops and sending fails until the next connect.
     */
    public void logout() {
        synchronized (this) {
            session++;
            token = null;
            userId = null;
        }
        postMain(() -> reportStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED));
    }

    /**
     * pushContent and pushData are ignored in this stub; RongCloud's client uses them for the
     * remote notification an offline recipient gets.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        final String sendToken = token;
        // RongCloud's client also stores each sent message in its local message database; this
        // stub keeps no history, so the message exists only in the callbacks.
        final Message message = new Message(type, targetId, userId, content, System.currentTimeMillis());
        callback.onAttached(message);
        worker.execute(() -> {
            if (sendToken == null) {
                postMain(() -> callback.onError(message, ErrorCode.NOT_CONNECTED));
                return;
            }
            try {
                JSONObject body = new JSONObject();
                body.put("token", sendToken);
                body.put("conversationType", type.name());
                body.put("targetId", targetId);
                body.put("objectName", objectName(content));
                body.put("content", encode(content));
                body.put("extra", content.getExtra());
                JSONObject reply = BackendLink.post("/im/send", body);
                if (reply.getIntValue("status") == STATUS_OK) {
                    message.setSentTime(reply.getLongValue("sentTime"));
                    postMain(() -> callback.onSuccess(message));
                } else {
                    postMain(() -> callback.onError(message, ErrorCode.REJECTED));
                }
            } catch (IOException e) {
                Log.w(TAG, "send failed", e);
                postMain(() -> callback.onError(message, ErrorCode.NETWORK_ERROR));
            }
        });
    }

    private void doConnect(String connectToken, ConnectCallback callback) {
        final int connectSession;
        synchronized (this) {
            connectSession = ++session;
        }
        worker.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("token", connectToken);
                JSONObject reply = BackendLink.post("/im/connect", body);
                int status = reply.getIntValue("status");
                if (status == STATUS_OK) {
                    String connectedUserId = reply.getString("userId");
                    Long serverSession = reply.getLong("session");
                    synchronized (this) {
                        if (connectSession != session) {
                            return;
                        }
                        token = connectToken;
                        userId = connectedUserId;
                    }
                    startPolling(connectSession, connectToken, connectedUserId, serverSession);
                    postMain(() -> {
                        reportStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                        callback.onSuccess(connectedUserId);
                    });
                } else if (status == STATUS_TOKEN_INCORRECT) {
                    postMain(callback::onTokenIncorrect);
                } else {
                    postMain(() -> callback.onError(ErrorCode.REJECTED));
                }
            } catch (IOException e) {
                Log.w(TAG, "connect failed", e);
                postMain(() -> callback.onError(ErrorCode.NETWORK_ERROR));
            }
        });
    }

    private void startPolling(int pollSession, String pollToken, String pollUserId, Long serverSession) {
        Thread poller = new Thread(() -> {
            SharedPreferences preferences = sContext.getSharedPreferences("rong_im", Context.MODE_PRIVATE);
            String sinceKey = "since_" + pollUserId;
            long since = preferences.getLong(sinceKey, 0);
            while (pollSession == session) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("token", pollToken);
                    body.put("since", since);
                    body.put("session", serverSession);
                    JSONObject reply = BackendLink.post("/im/poll", body);
                    int status = reply.getIntValue("status");
                    if (status == STATUS_KICKED) {
                        synchronized (this) {
                            if (pollSession == session) {
                                session++;
                                token = null;
                                userId = null;
                                postMain(() -> reportStatus(
                                        ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT));
                            }
                        }
                        return;
                    }
                    if (status == STATUS_OK) {
                        List<Message> received = new ArrayList<>();
                        JSONArray messages = reply.getJSONArray("messages");
                        if (messages != null) {
                            for (int i = 0; i < messages.size(); i++) {
                                JSONObject item = messages.getJSONObject(i);
                                since = Math.max(since, item.getLongValue("id"));
                                Message message = decode(item);
                                if (message != null) {
                                    received.add(message);
                                }
                            }
                        }
                        if (pollSession != session) {
                            return;
                        }
                        preferences.edit().putLong(sinceKey, since).apply();
                        if (!received.isEmpty()) {
                            postMain(() -> deliver(pollSession, received));
                        }
                    }
                } catch (IOException e) {
                    // RongCloud's client reports a lost connection to the status listener and
                    // reconnects; this stub only logs the failure, keeps the session and tries
                    // again after the next interval, with no status change.
                    Log.w(TAG, "poll failed", e);
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "rong-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private void deliver(int deliverSession, List<Message> received) {
        if (deliverSession != session || sReceiveMessageListener == null) {
            return;
        }
        for (int i = 0; i < received.size(); i++) {
            sReceiveMessageListener.onReceived(received.get(i), received.size() - 1 - i);
        }
    }

    private static void reportStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (sConnectionStatusListener != null) {
            sConnectionStatusListener.onChanged(status);
        }
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static String objectName(MessageContent content) {
        if (content instanceof TextMessage) {
            return "text";
        } else if (content instanceof ImageMessage) {
            return "image";
        } else {
            return "voice";
        }
    }

    private static JSONObject encode(MessageContent content) throws IOException {
        JSONObject json = new JSONObject();
        if (content instanceof TextMessage) {
            json.put("content", ((TextMessage) content).getContent());
        } else if (content instanceof ImageMessage) {
            json.put("remoteUri", ((ImageMessage) content).getRemoteUri().toString());
        } else {
            VoiceMessage voice = (VoiceMessage) content;
            json.put("base64", Base64.encodeToString(readVoice(voice.getUri()), Base64.NO_WRAP));
            json.put("duration", voice.getDuration());
        }
        return json;
    }

    /**
     * The clip's bytes; a clip whose file is not there travels empty.
     */
    private static byte[] readVoice(Uri uri) throws IOException {
        File file = new File("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        if (!file.isFile()) {
            Log.w(TAG, "voice file missing: " + uri);
            return new byte[0];
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        return bytes;
    }

    /**
     * A polled message, or null for a content type this client does not know.
     */
    private static Message decode(JSONObject item) throws IOException {
        String objectName = item.getString("objectName");
        JSONObject content = item.getJSONObject("content");
        MessageContent messageContent;
        if ("text".equals(objectName)) {
            messageContent = TextMessage.obtain(content.getString("content"));
        } else if ("image".equals(objectName)) {
            ImageMessage image = ImageMessage.obtain();
            image.setRemoteUri(Uri.parse(content.getString("remoteUri")));
            messageContent = image;
        } else if ("voice".equals(objectName)) {
            File folder = new File(sContext.getFilesDir(), "rong_voice");
            folder.mkdirs();
            File file = new File(folder, "voice_" + item.getLongValue("id") + ".amr");
            String base64 = content.getString("base64");
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(base64 == null ? "" : base64, Base64.DEFAULT));
            }
            messageContent = VoiceMessage.obtain(Uri.fromFile(file), content.getIntValue("duration"));
        } else {
            Log.w(TAG, "unknown objectName " + objectName);
            // RongCloud's client passes a message of unknown type to the listener as
            // UnknownMessage; this stub drops it, although its id has already advanced the polled
            // position.
            return null;
        }
        messageContent.setExtra(item.getString("extra"));
        return new Message(Conversation.ConversationType.valueOf(item.getString("conversationType")),
                item.getString("targetId"), item.getString("senderUserId"), messageContent,
                item.getLongValue("sentTime"));
    }

    /**
     * Result of connect, on the main thread.
     */
    public abstract static class ConnectCallback {

        /**
         * The server holds no such token.
         */
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * Why a call failed.
     */
    public enum ErrorCode {
        /**
         * RongCloud's ErrorCode has many codes, each with a number; this stub's has only these
         * three and no number.
         */
        NOT_CONNECTED("not connected"),
        NETWORK_ERROR("server not reachable"),
        REJECTED("rejected by the server");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Receives messages from others on the main thread; left is how many of the same batch follow.
     */
    public interface OnReceiveMessageListener {
        void onReceived(Message message, int left);
    }

    /**
     * Connection changes on the main thread.
     */
    public interface ConnectionStatusListener {

        void onChanged(ConnectionStatus status);

        /**
         * The states the client reports.
         */
        enum ConnectionStatus {
            /**
             * RongCloud's ConnectionStatus also has states such as connecting, network unavailable
             * and token incorrect; this stub reports only these three.
             */
            CONNECTED,
            DISCONNECTED,
            /**
             * The same user signed in elsewhere and took the session.
             */
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }
}

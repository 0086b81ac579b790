// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM service the app's IM SDK stand-in talks to (/im/connect, /im/send,
 * /im/poll). A token is good when the rongyunUser table holds it. Each sent GROUP message is also
 * kept as a squirrelImMessage row, the course group's history the app reads through thor.
 */
final class ImHub {

    private final Store store;
    private final List<JSONObject> log = new ArrayList<>();
    /** The latest session of each user; a poll of an older one is answered 409 (signed in elsewhere). */
    private final Map<String, Long> sessions = new HashMap<>();
    private long seq;
    private long sessionSeq;

    ImHub(Store store) {
        this.store = store;
    }

    JSONObject connect(JSONObject body) {
        String userId = userId(body.getString("token"));
        if (userId == null) {
            return status(401);
        }
        JSONObject r = status(200);
        r.put("userId", userId);
        synchronized (this) {
            sessions.put(userId, ++sessionSeq);
            r.put("session", sessionSeq);
        }
        return r;
    }

    JSONObject send(JSONObject body) {
        String userId = userId(body.getString("token"));
        if (userId == null) {
            return status(401);
        }
        String type = body.getString("conversationType");
        String target = body.getString("targetId");
        if (type == null || target == null) {
            return status(400);
        }
        String objectName = kind(body.getString("objectName"));
        JSONObject content = body.getJSONObject("content") == null ? new JSONObject() : body.getJSONObject("content");
        String extra = body.getString("extra");
        long now = System.currentTimeMillis();
        JSONObject message = new JSONObject(true);
        synchronized (this) {
            message.put("id", ++seq);
            message.put("senderUserId", userId);
            message.put("conversationType", type);
            message.put("targetId", target);
            message.put("objectName", objectName);
            message.put("content", content);
            message.put("extra", extra);
            message.put("sentTime", now);
            log.add(message);
        }
        if ("GROUP".equals(type)) {
            keep(message, userId, target, objectName, content, extra, now);
        }
        JSONObject r = status(200);
        r.put("id", message.getLong("id"));
        r.put("sentTime", now);
        return r;
    }

    /**
     * Messages after {@code since} sent by other users: group messages and private ones to this user.
     * A poll with a session that a later connect of the same user replaced gets 409.
     */
    JSONObject poll(JSONObject body) {
        String userId = userId(body.getString("token"));
        if (userId == null) {
            return status(401);
        }
        long since = body.getLongValue("since");
        JSONArray out = new JSONArray();
        synchronized (this) {
            Long session = body.getLong("session");
            if (session != null && !session.equals(sessions.get(userId))) {
                return status(409);
            }
            for (JSONObject m : log) {
                if (m.getLongValue("id") > since && !userId.equals(m.getString("senderUserId"))
                        && ("GROUP".equals(m.getString("conversationType")) || userId.equals(m.getString("targetId")))) {
                    out.add(m);
                }
            }
        }
        JSONObject r = status(200);
        r.put("messages", out);
        return r;
    }

    /** The squirrelImMessage row of a group message (message types of IMMessage.MessageType). */
    private void keep(JSONObject message, String userId, String group, String objectName, JSONObject content,
                      String extraText, long now) {
        JSONObject extra = null;
        try {
            extra = extraText == null ? null : JSON.parseObject(extraText);
        } catch (RuntimeException ignored) {
            // not JSON: kept as no extra
        }
        if (extra == null) {
            extra = new JSONObject();
        }
        JSONObject row = new JSONObject(true);
        row.put("messageId", extra.getString("msgId") != null ? extra.getString("msgId") : "im-" + message.getLong("id"));
        row.put("type", 1);
        row.put("toGroupname", group);
        row.put("fromUsername", userId);
        String extraType = extra.getString("type");
        switch (objectName) {
            case "image":
                row.put("messageType", 2);
                row.put("content", content.getString("remoteUri"));
                break;
            case "voice":
                row.put("messageType", 3);
                row.put("content", content.getString("base64"));
                row.put("audioLength", content.getLong("duration"));
                break;
            default:
                row.put("messageType", "video".equals(extraType) ? 4 : "cmd".equals(extraType) ? 100 : 1);
                row.put("content", content.getString("content"));
                break;
        }
        if ("video".equals(extraType)) {
            row.put("videoLength", extra.getLong("duration"));
            row.put("videoSize", extra.getLong("size"));
        }
        row.put("addTime", now);
        row.put("preview", false);
        synchronized (store) {
            String reply = extra.getString("replyMessageId");
            if (reply != null) {
                JSONObject replied = store.find("squirrelImMessage", "messageId", reply);
                if (replied != null) {
                    row.put("replyImMessageId", replied.getLong("id"));
                }
            }
            store.insert("squirrelImMessage", row);
        }
    }

    /** "text", "image" or "voice" (also the RongCloud object names). */
    private static String kind(String objectName) {
        if (objectName == null) {
            return "text";
        }
        switch (objectName) {
            case "RC:ImgMsg":
            case "image":
                return "image";
            case "RC:VcMsg":
            case "voice":
                return "voice";
            default:
                return "text";
        }
    }

    private String userId(String token) {
        if (token == null) {
            return null;
        }
        synchronized (store) {
            JSONObject row = store.find("rongyunUser", "token", token);
            return row == null ? null : row.getString("userId");
        }
    }

    static JSONObject status(int status) {
        JSONObject r = new JSONObject(true);
        r.put("status", status);
        return r;
    }
}

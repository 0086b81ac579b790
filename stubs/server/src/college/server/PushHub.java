// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the push service the app's push SDK stand-in talks to: /push/send queues a message
 * for an alias (the member id the app sets), /push/poll hands a device the messages after a given id.
 * A message handed out is delivered: it leaves the queue, as a push service delivers each once.
 */
final class PushHub {

    private final List<JSONObject> messages = new ArrayList<>();
    private long seq;

    synchronized JSONObject send(JSONObject body) {
        String alias = body.getString("alias");
        if (alias == null) {
            return ImHub.status(400);
        }
        JSONObject m = new JSONObject(true);
        m.put("id", ++seq);
        m.put("alias", alias);
        m.put("title", body.getString("title"));
        m.put("description", body.getString("description"));
        m.put("content", body.getString("content"));
        messages.add(m);
        JSONObject r = ImHub.status(200);
        r.put("id", seq);
        return r;
    }

    synchronized JSONObject poll(JSONObject body) {
        String alias = body.getString("alias");
        long since = body.getLongValue("since");
        JSONArray out = new JSONArray();
        for (Iterator<JSONObject> it = messages.iterator(); it.hasNext(); ) {
            JSONObject m = it.next();
            if (m.getLongValue("id") > since && m.getString("alias").equals(alias)) {
                it.remove();
                JSONObject copy = new JSONObject(true);
                copy.put("id", m.get("id"));
                copy.put("title", m.get("title"));
                copy.put("description", m.get("description"));
                copy.put("content", m.get("content"));
                out.add(copy);
            }
        }
        JSONObject r = ImHub.status(200);
        r.put("messages", out);
        return r;
    }
}

// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's user centre ("uc"): a plain sign-in by phone and captcha.
 * captcha/get makes a random code for the phone and prints it on the console (tests read it with
 * {@link #lastCaptcha}); user/fetch signs in only with that code and returns the operator, making a
 * new one for a new phone (its id is shared with squirrelMember, so a new operator has no member row
 * yet). Error codes as the app maps them: 102 wrong captcha, 109 a code was sent less than a minute
 * ago, 113 more than three SMS codes a day, 502 no such user. A code is good for ten minutes and
 * five tries.
 */
final class UserCentre {

    private static final long RESEND_WAIT = 60_000L;
    private static final long CODE_LIFE = 10 * 60_000L;
    private static final int SMS_PER_DAY = 3;
    private static final int TRIES = 5;

    private static final class Code {
        final String code;
        final long sentAt;
        int wrong;

        Code(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final Store store;
    private final List<JSONObject> operators = new ArrayList<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, List<Long>> smsSent = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    UserCentre(Store store) {
        this.store = store;
        for (Object o : store.seedOperators()) {
            JSONObject seed = (JSONObject) o;
            JSONObject op = new JSONObject(true);
            op.putAll(seed);
            op.put("optId", Store.toLong(seed.get("optId")));
            if (op.get("captype") == null) {
                op.put("captype", 0);
            }
            operators.add(op);
        }
    }

    synchronized JSONObject call(String model, String action, JSONObject params) {
        if ("captcha".equals(model) && "get".equals(action)) {
            return captcha(params);
        }
        if ("user".equals(model) && ("fetch".equals(action) || "login".equals(action))) {
            return signIn(params, "fetch".equals(action));
        }
        return fail(404, "unknown action " + model + "/" + action);
    }

    synchronized String lastCaptcha(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    /** Forgets sent codes and the resend / daily limits. */
    synchronized void resetCaptchas() {
        codes.clear();
        smsSent.clear();
    }

    private JSONObject captcha(JSONObject params) {
        String phone = params.getString("telephone");
        String style = params.getString("type") == null ? "sms" : params.getString("type");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(101, "手机号码不正确");
        }
        long now = System.currentTimeMillis();
        Code last = codes.get(phone);
        if (last != null && now - last.sentAt < RESEND_WAIT) {
            return fail(109, "captcha sent less than a minute ago");
        }
        if ("sms".equals(style)) {
            List<Long> sent = smsSent.computeIfAbsent(phone, k -> new ArrayList<>());
            sent.removeIf(t -> now - t > 86_400_000L);
            if (sent.size() >= SMS_PER_DAY) {
                return fail(113, "more than " + SMS_PER_DAY + " sms captchas today");
            }
            sent.add(now);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, new Code(code, now));
        System.out.println("[college-server] captcha for " + phone + " (" + style + "): " + code);
        return ok("ok");
    }

    private JSONObject signIn(JSONObject params, boolean fetch) {
        if (!"squirrel".equals(params.getString("role"))) {
            return fail(101, "unknown role " + params.getString("role"));
        }
        if ("WECHAT".equals(params.getString("loginType"))) {
            JSONObject op = operator("wechatid", params.getString("wechatid"));
            return op == null ? fail(502, "user not found") : ok(reply(op));
        }
        String phone = params.getString("username");
        JSONObject op = operator("username", phone);
        if (op == null && !fetch) {
            return fail(502, "user not found");
        }
        Code code = codes.get(phone);
        String given = params.getString("captcha");
        if (code == null || given == null || !code.code.equals(given.trim())
                || System.currentTimeMillis() - code.sentAt > CODE_LIFE) {
            // a code dies after a few wrong tries
            if (code != null && ++code.wrong >= TRIES) {
                codes.remove(phone);
            }
            return fail(102, "captcha error");
        }
        codes.remove(phone);
        if (op == null) {
            op = new JSONObject(true);
            synchronized (store) {
                long id = store.nextId("squirrelMember");
                for (JSONObject o : operators) {
                    id = Math.max(id, o.getLongValue("optId") + 1);
                }
                op.put("optId", id);
            }
            op.put("username", phone);
            op.put("captype", 0);
            operators.add(op);
        }
        return ok(reply(op));
    }

    private JSONObject operator(String key, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject op : operators) {
            if (value.equals(op.getString(key))) {
                return op;
            }
        }
        return null;
    }

    private static JSONObject reply(JSONObject op) {
        JSONObject r = new JSONObject(true);
        r.put("optId", op.get("optId"));
        r.put("username", op.get("username"));
        r.put("captype", op.get("captype"));
        return r;
    }

    private static JSONObject ok(Object data) {
        JSONObject r = new JSONObject(true);
        r.put("status", 0);
        r.put("data", data);
        return r;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject r = new JSONObject(true);
        r.put("status", 1);
        r.put("errorCode", code);
        r.put("errorMsg", message);
        return r;
    }
}

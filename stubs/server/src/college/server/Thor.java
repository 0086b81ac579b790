// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the backend's "thor" operations on the tables: get, count, groupby, add, mod and del
 * as the app's sal/thor classes send them, with
 * the model rules a real backend keeps: the config model answers one row of name → value, a new
 * squirrelMember gets its IM account, a course's recording lands in its squirrelCourseLive row and
 * a wechatPay add goes to the {@link PayDesk}.
 */
final class Thor {

    /** A request the server refuses; answered as {"status":400,"error":{"errorMessage":...}}. */
    static final class ThorException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        ThorException(String message) {
            super(message);
        }
    }

    private final Store store;
    private final PayDesk payDesk;

    Thor(Store store, PayDesk payDesk) {
        this.store = store;
        this.payDesk = payDesk;
    }

    JSONObject call(String model, String op, JSONObject body) {
        synchronized (store) {
            if (!store.hasTable(model)) {
                throw new ThorException("unknown model " + model);
            }
            switch (op) {
                case "get":
                    return ok(get(model, body.getJSONObject("queryRequest")));
                case "count":
                    return ok(count(model, body.getJSONObject("countRequest")));
                case "groupby":
                    return ok(groupBy(model, body.getJSONObject("groupByRequest")));
                case "add":
                    return ok(add(model, body.getJSONArray("addRequests")));
                case "mod":
                    return ok(mod(model, body.getJSONArray("modRequests")));
                case "del":
                    return ok(del(model, body.getJSONArray("delRequests")));
                default:
                    throw new ThorException("unknown operation " + op);
            }
        }
    }

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 200);
        reply.put("data", data);
        return reply;
    }

    static JSONObject error(String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 400);
        JSONObject error = new JSONObject();
        error.put("errorMessage", message);
        reply.put("error", error);
        return reply;
    }

    // ------------------------------------------------------------------ get / count / groupby

    private JSONArray get(String model, JSONObject request) {
        JSONArray conditions = request == null ? null : request.getJSONArray("conditions");
        List<String> fields = request == null || request.getJSONArray("fields") == null
                ? null : request.getJSONArray("fields").toJavaList(String.class);
        int[] limit = limit(request);
        if ("config".equals(model)) {
            return configs(conditions, limit);
        }
        List<JSONObject> rows = store.select(model, conditions);
        store.sort(model, rows, orderby(request));
        JSONArray data = new JSONArray();
        int from = limit == null ? 0 : Math.max(0, limit[0]);
        int to = limit == null ? rows.size() : (int) Math.min(rows.size(), (long) from + Math.max(0, limit[1]));
        for (int i = from; i < to; i++) {
            data.add(store.project(model, rows.get(i), fields));
        }
        return data;
    }

    /** The config model: the rows named by the configNames condition, as one row {"configs":{name:value}}. */
    private JSONArray configs(JSONArray conditions, int[] limit) {
        JSONArray data = new JSONArray();
        if (limit != null && (limit[0] > 0 || limit[1] <= 0)) {
            return data;
        }
        List<Object> names = null;
        if (conditions != null) {
            for (Object o : conditions) {
                JSONObject c = (JSONObject) o;
                if ("configNames".equals(Store.string(c, "field", "fieldName", "key"))) {
                    names = new ArrayList<>();
                    Object v = c.containsKey("values") ? c.get("values") : c.get("value");
                    if (v instanceof JSONArray) {
                        names.addAll((JSONArray) v);
                    } else if (v != null) {
                        names.add(v);
                    }
                }
            }
        }
        JSONObject configs = new JSONObject(true);
        for (JSONObject row : store.table("config")) {
            String name = row.getString("configName");
            if (names == null || names.contains(name)) {
                configs.put(name, row.getString("configValue"));
            }
        }
        JSONObject row = new JSONObject();
        row.put("configs", configs);
        data.add(row);
        return data;
    }

    private long count(String model, JSONObject request) {
        return store.select(model, request == null ? null : request.getJSONArray("conditions")).size();
    }

    /** Groups by the groupByFields and computes each {function: field} of groupFuncMap (count, sum, max, min, avg). */
    private JSONArray groupBy(String model, JSONObject request) {
        List<JSONObject> rows = store.select(model, request == null ? null : request.getJSONArray("conditions"));
        List<String> by = request == null || request.getJSONArray("groupByFields") == null
                ? new ArrayList<>() : request.getJSONArray("groupByFields").toJavaList(String.class);
        JSONObject funcs = request == null ? null : request.getJSONObject("groupFuncMap");
        Map<String, List<JSONObject>> groups = new java.util.LinkedHashMap<>();
        for (JSONObject row : rows) {
            StringBuilder key = new StringBuilder();
            for (String f : by) {
                List<Object> v = store.resolve(model, row, f);
                key.append(v.isEmpty() ? "null" : Store.canon(v.get(0))).append('\u0001');
            }
            groups.computeIfAbsent(key.toString(), k -> new ArrayList<>()).add(row);
        }
        JSONArray data = new JSONArray();
        for (List<JSONObject> group : groups.values()) {
            JSONObject out = new JSONObject(true);
            for (String f : by) {
                List<Object> v = store.resolve(model, group.get(0), f);
                out.put(f, v.isEmpty() ? null : v.get(0));
            }
            if (funcs != null) {
                for (String func : funcs.keySet()) {
                    out.put(func, aggregate(model, group, func, funcs.getString(func)));
                }
            }
            data.add(out);
        }
        return data;
    }

    private Object aggregate(String model, List<JSONObject> group, String func, String field) {
        List<java.math.BigDecimal> nums = new ArrayList<>();
        int present = 0;
        for (JSONObject row : group) {
            List<Object> v = store.resolve(model, row, field);
            if (!v.isEmpty()) {
                present++;
                java.math.BigDecimal d = Store.toDecimal(v.get(0));
                if (d != null) {
                    nums.add(d);
                }
            }
        }
        switch (func.toLowerCase()) {
            case "count":
                return present;
            case "sum":
                return nums.stream().reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add);
            case "max":
                return nums.stream().max(java.math.BigDecimal::compareTo).orElse(null);
            case "min":
                return nums.stream().min(java.math.BigDecimal::compareTo).orElse(null);
            case "avg":
                return nums.isEmpty() ? null : nums.stream().reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add)
                        .divide(java.math.BigDecimal.valueOf(nums.size()), 6, java.math.RoundingMode.HALF_UP);
            default:
                throw new ThorException("unsupported group function " + func);
        }
    }

    private static int[] limit(JSONObject request) {
        if (request == null || request.get("limits") == null) {
            return null;
        }
        Object l = request.get("limits");
        JSONArray arr = l instanceof JSONArray ? (JSONArray) l : ((JSONObject) l).getJSONArray("limit");
        if (arr == null || arr.isEmpty()) {
            return null;
        }
        if (arr.size() == 1) {
            return new int[]{0, arr.getIntValue(0)};
        }
        return new int[]{arr.getIntValue(0), arr.getIntValue(1)};
    }

    private static JSONObject orderby(JSONObject request) {
        if (request == null || request.getJSONObject("optionOrderby") == null) {
            return null;
        }
        JSONObject o = request.getJSONObject("optionOrderby");
        return o.containsKey("orderby") ? o.getJSONObject("orderby") : o;
    }

    // ------------------------------------------------------------------ add / mod / del

    private JSONObject add(String model, JSONArray requests) {
        JSONObject data = new JSONObject(true);
        if (requests == null) {
            return data;
        }
        for (int i = 0; i < requests.size(); i++) {
            JSONObject fields = requests.getJSONObject(i).getJSONObject("fields");
            if (fields == null) {
                throw new ThorException("add needs fields");
            }
            JSONObject row = new JSONObject(true);
            row.putAll(fields);
            JSONObject reply;
            switch (model) {
                case "wechatPay":
                    reply = payDesk.order(row);
                    break;
                case "squirrelMember":
                    reply = addMember(row);
                    break;
                default:
                    if (row.get("id") != null && store.byId(model, row.get("id")) != null) {
                        throw new ThorException("记录已存在: " + row.get("id"));
                    }
                    reply = store.insert(model, row);
                    break;
            }
            data.put(String.valueOf(i), reply);
        }
        return data;
    }

    /** A member keeps the id it is given (the operator id); each new member gets an IM account. */
    private JSONObject addMember(JSONObject row) {
        if (row.get("id") != null && store.byId("squirrelMember", row.get("id")) != null) {
            throw new ThorException("用户已存在: " + row.get("id"));
        }
        JSONObject member = store.insert("squirrelMember", row);
        String userId = "squirrel_member_" + member.getLong("id");
        if (store.find("rongyunUser", "userId", userId) == null) {
            JSONObject im = new JSONObject(true);
            im.put("userId", userId);
            im.put("token", "im-token-" + member.getLong("id") + "-" + Long.toHexString(Double.doubleToLongBits(Math.random())));
            store.insert("rongyunUser", im);
        }
        return member;
    }

    private JSONObject mod(String model, JSONArray requests) {
        JSONObject data = new JSONObject(true);
        if (requests == null) {
            return data;
        }
        for (Object o : requests) {
            JSONObject request = (JSONObject) o;
            JSONObject row = store.byId(model, request.get("id"));
            if (row == null) {
                throw new ThorException("记录不存在: " + request.get("id"));
            }
            JSONObject fields = request.getJSONObject("fields");
            if (fields != null) {
                fields.remove("id");
                row.putAll(fields);
                if ("squirrelCourse".equals(model)) {
                    keepRecording(row, fields);
                }
            }
            data.put(String.valueOf(row.getLong("id")), row);
        }
        return data;
    }

    /** A course's recording (recordUrl, squirrelCoursewareAction) is kept in the course's live row. */
    private void keepRecording(JSONObject course, JSONObject fields) {
        if (!fields.containsKey("recordUrl") && !fields.containsKey("squirrelCoursewareAction")) {
            return;
        }
        JSONObject live = store.find("squirrelCourseLive", "squirrelCourseId", course.get("id"));
        if (live == null) {
            live = new JSONObject(true);
            live.put("squirrelCourseId", course.getLong("id"));
            live.put("isMp4Ready", false);
            store.insert("squirrelCourseLive", live);
            course.put("squirrelCourseLiveId", live.getLong("id"));
        }
        if (fields.containsKey("recordUrl")) {
            live.put("recordUrl", fields.get("recordUrl"));
        }
        if (fields.containsKey("squirrelCoursewareAction")) {
            live.put("squirrelCoursewareAction", fields.get("squirrelCoursewareAction"));
        }
    }

    private JSONObject del(String model, JSONArray requests) {
        JSONObject data = new JSONObject(true);
        if (requests == null) {
            return data;
        }
        for (Object o : requests) {
            JSONObject request = (JSONObject) o;
            Set<Long> ids = new LinkedHashSet<>();
            if (request.get("id") != null) {
                ids.add(Store.toLong(request.get("id")));
            }
            if (request.getJSONArray("conditions") != null) {
                for (JSONObject row : store.select(model, request.getJSONArray("conditions"))) {
                    ids.add(row.getLong("id"));
                }
            }
            for (Long id : store.delete(model, ids)) {
                data.put(String.valueOf(id), true);
            }
        }
        return data;
    }
}

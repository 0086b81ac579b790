// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the backend's data service ("thor"): one in-memory table per model, seeded from the
 * data file, and the query engine the app's thor calls need (conditions EQ/IN/GE/BETWEEN on columns
 * and on relation paths such as squirrelCourse_startTime, field lists with relation paths returned
 * as nested objects or lists, order-by, [offset, count] limits, count and group-by). Relations come
 * from the "relations" table of the data file. Callers lock on this object around each operation.
 */
final class Store {

    /** One relation of a model: rows of {@code model} whose {@code remoteKey} matches this row's {@code localKey}. */
    static final class Relation {
        final String model;
        final String localKey;
        final String remoteKey;
        final boolean many;

        Relation(String model, String localKey, String remoteKey, boolean many) {
            this.model = model;
            this.localKey = localKey;
            this.remoteKey = remoteKey;
            this.many = many;
        }
    }

    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Map<String, Relation>> relations = new HashMap<>();
    private final JSONArray operators;

    /**
     * Reads the seed text: {@code ${BASE}} becomes {@code baseUrl}, and every string value of the
     * form "@now+2h" / "@now-7d+1h" / "@thisweek" becomes epoch milliseconds.
     */
    Store(String seedText, String baseUrl, long now) {
        JSONObject seed = JSON.parseObject(seedText.replace("${BASE}", baseUrl), Feature.OrderedField);
        JSONObject rel = seed.getJSONObject("relations");
        if (rel != null) {
            for (String model : rel.keySet()) {
                Map<String, Relation> map = new LinkedHashMap<>();
                JSONObject defs = rel.getJSONObject(model);
                for (String name : defs.keySet()) {
                    JSONObject d = defs.getJSONObject(name);
                    map.put(name, new Relation(d.getString("model"), d.getString("localKey"),
                            d.getString("remoteKey"), Boolean.TRUE.equals(d.getBoolean("many"))));
                }
                relations.put(model, map);
            }
        }
        JSONObject seedTables = seed.getJSONObject("tables");
        if (seedTables != null) {
            for (String model : seedTables.keySet()) {
                List<JSONObject> rows = table(model);
                for (Object o : seedTables.getJSONArray(model)) {
                    JSONObject row = (JSONObject) resolveTimes(o, now);
                    if ("config".equals(model) && row.get("configValue") != null
                            && !(row.get("configValue") instanceof String)) {
                        row.put("configValue", JSON.toJSONString(row.get("configValue")));
                    }
                    if (row.get("id") != null) {
                        row.put("id", toLong(row.get("id")));
                    }
                    rows.add(row);
                }
                for (JSONObject row : rows) {
                    if (row.get("id") == null) {
                        row.put("id", nextId(model));
                    }
                }
            }
        }
        JSONArray ops = seed.getJSONArray("operators");
        operators = ops == null ? new JSONArray() : ops;
    }

    JSONArray seedOperators() {
        return operators;
    }

    // ------------------------------------------------------------------ tables

    List<JSONObject> table(String model) {
        return tables.computeIfAbsent(model, k -> new ArrayList<>());
    }

    boolean hasTable(String model) {
        return tables.containsKey(model);
    }

    long nextId(String model) {
        long max = 0;
        for (JSONObject row : table(model)) {
            Long id = toLong(row.get("id"));
            if (id != null && id > max) {
                max = id;
            }
        }
        return max + 1;
    }

    JSONObject byId(String model, Object id) {
        Long want = toLong(id);
        if (want == null) {
            return null;
        }
        for (JSONObject row : table(model)) {
            if (want.equals(toLong(row.get("id")))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row, giving it the next free id unless it has one. */
    JSONObject insert(String model, JSONObject row) {
        if (row.get("id") == null) {
            row.put("id", nextId(model));
        } else {
            row.put("id", toLong(row.get("id")));
        }
        table(model).add(row);
        return row;
    }

    /** First row whose columns equal all the given pairs (column, value, column, value, ...). */
    JSONObject find(String model, Object... pairs) {
        for (JSONObject row : table(model)) {
            boolean ok = true;
            for (int i = 0; i < pairs.length; i += 2) {
                if (!eq(row.get((String) pairs[i]), pairs[i + 1])) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                return row;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ queries

    /** Rows of a model that satisfy every condition ({field, func, values}). */
    List<JSONObject> select(String model, JSONArray conditions) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : table(model)) {
            if (matchesAll(model, row, conditions)) {
                out.add(row);
            }
        }
        return out;
    }

    boolean matchesAll(String model, JSONObject row, JSONArray conditions) {
        if (conditions == null) {
            return true;
        }
        for (Object c : conditions) {
            if (!matches(model, row, (JSONObject) c)) {
                return false;
            }
        }
        return true;
    }

    private boolean matches(String model, JSONObject row, JSONObject cond) {
        String func = string(cond, "func", "function", "conditionFunc");
        String field = string(cond, "field", "fieldName", "key");
        if (func == null || field == null) {
            throw new IllegalArgumentException("condition needs func and field: " + cond);
        }
        List<Object> values = new ArrayList<>();
        Object raw = cond.containsKey("values") ? cond.get("values") : cond.get("value");
        flattenInto(raw, values);
        List<Object> actual = resolve(model, row, field);
        switch (func.toUpperCase()) {
            case "EQ":
                if (values.isEmpty()) {
                    return false;
                }
                for (Object a : actual) {
                    if (eq(a, values.get(0))) {
                        return true;
                    }
                }
                return false;
            case "IN":
                for (Object a : actual) {
                    for (Object v : values) {
                        if (eq(a, v)) {
                            return true;
                        }
                    }
                }
                return false;
            case "GE":
                if (values.isEmpty()) {
                    return false;
                }
                for (Object a : actual) {
                    Integer c = cmp(a, values.get(0));
                    if (c != null && c >= 0) {
                        return true;
                    }
                }
                return false;
            case "BETWEEN":
                if (values.size() < 2) {
                    return false;
                }
                for (Object a : actual) {
                    Integer lo = cmp(a, values.get(0));
                    Integer hi = cmp(a, values.get(1));
                    if (lo != null && hi != null && lo >= 0 && hi <= 0) {
                        return true;
                    }
                }
                return false;
            default:
                throw new IllegalArgumentException("unsupported condition function " + func);
        }
    }

    /**
     * Values of a column or relation path ("squirrelCourse_startTime") of a row, list columns
     * flattened.
     */
    List<Object> resolve(String model, JSONObject row, String path) {
        List<Object> out = new ArrayList<>();
        if (row.containsKey(path)) {
            flattenInto(row.get(path), out);
            return out;
        }
        int i = path.indexOf('_');
        if (i > 0) {
            String head = path.substring(0, i);
            Relation rel = relation(model, head);
            if (rel != null) {
                for (JSONObject r : related(model, row, head)) {
                    out.addAll(resolve(rel.model, r, path.substring(i + 1)));
                }
            }
        }
        return out;
    }

    Relation relation(String model, String name) {
        Map<String, Relation> map = relations.get(model);
        return map == null ? null : map.get(name);
    }

    /** Rows a relation of this row names, in the order of this row's key list when it is a list. */
    List<JSONObject> related(String model, JSONObject row, String name) {
        Relation rel = relation(model, name);
        List<JSONObject> out = new ArrayList<>();
        if (rel == null) {
            return out;
        }
        List<String> keys = keys(row.get(rel.localKey));
        if (keys.isEmpty()) {
            return out;
        }
        for (JSONObject r : table(rel.model)) {
            for (String k : keys(r.get(rel.remoteKey))) {
                if (keys.contains(k)) {
                    out.add(r);
                    break;
                }
            }
        }
        if (keys.size() > 1) {
            out.sort(Comparator.comparingInt(r -> firstIndex(keys, keys(r.get(rel.remoteKey)))));
        }
        return out;
    }

    private static int firstIndex(List<String> keys, List<String> mine) {
        int best = Integer.MAX_VALUE;
        for (String k : mine) {
            int i = keys.indexOf(k);
            if (i >= 0 && i < best) {
                best = i;
            }
        }
        return best;
    }

    /**
     * The requested fields of a row: plain columns copied, "rel" alone gives the related rows in
     * full, "rel_a_b" gives the related rows with their fields "a_b". No field list gives all
     * columns.
     */
    JSONObject project(String model, JSONObject row, List<String> fields) {
        JSONObject out = new JSONObject(true);
        if (fields == null || fields.isEmpty()) {
            out.putAll(row);
            return out;
        }
        Map<String, List<String>> nested = new LinkedHashMap<>();
        Set<String> full = new LinkedHashSet<>();
        for (String f : fields) {
            if (row.containsKey(f)) {
                out.put(f, row.get(f));
            } else if (relation(model, f) != null) {
                full.add(f);
                nested.computeIfAbsent(f, k -> new ArrayList<>());
            } else {
                int i = f.indexOf('_');
                if (i > 0 && relation(model, f.substring(0, i)) != null) {
                    nested.computeIfAbsent(f.substring(0, i), k -> new ArrayList<>()).add(f.substring(i + 1));
                }
            }
        }
        for (Map.Entry<String, List<String>> e : nested.entrySet()) {
            Relation rel = relation(model, e.getKey());
            List<String> sub = full.contains(e.getKey()) ? null : e.getValue();
            List<JSONObject> rows = related(model, row, e.getKey());
            if (rel.many) {
                JSONArray list = new JSONArray();
                for (JSONObject r : rows) {
                    list.add(project(rel.model, r, sub));
                }
                out.put(e.getKey(), list);
            } else if (!rows.isEmpty()) {
                out.put(e.getKey(), project(rel.model, rows.get(0), sub));
            }
        }
        return out;
    }

    /** Sorts by an ordered map column → ascending (true) / descending (false). */
    void sort(String model, List<JSONObject> rows, JSONObject orderby) {
        if (orderby == null || orderby.isEmpty()) {
            return;
        }
        Comparator<JSONObject> all = null;
        for (Map.Entry<String, Object> e : orderby.entrySet()) {
            final String key = e.getKey();
            boolean asc = Boolean.TRUE.equals(e.getValue()) || "true".equals(String.valueOf(e.getValue()));
            Comparator<JSONObject> one = (a, b) -> sortCmp(first(resolve(model, a, key)), first(resolve(model, b, key)));
            if (!asc) {
                one = one.reversed();
            }
            all = all == null ? one : all.thenComparing(one);
        }
        rows.sort(all);
    }

    private static Object first(List<Object> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static int sortCmp(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Integer c = cmp(a, b);
        return c != null ? c : canon(a).compareTo(canon(b));
    }

    // ------------------------------------------------------------------ values

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");
    private static final Pattern TIME = Pattern.compile("@(now|thisweek)((?:[+-]\\d+[dhms])*)");
    private static final Pattern OFFSET = Pattern.compile("([+-])(\\d+)([dhms])");

    /** Numbers (and numeric or date strings) as BigDecimal, "true"/"false" as Boolean, other strings as they are. */
    static Object norm(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return v;
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof java.util.Date) {
            return new BigDecimal(((java.util.Date) v).getTime());
        }
        if (v instanceof Boolean) {
            return v;
        }
        if (v instanceof String) {
            String s = ((String) v).trim();
            if (NUMBER.matcher(s).matches()) {
                return new BigDecimal(s);
            }
            if ("true".equals(s) || "false".equals(s)) {
                return Boolean.valueOf(s);
            }
            Long ms = parseDate(s);
            if (ms != null) {
                return new BigDecimal(ms);
            }
            return s;
        }
        return v.toString();
    }

    private static Long parseDate(String s) {
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String f : formats) {
            if (s.length() == f.replace("'", "").length()) {
                try {
                    SimpleDateFormat fmt = new SimpleDateFormat(f);
                    fmt.setLenient(false);
                    return fmt.parse(s).getTime();
                } catch (ParseException ignored) {
                    // next format
                }
            }
        }
        return null;
    }

    static boolean eq(Object a, Object b) {
        Object na = norm(a);
        Object nb = norm(b);
        if (na instanceof BigDecimal && nb instanceof BigDecimal) {
            return ((BigDecimal) na).compareTo((BigDecimal) nb) == 0;
        }
        return Objects.equals(na, nb);
    }

    /** Compares two values of the same kind; null when they cannot be compared. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Integer cmp(Object a, Object b) {
        Object na = norm(a);
        Object nb = norm(b);
        if (na == null || nb == null) {
            return null;
        }
        if (na.getClass() == nb.getClass() && na instanceof Comparable) {
            return ((Comparable) na).compareTo(nb);
        }
        return null;
    }

    /** A key string equal for equal values (1, 1.0 and "1" give "1"). */
    static String canon(Object v) {
        Object n = norm(v);
        if (n instanceof BigDecimal) {
            return ((BigDecimal) n).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(n);
    }

    /** The key values of a relation column: a list, a comma-separated string or one value. */
    static List<String> keys(Object v) {
        List<String> out = new ArrayList<>();
        if (v == null) {
            return out;
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                if (o != null) {
                    out.add(canon(o));
                }
            }
        } else if (v instanceof String && ((String) v).contains(",")) {
            for (String s : ((String) v).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(canon(s.trim()));
                }
            }
        } else {
            out.add(canon(v));
        }
        return out;
    }

    private static void flattenInto(Object v, List<Object> out) {
        if (v == null) {
            return;
        }
        if (v instanceof Collection) {
            for (Object o : (Collection<?>) v) {
                flattenInto(o, out);
            }
        } else if (v.getClass().isArray()) {
            for (Object o : (Object[]) v) {
                flattenInto(o, out);
            }
        } else {
            out.add(v);
        }
    }

    static Long toLong(Object v) {
        Object n = norm(v);
        return n instanceof BigDecimal ? ((BigDecimal) n).longValue() : null;
    }

    static BigDecimal toDecimal(Object v) {
        Object n = norm(v);
        return n instanceof BigDecimal ? (BigDecimal) n : null;
    }

    static String string(JSONObject o, String... names) {
        for (String n : names) {
            if (o.get(n) != null) {
                return String.valueOf(o.get(n));
            }
        }
        return null;
    }

    /** Replaces the "@now..." / "@thisweek..." strings of a seed value by epoch milliseconds. */
    private static Object resolveTimes(Object v, long now) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                e.setValue(resolveTimes(e.getValue(), now));
            }
            return o;
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i), now));
            }
            return a;
        }
        if (v instanceof String) {
            Matcher m = TIME.matcher((String) v);
            if (m.matches()) {
                long t = "now".equals(m.group(1)) ? now : thisWeek(now);
                Matcher o = OFFSET.matcher(m.group(2));
                while (o.find()) {
                    long unit;
                    switch (o.group(3)) {
                        case "d": unit = 86_400_000L; break;
                        case "h": unit = 3_600_000L; break;
                        case "m": unit = 60_000L; break;
                        default: unit = 1_000L; break;
                    }
                    long n = Long.parseLong(o.group(2)) * unit;
                    t += "+".equals(o.group(1)) ? n : -n;
                }
                return t;
            }
        }
        return v;
    }

    /**
     * Two hours from now, kept inside the current week (Monday 00:00 to the next Monday 00:00,
     * local time) with room for a one-hour lesson.
     */
    static long thisWeek(long now) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7; // days since Monday
        c.add(Calendar.DAY_OF_MONTH, -back);
        long start = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 7);
        long end = c.getTimeInMillis();
        long t = now + 2 * 3_600_000L;
        return Math.max(start + 60_000L, Math.min(t, end - 90 * 60_000L));
    }

    /** Removes rows by id; returns the ids removed. */
    List<Long> delete(String model, Collection<Long> ids) {
        List<Long> removed = new ArrayList<>();
        for (Iterator<JSONObject> it = table(model).iterator(); it.hasNext(); ) {
            Long id = toLong(it.next().get("id"));
            if (ids.contains(id)) {
                it.remove();
                removed.add(id);
            }
        }
        return removed;
    }
}

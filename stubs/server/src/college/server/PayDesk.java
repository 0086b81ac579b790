// Part of the backend replacement (stubs/server), which stands in for the app's backend on this
// machine; see stubs/server/README.md.
package college.server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the backend's WeChat pay orders (model wechatPay, op add). Every order is recorded.
 * The amount due is worked out here from the course, package or theme (a package or theme less the
 * courses the member already has, as the app shows it), not taken from the client. An order with
 * nothing to pay is answered without an app id and gives the member the course, package or theme
 * at once. Any other order is answered as a WeChat prepay order and stays unpaid: nothing here
 * marks it paid.
 */
final class PayDesk {

    /** App id of the prepay replies (a placeholder merchant app; the WeChat client is not here). */
    static final String APP_ID = "wx0000000000college";
    private static final String PARTNER_ID = "1900000000";

    private final Store store;
    private final SecureRandom random = new SecureRandom();
    private final String signKey;

    PayDesk(Store store) {
        this.store = store;
        this.signKey = hex(bytes(16));
    }

    /** Records an order (fields as WechatPayRemoteDataSource sends them) and returns the reply row. */
    JSONObject order(JSONObject fields) {
        int type = fields.getIntValue("type");
        Long memberId = Store.toLong(fields.get("squirrelMemberId"));
        if (memberId == null || store.byId("squirrelMember", memberId) == null) {
            throw new Thor.ThorException("用户不存在");
        }
        BigDecimal due;
        List<Long> courseIds = new ArrayList<>();
        JSONObject item;
        switch (type) {
            case 1:
                item = need("squirrelCourse", fields.get("squirrelCourseId"));
                courseIds.add(item.getLong("id"));
                due = price(item);
                break;
            case 3:
                item = need("squirrelCoursePackage", fields.get("squirrelCoursePackageId"));
                for (JSONObject chapter : store.related("squirrelCoursePackage", item, "squirrelCourseChapters")) {
                    for (JSONObject course : store.related("squirrelCourseChapter", chapter, "squirrelCourses")) {
                        courseIds.add(course.getLong("id"));
                    }
                }
                due = seriesDue(item, courseIds, memberId);
                break;
            case 4:
                item = need("squirrelCourseTheme", fields.get("squirrelCourseThemeId"));
                for (JSONObject course : store.related("squirrelCourseTheme", item, "squirrelCourses")) {
                    courseIds.add(course.getLong("id"));
                }
                due = seriesDue(item, courseIds, memberId);
                break;
            default:
                throw new Thor.ThorException("不支持的订单类型: " + type);
        }
        JSONObject order = new JSONObject(true);
        order.putAll(fields);
        order.put("amount", due);
        order.put("addTime", System.currentTimeMillis());
        if (due.signum() <= 0) {
            order.put("status", "free");
            store.insert("wechatPay", order);
            grant(type, item, courseIds, memberId);
        } else {
            long now = System.currentTimeMillis() / 1000;
            order.put("status", "unpaid");
            order.put("appId", APP_ID);
            order.put("partnerid", PARTNER_ID);
            order.put("prepayid", "wx" + hex(bytes(14)));
            order.put("nonceStr", hex(bytes(16)));
            order.put("timeStamp", String.valueOf(now));
            order.put("packageStr", "Sign=WXPay");
            order.put("sign", sign(order));
            store.insert("wechatPay", order);
        }
        return order;
    }

    private JSONObject need(String model, Object id) {
        JSONObject row = store.byId(model, id);
        if (row == null) {
            throw new Thor.ThorException("商品不存在: " + model + " " + id);
        }
        return row;
    }

    private static BigDecimal price(JSONObject row) {
        BigDecimal p = Store.toDecimal(row.get("price"));
        return (p == null ? BigDecimal.ZERO : p).setScale(2, RoundingMode.HALF_UP);
    }

    /** Series price less the prices of its courses the member already has, at least 0. */
    private BigDecimal seriesDue(JSONObject series, List<Long> courseIds, Long memberId) {
        BigDecimal due = price(series);
        for (Long courseId : new LinkedHashSet<>(courseIds)) {
            if (store.find("squirrelCourseMemberMapping", "squirrelCourseId", courseId, "squirrelMemberId", memberId) != null) {
                due = due.subtract(price(store.byId("squirrelCourse", courseId)));
            }
        }
        return due.signum() < 0 ? BigDecimal.ZERO.setScale(2) : due;
    }

    /** Makes the member a student (role 2) of the courses, and a member of the package or theme. */
    private void grant(int type, JSONObject item, List<Long> courseIds, Long memberId) {
        if (type == 3 && store.find("squirrelCoursePackageMemberMapping",
                "squirrelCoursePackageId", item.get("id"), "squirrelMemberId", memberId) == null) {
            JSONObject m = new JSONObject(true);
            m.put("squirrelCoursePackageId", item.getLong("id"));
            m.put("squirrelMemberId", memberId);
            store.insert("squirrelCoursePackageMemberMapping", m);
        }
        if (type == 4 && store.find("squirrelCourseThemeMemberMapping",
                "squirrelCourseThemeId", item.get("id"), "squirrelMemberId", memberId) == null) {
            JSONObject m = new JSONObject(true);
            m.put("squirrelCourseThemeId", item.getLong("id"));
            m.put("squirrelMemberId", memberId);
            store.insert("squirrelCourseThemeMemberMapping", m);
        }
        Set<Long> added = new LinkedHashSet<>();
        for (Long courseId : courseIds) {
            if (added.add(courseId) && store.find("squirrelCourseMemberMapping",
                    "squirrelCourseId", courseId, "squirrelMemberId", memberId) == null) {
                JSONObject m = new JSONObject(true);
                m.put("squirrelCourseId", courseId);
                m.put("squirrelMemberId", memberId);
                m.put("role", 2);
                store.insert("squirrelCourseMemberMapping", m);
                if (type == 1) {
                    bump(store.byId("squirrelCourse", courseId));
                }
            }
        }
        if (type != 1) {
            bump(item);
        }
    }

    private static void bump(JSONObject row) {
        if (row != null) {
            row.put("payedCnt", row.getIntValue("payedCnt") + 1);
        }
    }

    /** WeChat's app-pay signature over the prepay fields (MD5 of the sorted pairs and the key). */
    private String sign(JSONObject order) {
        TreeMap<String, String> pairs = new TreeMap<>();
        pairs.put("appid", order.getString("appId"));
        pairs.put("noncestr", order.getString("nonceStr"));
        pairs.put("package", order.getString("packageStr"));
        pairs.put("partnerid", order.getString("partnerid"));
        pairs.put("prepayid", order.getString("prepayid"));
        pairs.put("timestamp", order.getString("timeStamp"));
        StringBuilder text = new StringBuilder();
        pairs.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        text.append("key=").append(signKey);
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)))
                    .toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}

package com.norvatec.college.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.norvatec.college.ui.WebViewActivity;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Deep links into the app. A link (from the launching intent, a push message or a slide) becomes
 * SchemeData; it is kept until the home page has opened and then opens the page it names.
 * <p>
 * Link form: {@code college://<route>?mainTab=<tab>&needLogin=<true|false>&uid=<id>&<extras>}.
 * Every other query parameter is an intent extra; its name may carry a type prefix,
 * {@code Long.id=12} puts the Long 12 under "id", a name without prefix puts a String, e.g.
 * {@code college://course_live?Long.id=12&mainTab=course},
 * {@code college://webview?URL=http%3A%2F%2F127.0.0.1%3A18080%2Fm%2Fnews}.
 * Routes: course_live (PPT live room), course_mix (mixed live room), webview (web page); any
 * other route opens no page beyond the home page and its mainTab ("course" or "user").
 */
public class SchemeHelper {
    public static final String SCHEME = "college";

    private static final String TYPE_LONG = "Long";
    private static final String TYPE_STRING = "String";

    private static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("course_live", LiveRoomPPTActivity.class);
        ROUTES.put("course_mix", LiveRoomMixedActivity.class);
        ROUTES.put("webview", WebViewActivity.class);
    }

    /**
     * Pending data; kept in memory only, so it does not outlive the process.
     */
    private static SchemeData sSchemeData;

    /**
     * Null for a null uri or one that is not a college:// link.
     */
    public static SchemeData processScheme(Uri uri) {
        if (uri == null || uri.isOpaque() || !SCHEME.equals(uri.getScheme())) {
            return null;
        }
        SchemeData data = new SchemeData();
        data.route = uri.getHost();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            switch (name) {
                case "mainTab":
                    data.mainTab = value;
                    break;
                case "needLogin":
                    data.needLogin = Boolean.valueOf(value);
                    break;
                case "uid":
                    data.uid = Long.valueOf(value);
                    break;
                default:
                    if (name.startsWith(TYPE_LONG + ".")) {
                        data.addExtra(TYPE_LONG, name.substring(TYPE_LONG.length() + 1), value);
                    } else if (name.startsWith(TYPE_STRING + ".")) {
                        data.addExtra(TYPE_STRING, name.substring(TYPE_STRING.length() + 1), value);
                    } else {
                        data.addExtra(TYPE_STRING, name, value);
                    }
                    break;
            }
        }
        return data;
    }

    /**
     * Replaces the pending data; null clears it.
     */
    public static void setSchemeData(Context context, SchemeData data) {
        sSchemeData = data;
    }

    /**
     * The pending data, or null.
     */
    public static SchemeData getSchemeData() {
        return sSchemeData;
    }

    public static void clearSchemeData(Context context) {
        sSchemeData = null;
    }

    public static void startHomePage(Context context) {
        MainActivity.start(context);
    }

    /**
     * Opens the page named by the pending data's route with its extras, and clears the data.
     */
    public static void jump2NextPage(Activity activity) {
        SchemeData data = sSchemeData;
        clearSchemeData(activity);
        if (data != null) {
            open(activity, data);
        }
    }

    /**
     * Opens the page the link names at once; pending data is left alone.
     */
    public static void jump2TargetPage(Activity activity, Uri uri) {
        SchemeData data = processScheme(uri);
        if (data != null) {
            open(activity, data);
        }
    }

    private static void open(Activity activity, SchemeData data) {
        Class<? extends Activity> target = data.route == null ? null : ROUTES.get(data.route);
        if (target == null) {
            return;
        }
        Intent intent = new Intent(activity, target);
        for (String[] extra : data.extras) {
            if (TYPE_LONG.equals(extra[0])) {
                intent.putExtra(extra[1], Long.valueOf(extra[2]));
            } else {
                intent.putExtra(extra[1], extra[2]);
            }
        }
        activity.startActivity(intent);
    }

    /**
     * What a link asks for: the page (route) with its extras, the home tab, and whether a signed-in
     * user (optionally a given uid) is required.
     */
    public static class SchemeData {
        /**
         * Null is read as true by the home page.
         */
        private Boolean needLogin;
        /**
         * When set, only this user may follow the link.
         */
        private Long uid;
        private String mainTab;
        private String route;
        /**
         * Each entry is {type, key, value}; type "Long" or "String".
         */
        private final List<String[]> extras = new ArrayList<>();

        public Boolean getNeedLogin() {
            return needLogin;
        }

        public void setNeedLogin(Boolean needLogin) {
            this.needLogin = needLogin;
        }

        public Long getUid() {
            return uid;
        }

        public String getMainTab() {
            return mainTab;
        }

        public void setMainTab(String mainTab) {
            this.mainTab = mainTab;
        }

        public String getRoute() {
            return route;
        }

        public void setRoute(String route) {
            this.route = route;
        }

        public void addExtra(String type, String key, String value) {
            extras.add(new String[]{type, key, value});
        }
    }
}

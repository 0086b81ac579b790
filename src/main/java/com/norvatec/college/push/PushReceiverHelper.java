/*
 * Turns the JSON extras of a push notification into a SchemeHelper.SchemeData and stores it with
 * SchemeHelper.setSchemeData. Both entry points read the same contentType values. Course reminders
 * route to a course page, url routes to a web view, and squirrel passes an android_action URI to
 * SchemeHelper.processScheme; any other value stores an empty SchemeData. A click always ends by
 * opening the home page. An arrival with a contentType also shows PushMessageDialog with the
 * notification description, unless parsing throws first.
 */
package com.norvatec.college.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.norvatec.college.common.SchemeHelper;
import com.norvatec.college.ui.courses.PushMessageDialog;
import com.norvatec.college.utils.LogUtils;

import org.json.JSONObject;

public class PushReceiverHelper {

    /**
     * JSON key whose value selects the branch in both handlers.
     */
    public static final String KEY_CONTENT_TYPE = "contentType";

    /**
     * contentType value meaning the payload carries its own android_action URI.
     */
    public static final String CONTENT_TYPE_ACTION = "squirrel";

    /**
     * Serves as both a contentType value and the key that holds the target URL.
     */
    public static final String CONTENT_TYPE_URL = "url";

    /**
     * The three course notifications share one routing branch.
     */
    public static final String CONTENT_TYPE_COURSE_WILL_START = "before10StartCourse";
    public static final String CONTENT_TYPE_COURSE_START = "startCourse";
    public static final String CONTENT_TYPE_COURSE_END = "endCourse";

    private PushReceiverHelper() {
    }

    /**
     * Stores routing data for the notification, then opens the home page. Empty or null content
     * stores an empty SchemeData, as does malformed JSON or a non-numeric squirrelCourseType,
     * which the catch handles.
     */
    public static void onNotificationMessageClicked(Context context, String content) {

        LogUtils.d("onNotificationMessageClicked:" + content);
        String contentType;
        if ( TextUtils.isEmpty(content)) {
            SchemeHelper.setSchemeData(context, new SchemeHelper.SchemeData());
            SchemeHelper.startHomePage(context);
        } else {
            try {
                JSONObject extrasJson = new JSONObject(content);
                if (extrasJson.has(KEY_CONTENT_TYPE)) {
                    contentType = extrasJson.getString(KEY_CONTENT_TYPE);
                    switch (contentType) {
                        case CONTENT_TYPE_COURSE_WILL_START:
                        case CONTENT_TYPE_COURSE_START:
                        case CONTENT_TYPE_COURSE_END:
                            // Without squirrelCourseId no SchemeData is set in this branch.
                            if (extrasJson.has("squirrelCourseId")) {
                                String courseId = extrasJson.getString("squirrelCourseId");
                                SchemeHelper.SchemeData schemeData = new SchemeHelper.SchemeData();
                                schemeData.setNeedLogin(true);
                                // The id travels as a string tagged as Long; for example
                                // {"contentType":"startCourse","squirrelCourseId":"42"} gives
                                // extra id=42, tab course, route course_live.
                                schemeData.addExtra("Long", "id", courseId);
                                schemeData.setMainTab("course");
                                // squirrelCourseType 1 routes to course_live and any other number
                                // to course_mix; a missing type also gives course_live.
                                if (extrasJson.has("squirrelCourseType")) {
                                    int type = extrasJson.getInt("squirrelCourseType");
                                    if (1 == type) {
                                        schemeData.setRoute("course_live");
                                    } else {
                                        schemeData.setRoute("course_mix");
                                    }
                                } else {
                                    schemeData.setRoute("course_live");
                                }
                                SchemeHelper.setSchemeData(context, schemeData);
                            }
                            break;
                        case CONTENT_TYPE_URL:
                            if (extrasJson.has(CONTENT_TYPE_URL)) {
                                String url = extrasJson.getString(CONTENT_TYPE_URL);
                                SchemeHelper.SchemeData schemeData = new SchemeHelper.SchemeData();
                                schemeData.setNeedLogin(true);
                                schemeData.addExtra("String", "URL", url);
                                schemeData.setMainTab("course");
                                schemeData.setRoute("webview");
                                SchemeHelper.setSchemeData(context, schemeData);
                            }
                            break;
                        case CONTENT_TYPE_ACTION:
                            if (extrasJson.has("android_action")) {
                                String url = extrasJson.getString("android_action");
                                // processScheme builds the whole SchemeData from the URI, so no
                                // tab or login flag is set here.
                                SchemeHelper.SchemeData schemeData = SchemeHelper.processScheme(Uri.parse(url));
                                SchemeHelper.setSchemeData(context, schemeData);
                            }
                            break;
                        default:
                            SchemeHelper.setSchemeData(context, new SchemeHelper.SchemeData());
                            break;
                    }
                } else {
                    SchemeHelper.setSchemeData(context, new SchemeHelper.SchemeData());
                }
            } catch (Exception e) {
                e.printStackTrace();
                SchemeHelper.setSchemeData(context, new SchemeHelper.SchemeData());
            }
            // Runs after every branch and after the catch, so a non-empty click always reaches the
            // home page.
            SchemeHelper.startHomePage(context);
        }
    }

    /**
     * Parses content the same way as the click handler but never opens the home page; the title
     * argument is not read.
     */
    public static void onNotificationMessageArrived(Context context, String title, String description, String content) {

        LogUtils.d("onNotificationMessageArrived:" + content);
        String contentType;
        if ( TextUtils.isEmpty(content)) {
            SchemeHelper.setSchemeData(context, new SchemeHelper.SchemeData());
        } else {
            try {
                JSONObject extrasJson = new JSONObject(content);
                // With no contentType key nothing is stored and no dialog is shown; unlike the
                // click handler, a parse failure here is only logged and stores no fallback
                // SchemeData.
                if (extrasJson.has(KEY_CONTENT_TYPE)) {
                    contentType = extrasJson.getString(KEY_CONTENT_TYPE);
                    switch (contentType) {
                        case CONTENT_TYPE_COURSE_WILL_START:
                        case CONTENT_TYPE_COURSE_START:
                        case CONTENT_TYPE_COURSE_END:
                            if (extrasJson.has("squirrelCourseId")) {
                                String courseId = extrasJson.getString("squirrelCourseId");
                                SchemeHelper.SchemeData schemeData = new SchemeHelper.SchemeData();
                                schemeData.setNeedLogin(true);
                                schemeData.addExtra("Long", "id", courseId);
                                schemeData.setMainTab("course");
                                if (extrasJson.has("squirrelCourseType")) {
                                    int type = extrasJson.getInt("squirrelCourseType");
                                    if (1 == type) {
                                        schemeData.setRoute("course_live");
                                    } else {
                                        schemeData.setRoute("course_mix");
                                    }
                                } else {
                                    schemeData.setRoute("course_live");
                                }
                                SchemeHelper.setSchemeData(context, schemeData);
                            }
                            break;
                        case CONTENT_TYPE_URL:
                            if (extrasJson.has(CONTENT_TYPE_URL)) {
                                String url = extrasJson.getString(CONTENT_TYPE_URL);
                                SchemeHelper.SchemeData schemeData = new SchemeHelper.SchemeData();
                                schemeData.setNeedLogin(true);
                                schemeData.addExtra("String", "URL", url);
                                schemeData.setMainTab("course");
                                schemeData.setRoute("webview");
                                SchemeHelper.setSchemeData(context, schemeData);
                            }
                            break;
                        case CONTENT_TYPE_ACTION:
                            if (extrasJson.has("android_action")) {
                                String url = extrasJson.getString("android_action");
                                SchemeHelper.SchemeData schemeData = SchemeHelper.processScheme(Uri.parse(url));
                                SchemeHelper.setSchemeData(context, schemeData);
                            }
                            break;
                        default:
                            SchemeHelper.setSchemeData(context, new SchemeHelper.SchemeData());
                            break;
                    }

                    // Shown after the switch whichever branch ran, even one that set no
                    // SchemeData, with the notification description as its text.
                    PushMessageDialog.startActivity(context, description);

                }
            } catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
    }

}

/*
 * Central Android Application that sets up logging, analytics, sharing, stored configuration, the
 * restored login session, IM, the course cache and the app database at startup. It also serves as
 * a static hub for the rest of the app: the application context, the storage folders under one app
 * directory, cached course file paths, and a shared stack of open activities. onCreate must run
 * its steps in order, because the session restored by AccountHelper feeds updateNetConfig and
 * updateThirdPart. The activity stack is a static field reached only through synchronized static
 * methods, so every stack operation locks on App.class.
 */
package com.norvatec.college;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.support.multidex.MultiDex;

import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.Constant;
import com.norvatec.college.common.IMHelper;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.common.config.AppConfig;
import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.dao.helper.AppDBHelper;
import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.push.PushHelper;
import com.norvatec.college.sal.blink.NetThorHelper;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.Md5Util;
import com.norvatec.college.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.common.SocializeConstants;

import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.util.Stack;

public class App extends Application {
    /**
     * Activities registered by pushActivity, oldest at index 0 and newest at the top. It stays
     * null until the first push, which is why every reader checks it for null first.
     */
    private static Stack<Activity> activityStack;
    /**
     * Assigned at the start of onCreate. Until then getContext returns null, and so do the helpers
     * that pass it on.
     */
    private static Application context;

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //开启mutidex以支持MAP以上
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first because updateThirdPart, isNetAvailable and the helpers started below read
        // this static field instead of taking a context argument.
        context = this;
        // RxJavaPlugins.setErrorHandler throws IllegalStateException once the plugins are locked
        // down, hence the check. The handler prints errors RxJava cannot deliver rather than
        // sending them to the thread's uncaught-exception handler.
        if (!RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
        }
        LogUtils.debug(BuildConfig.LOG);

        // The channel name is read from the installed package. "debug" is only the fallback when
        // no channel can be found.
        String channel = DeviceUtils.getAppChannel(context, "debug");
        MobclickAgent.setDebugMode(BuildConfig.LOG);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, Constant.UMENG_KEY, channel));

        SocializeConstants.APPKEY = Constant.UMENG_KEY;
        PlatformConfig.setWeixin(Constant.WX_APP_ID, Constant.WX_APP_SECRET);

        // Both preference stores must be ready before AccountHelper.init, because that method
        // restores the operator and account from AccountConfig.
        AppConfig.init(context, "app_config", 1);
        AccountConfig.init(context, "app_account_config", 1);
        AccountHelper.getInstance().init();

        AccountHelper helper = AccountHelper.getInstance();

        // Reapplies a session restored from storage. With a null operator updateNetConfig does
        // nothing. updateThirdPart still starts push and only skips the per-user steps.
        updateNetConfig(helper.getOperator());
        updateThirdPart(helper.getAccount());

        IMHelper.getInstance().init(context);
        CourseCacheHelper.getInstance().setup(this);

        AppDBHelper.getInstance().init(context, "app_data.db");
    }


    /**
     * Configures NetThorHelper with the operator id and a request source chosen by role, then tags
     * analytics with the operator id. A null operator leaves everything unchanged.
     */
    public static void updateNetConfig(Operator opt) {
        if (null != opt) {
            Long optId = opt.getOptId();
            // The null check comes before the comparison so a missing captype cannot unbox to a
            // NullPointerException. Captype 1 gives "android_squirrel_admin"; null or any other
            // value gives "android_squirrel".
            boolean isAdmin = opt.getCaptype() != null && opt.getCaptype() == 1;
            String source = isAdmin ? "android_squirrel_admin" : "android_squirrel";
            NetThorHelper.getInstance().init(optId, source);
            MobclickAgent.onProfileSignIn("optId", StringUtil.safeValue(optId));
        }
    }

    /**
     * Push is initialised and started on every call, even without an account. Only the alias, the
     * analytics sign-in and the account database need a user.
     */
    public static void updateThirdPart(User account) {
        PushHelper.getInstance().init(context);
        PushHelper.getInstance().debug(BuildConfig.LOG);
        PushHelper.getInstance().startPush();

        if (null != account) {
            long uid = account.getId();
            PushHelper.getInstance().setAlias(String.valueOf(uid));
            MobclickAgent.onProfileSignIn("uid", StringUtil.safeValue(uid));

            // Each user id gets its own database file. For example, uid 42 opens
            // "42_topdenAccount.db", so switching accounts switches files.
            AccountDBHelper.getInstance().init(context, uid + "_topdenAccount.db");
        }
    }

    public static boolean isNetAvailable() {
        return DeviceUtils.isNetAvailable(context);
    }

    /**
     * Only builds the path and never creates the directory. The per-kind getters below create
     * their own subfolder through mkdirIfNoExit.
     */
    public static String getAppFolder() {
        return FileUtil.getSDPath() + File.separator + "squirrel";
    }

    /**
     * Returns the same path whether or not mkdirs succeeded, so callers get no signal that the
     * folder is missing.
     */
    private static String mkdirIfNoExit(String folder) {
        File file = new File(folder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return folder;
    }

    public static String getVoiceFolder() {
        String voiceFolder = getAppFolder() + File.separator + "voice";
        mkdirIfNoExit(voiceFolder);
        return voiceFolder;
    }

    public static String getRecordFolder() {
        String recordFolder = getAppFolder() + File.separator + "record";
        mkdirIfNoExit(recordFolder);
        return recordFolder;
    }

    /**
     * 获取视频缓存存储目录
     */
    public static String getVideoFolder() {
        String videoFolder = getAppFolder() + File.separator + "video";
        return mkdirIfNoExit(videoFolder);
    }

    public static String getAPKFolder() {
        String apkFolder = getAppFolder() + File.separator + "apk";
        mkdirIfNoExit(apkFolder);
        return apkFolder;
    }

    public static String getImageFolder() {
        String imageFolder = getAppFolder() + File.separator + "image";
        mkdirIfNoExit(imageFolder);
        return imageFolder;
    }

    public static String getHttpCacheFolder() {
        String cacheFolder = getAppFolder() + File.separator + "cache";
        mkdirIfNoExit(cacheFolder);
        return cacheFolder;
    }

    public static String getCourseCacheFolder() {
        String coursesFolder = getAppFolder() + File.separator + "courses";
        mkdirIfNoExit(coursesFolder);
        return coursesFolder;
    }

    /**
     * Creates the stack lazily on the first push. A push adds to the top and does not check for
     * duplicates.
     */
    public static synchronized void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * Stack.remove(Object) drops only the first matching entry. The activity is not finished here,
     * unlike in finishActivity.
     */
    public static synchronized void popActivity(Activity activity) {
        if (activityStack != null && activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束距栈顶offset处的一个Activity
     */
    public static synchronized void popActivity(int offset) {
        popActivity(offset, 1);
    }

    /**
     * 结束距栈顶offset处的limit个Activity
     */
    public static synchronized void popActivity(int offset, int limit) {
        // offset counts down from the top; an out-of-range window removes nothing. Size 5, offset
        // 1, limit 2: start 2, end 4, so indices 2 and 3 go. Offset 0 takes the top, index 4.
        if (activityStack == null || limit < 1) {
            return;
        }
        int len = activityStack.size();
        int start = len - offset - limit;
        int end = len - offset;
        if (start >= 0 && end <= len) {
            for (int i = start; i < end; ++i) {
                // each removal shifts the following entries down to start
                Activity activity = activityStack.remove(start);
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束指定Activity
     */
    public static synchronized void finishActivity(Activity activity) {
        // The entry is removed before finish() is called. An activity that is already finishing is
        // only unregistered, so finish is not called on it a second time.
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public static synchronized void clearAllActivity() {
        // Each pass finishes the top activity. finishActivity also removes it from the stack, and
        // that removal is what shrinks the stack so the loop can end.
        while (activityStack != null && !activityStack.empty()) {
            Activity activity = activityStack.lastElement();
            finishActivity(activity);
        }
    }

    /**
     * Returns the same folder that getCourseFilePath uses, but does not create it.
     */
    public static String getCourseFolder(long courseId) {
        return getCourseCacheFolder() + "/course_" + courseId;
    }

    public static String getCourseFilePath(long courseId, String url) {
        // Creates the course folder on demand. The file name is the MD5 of the URL, so the same
        // URL always maps to the same cached file.
        File folder = new File(getCourseCacheFolder(), "course_" + courseId);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder.getAbsolutePath() + File.separator + Md5Util.generate(url);
    }

    public static String getCacheOrPlayUrl(long courseId, String url) {
        File file = new File(getCourseCacheFolder() + "/course_" + courseId + "/" + Md5Util.generate(url));
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }

        return url;
    }
}

package com.norvatec.college;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.Constant;
import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.data.cache.CourseCacheService;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;

import com.liulishuo.filedownloader.services.FileDownloadService;

import com.xiaomi.mipush.sdk.MiPushClient;

import college.server.CollegeServer;

import io.rong.imlib.RongIMClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The host's part under Robolectric: the backend replacement on this machine, the service binding
 * Android would do, running the main looper while background work lands, and showing a screen.
 */
public final class Host {
    private static CollegeServer server;

    private Host() {
    }

    /** The backend replacement on the port common/Constant points at, started once. */
    public static synchronized CollegeServer server() throws Exception {
        if (server == null) {
            server = new CollegeServer().start(Uri.parse(Constant.SERVER_URL).getPort());
        }
        return server;
    }

    /** Lets the app's own services answer bindService, as Android does. */
    public static void connectServices() {
        Application app = RuntimeEnvironment.getApplication();
        Service cache = Robolectric.buildService(CourseCacheService.class).create().get();
        IBinder binder = cache.onBind(new Intent(app, CourseCacheService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CourseCacheService.class), binder);
        // FileDownloader starts its service in the app process at start; Android would run it.
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (FileDownloadService.SharedMainProcessService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Runs the main looper until background work has stopped posting to it for a while. */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 15; i++) {
            boolean idle = ShadowLooper.shadowMainLooper().isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Moves the clock on (timers, delayed posts), then lets background work land. */
    public static void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        settle();
    }

    /** Taps a view and lets what it starts land. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /**
     * Drags down on a pull-to-refresh layout as a finger would, then lets the reload land. Robolectric
     * does not draw, so the frame that ends the spinner's move-in animation is played here: the
     * spinner view is told its animation ended, as the drawing parent would tell it.
     */
    public static void pull(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int y = 60; y <= 650; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 650, 0));
        advance(1000);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        ViewGroup group = (ViewGroup) layout;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) {
                animationEnd.invoke(group.getChildAt(i));
            }
        }
        settle();
    }

    /** The backend replacement's row of this model with this id. */
    public static JSONObject row(String model, long id) throws Exception {
        for (JSONObject row : server().rows(model)) {
            if (row.getLongValue("id") == id) {
                return row;
            }
        }
        throw new AssertionError("no " + model + " " + id);
    }

    /** Stops the backend replacement and starts it again on its port, from its seed. */
    public static void restartServer() throws Exception {
        server().stop();
        server().start(Uri.parse(Constant.SERVER_URL).getPort());
    }

    /** Sends a push to a device alias through the backend replacement, as the push service would. */
    public static void push(String alias, String title, String description, String content) throws Exception {
        JSONObject body = new JSONObject();
        body.put("alias", alias);
        body.put("title", title);
        body.put("description", description);
        body.put("content", content);
        HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/push/send").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != 200) {
            throw new AssertionError("push refused: " + connection.getResponseCode());
        }
        connection.disconnect();
    }

    /** Signs in as the seeded member with this phone, the way the sign-in screen does. */
    public static User signIn(String phone) throws Exception {
        server().resetCaptchas();
        AccountRepository repository = AccountRepository.create();
        repository.getCaptcha(phone, CaptchaStyle.sms).blockingFirst();
        Operator operator = repository.login(Role.squirrel, phone, server().lastCaptcha(phone)).blockingFirst();
        AccountHelper.getInstance().optLogin(operator);
        App.updateNetConfig(operator);
        User user = repository.queryById(operator.getOptId()).blockingFirst();
        AccountHelper.getInstance().login(user);
        App.updateThirdPart(user);
        return user;
    }

    /** Starts the activity an intent names, as Android would, and lets it load. */
    public static <T extends Activity> T start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The next activity the app asked to start, started. */
    public static <T extends Activity> T startNext() throws Exception {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** The texts of the views a user sees on this screen, one line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown views under this one, one line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText().toString().replace('\n', ' ')).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG where Robolectric can draw. */
    public static File picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }

    /** Drops the app's process-wide singletons, as a new process would. */
    public static void forgetProcess() throws Exception {
        // The IM and push clients' background threads end with the process.
        RongIMClient.getInstance().logout();
        MiPushClient.unregisterPush(RuntimeEnvironment.getApplication());
        String[][] statics = {
                {"common.AccountHelper", "accountHelper"}, {"common.IMHelper", "instance"},
                {"common.SchemeHelper", "sSchemeData"}, {"push.PushHelper", "instance"},
                {"dao.helper.AppDBHelper", "instance"}, {"dao.helper.AccountDBHelper", "instance"},
                {"data.cache.CourseCacheHelper", "courseDownloader"}, {"data.source.ConfigRepository", "instance"},
                {"data.source.UserDataVersionRepository", "instance"}, {"sal.blink.NetThorHelper", "mController"},
                {"utils.UpLoadFileHelper", "helper"}, {"utils.CaptchaHelper", "helper"}};
        for (String[] entry : statics) {
            Field field = Class.forName("com.norvatec.college." + entry[0]).getDeclaredField(entry[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        String[][] flags = {{"data.cache.CourseCacheHelper", "bound"}, {"widget.update.UpdateHelper", "nextUpdate"}};
        for (String[] entry : flags) {
            Field field = Class.forName("com.norvatec.college." + entry[0]).getDeclaredField(entry[1]);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }
}

// Stand-in for Xiaomi push's MiPushClient (com.xiaomi.mipush.sdk), which no registry here serves.
// It polls the backend replacement (POST /push/poll, base URL from the system property
// "college.server") for the alias set, and hands what arrives to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import college.stub.BackendLink;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * The push client. While registered and with an alias set, a background thread polls the server
 * for that alias. Each message is shown as a notification and reported to the receiver as
 * arrived; tapping the notification reports it as clicked. The first poll after setAlias reports
 * the set-alias result (0 when the server answered). The last polled position is kept per alias,
 * so a restart does not deliver the same messages again.
 */
public final class MiPushClient {

    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static final long POLL_INTERVAL_MS = 1000;
    private static final long RESULT_SUCCESS = 0;
    private static final long RESULT_ERROR = 1;
    private static final String CHANNEL_ID = "mipush";

    private static Context sContext;
    private static boolean sRegistered = false;
    private static String sAlias;
    private static boolean sAliasResultPending = false;
    /**
     * Bumped on every change of registration or alias; a poller of an older session stops.
     */
    private static volatile int sSession = 0;

    private MiPushClient() {
    }

    /**
     * appId and appKey are ignored in this stub, and no register result reaches the receiver;
     * Xiaomi's client registers the app with its push service using these keys and reports the
     * outcome to onCommandResult.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        synchronized (MiPushClient.class) {
            sContext = context.getApplicationContext();
            sRegistered = true;
            restartPolling();
        }
    }

    public static void unregisterPush(Context context) {
        synchronized (MiPushClient.class) {
            sRegistered = false;
            restartPolling();
        }
    }

    public static void setAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            sContext = context.getApplicationContext();
            sAlias = alias;
            sAliasResultPending = true;
            restartPolling();
        }
    }

    public static void unsetAlias(Context context, String alias, String category) {
        synchronized (MiPushClient.class) {
            // Xiaomi's client sends the unset to its service and reports an unset-alias result to
            // onCommandResult; this stub reports nothing and does nothing when the alias differs
            // from the one last set.
            if (alias.equals(sAlias)) {
                sAlias = null;
                sAliasResultPending = false;
                restartPolling();
            }
        }
    }

    private static void restartPolling() {
        final int session = ++sSession;
        if (!sRegistered || sAlias == null) {
            return;
        }
        final Context context = sContext;
        final String alias = sAlias;
        // Xiaomi's client receives messages pushed by its own service; this stub instead asks the
        // server once a second on a daemon thread, so messages arrive only while the process is
        // alive.
        Thread poller = new Thread(() -> poll(context, session, alias), "mipush-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private static void poll(Context context, int session, String alias) {
        SharedPreferences preferences = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
        String sinceKey = "since_" + alias;
        long since = preferences.getLong(sinceKey, 0);
        while (session == sSession) {
            boolean reached;
            try {
                JSONObject body = new JSONObject();
                body.put("alias", alias);
                body.put("since", since);
                JSONObject reply = BackendLink.post("/push/poll", body);
                reached = reply.getIntValue("status") == 200;
                JSONArray messages = reached ? reply.getJSONArray("messages") : null;
                if (messages != null && session == sSession) {
                    for (int i = 0; i < messages.size(); i++) {
                        JSONObject item = messages.getJSONObject(i);
                        since = Math.max(since, item.getLongValue("id"));
                        MiPushMessage message = new MiPushMessage(item.getString("title"),
                                item.getString("description"), item.getString("content"));
                        int notifyId = (int) item.getLongValue("id");
                        postMain(() -> {
                            sendToReceiver(context, PushMessageReceiver.KIND_ARRIVED, message);
                            showNotification(context, notifyId, message);
                        });
                    }
                    preferences.edit().putLong(sinceKey, since).apply();
                }
            } catch (IOException e) {
                Logger.log("push poll failed", e);
                reached = false;
            }
            boolean reportAlias;
            synchronized (MiPushClient.class) {
                reportAlias = session == sSession && sAliasResultPending;
                if (reportAlias) {
                    sAliasResultPending = false;
                }
            }
            if (reportAlias) {
                Logger.log("set-alias " + alias + (reached ? " ok" : " failed"));
                MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_SET_ALIAS,
                        reached ? RESULT_SUCCESS : RESULT_ERROR);
                postMain(() -> sendToReceiver(context, PushMessageReceiver.KIND_COMMAND, result));
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * An explicit broadcast to each receiver of the app that takes ACTION_RECEIVE_MESSAGE.
     */
    private static void sendToReceiver(Context context, String kind, Serializable message) {
        Intent query = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        for (ResolveInfo info : receivers) {
            context.sendBroadcast(receiverIntent(info, kind, message));
        }
    }

    private static Intent receiverIntent(ResolveInfo info, String kind, Serializable message) {
        return new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name))
                .putExtra(PushMessageReceiver.EXTRA_KIND, kind)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
    }

    /**
     * A notification whose tap reports the message to the receiver as clicked.
     */
    private static void showNotification(Context context, int notifyId, MiPushMessage message) {
        Intent query = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(query, 0);
        if (receivers.isEmpty()) {
            return;
        }
        Intent click = receiverIntent(receivers.get(0), PushMessageReceiver.KIND_CLICKED, message);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notifyId, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        manager.notify(notifyId, builder.build());
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

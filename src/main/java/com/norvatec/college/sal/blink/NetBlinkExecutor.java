/*
 * Reports user actions to the tracking endpoint through one shared instance and BlinkSao. Each
 * overload narrows down to the one that takes an operator id. That overload builds a device string
 * and posts the record on the RxJava io scheduler, so callers never wait on the network. The
 * device string joins a persisted device id, persisted system info and the app version, and the
 * instance keeps it after first use.
 */
package com.norvatec.college.sal.blink;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvatec.college.App;
import com.norvatec.college.common.config.AppConfig;
import com.norvatec.college.utils.DeviceUtils;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.google.Optional;

import java.util.UUID;

import io.reactivex.schedulers.Schedulers;

public class NetBlinkExecutor {
    private static NetBlinkExecutor instance;
    private static BlinkSao sao;

    private String deviceInfo;
    private String version;

    /**
     * Synchronized so that concurrent first calls create only one instance. The static sao is
     * created alongside it.
     */
    public static synchronized NetBlinkExecutor getInstance() {
        if (instance == null) instance = new NetBlinkExecutor();
        if (sao == null) sao = new BlinkSao();
        return instance;
    }

    public void exec(@NonNull Context ctx, @NonNull BlinkFunction function, @NonNull BlinkAction action, @Nullable Object target, @Nullable Object value) {
        // Objects become text through String.valueOf. A null stays null, and BlinkSao later sends
        // it as "-".
        exec(function, action, target == null ? null : String.valueOf(target), value == null ? null : String.valueOf(value));
    }

    /**
     * Reports as the signed-in operator; without one the opt is "0", as in the request headers.
     */
    public void exec(@NonNull BlinkFunction function, @NonNull BlinkAction action, @Nullable String target, @Nullable String value) {
        exec(String.valueOf(Optional.fromNullable(NetThorHelper.getInstance().getOptId()).or(0L)), function, action, target, value);
    }

    /**
     * The device info is read on the caller's thread; the beacon is posted on an io thread and a
     * failure is only logged.
     */
    public void exec(@NonNull String opt, @NonNull BlinkFunction function, @NonNull BlinkAction action, @Nullable String target, @Nullable String value) {
        String info = getDeviceInfo();
        Schedulers.io().scheduleDirect(() -> {
            try {
                sao.add(opt, info, function.name(), action.name(), target, value);
            } catch (Exception e) {
                LogUtils.w(e.getMessage(), e);
            }
        });
    }

    @NonNull
    private String getDeviceId() {
        String deviceId = AppConfig.getStringExtra(AppConfig.AppKey.deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            AppConfig.saveStringExtra(AppConfig.AppKey.deviceId, deviceId);
        }
        return deviceId;
    }

    private String getSystemInfo() {
        // Read from AppConfig when present; otherwise it is computed once and saved for later
        // calls.
        String systemInfo = AppConfig.getStringExtra(AppConfig.AppKey.systemInfo);
        if (TextUtils.isEmpty(systemInfo)) {
            systemInfo = DeviceUtils.getSystemInfo();
            AppConfig.saveStringExtra(AppConfig.AppKey.systemInfo, systemInfo);
        }
        return systemInfo;
    }

    private String getVersion() {
        if (TextUtils.isEmpty(version)) {
            Context context = App.getContext();
            // "_" is returned without being cached, so a later call retries once a context exists.
            // However, getDeviceInfo keeps whatever string it built first.
            if (context == null) return "_";
            version = DeviceUtils.getVersion(context);
        }
        return version;
    }

    /**
     * 获取设备信息，为空时由设备ID、系统信息和版本号拼接
     */
    private String getDeviceInfo() {
        if (StringUtil.isEmpty(deviceInfo)) {
            deviceInfo = getDeviceId() + ":" + getSystemInfo() + ":" + getVersion();
        }
        return deviceInfo;
    }

}

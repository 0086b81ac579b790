/*
 * Reports device and app facts through static calls on the given Context's PackageManager,
 * ConnectivityManager and display metrics, or on Build and Environment. The two version getters
 * share getPackageInfo, which turns an unknown package into null so they fall back to 0 or ""
 * instead of throwing. The channel lookup likewise catches a failed package lookup, logs it
 * through LogUtils and returns the caller's default.
 */
package com.norvatec.college.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

/**
 * Device, screen, network and app-package facts.
 */
public class DeviceUtils {
    /**
     * Manifest meta-data key that names the distribution channel.
     */
    private static final String KEY_CHANNEL = "UMENG_CHANNEL";

    /**
     * The channel from the application's meta-data, or def when none is declared.
     */
    public static String getAppChannel(Context context, String def) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all, and a value that is
            // not text, such as a number, becomes text through String.valueOf.
            if (metaData != null && metaData.get(KEY_CHANNEL) != null) {
                return String.valueOf(metaData.get(KEY_CHANNEL));
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage(), e);
        }
        // Reached when the key is absent or the package lookup failed.
        return def;
    }

    /**
     * A missing connectivity service counts as offline, and so does a known network that is still
     * connecting.
     */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Maker, model and Android release, e.g. "Google Pixel Android 15".
     */
    public static String getSystemInfo() {
        return String.format("%s %s Android %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);
    }

    /**
     * The app's version name.
     */
    public static String getVersion(Context context) {
        return getAppVersionName(context);
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for unknown version.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds a positive result to the nearest pixel, e.g. 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int deviceWidth(Context context) {
        // Pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int deviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isSDCardAvailable() {
        // A read-only mount reports a different state, so it gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e.getMessage(), e);
            return null;
        }
    }
}

/*
 * Holds app-wide settings in a private SharedPreferences file stored in a static field. init sets
 * that field and every other method reads it, so init must run first. A saved version lower than
 * the given one fires the upgrade callback and is then overwritten, and the three-argument init
 * wipes the file on upgrade. Integers and longs are stored as strings and parsed back on read.
 */
package com.norvatec.college.common.config;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {


    private static int version = 0;

    private AppConfig() {

    }

    public interface OnConfigListener {
        void onUpgrade(int oldVersion, int newVersion);
    }

    public static void init(Context context, String name, int version, OnConfigListener onConfigListener) {
        AppConfig.version = version;
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // A missing version reads as 0, so the first run with any positive version counts as an
        // upgrade.
        int oldVersion = sp.getInt(AppKey.version.value, 0);
        if (oldVersion < version) {
            if (onConfigListener != null) {
                onConfigListener.onUpgrade(oldVersion, version);
            }
            editor.putInt(AppKey.version.value, version).apply();
        }
    }

    public static void init(Context context,String name,int version){

        // On upgrade all settings are dropped; clear() rewrites the version so the file is not
        // seen as outdated next time.
        init(context, name, version, (oldVersion, newVersion) -> {
            clear();
        });
    }


    /**
     * Every constant uses its own name as its preference key.
     */
    public enum AppKey {
        version,
        deviceId,
        systemInfo,
        lastUsername,
        skipUpdate,
        ;

        String value;

        AppKey(String value) {
            this.value = value;
        }

        AppKey() {
            this.value = this.name();
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * 应用全局配置
     */
    private static SharedPreferences sp;

    public static void saveStringExtra(AppKey extra, String value) {

        sp.edit().putString(extra.value, value).apply();
    }

    public static String getStringExtra(AppKey extra) {
        return sp.getString(extra.value, "");
    }
    /**
     * Raw-key access for entries not covered by AppKey; a missing key reads as the empty string.
     */
    public static String getExtra(String key) {
        return sp.getString(key, "");
    }
    public static void saveExtra(String key,String value){
        sp.edit().putString(key,value).apply();
    }
    public static void remove(String key){
        sp.edit().remove(key).apply();
    }
    public static void saveIntExtra(AppKey extra, Integer value) {
        // Putting a null string removes the key in SharedPreferences, so after saving null,
        // getIntExtra returns null.
        if (value == null) {
            saveStringExtra(extra, null);
        } else {
            saveStringExtra(extra,String.valueOf(value));
        }
    }

    public static void saveLongExtra(AppKey extra, Long value) {
        if (value == null) {
            saveStringExtra(extra, null);
        } else {
            saveStringExtra(extra,String.valueOf(value));
        }
    }

    /**
     * A missing key reads as "", which fails to parse, so the result is null. "42" gives 42, and
     * any unparsable text also gives null.
     */
    public static Integer getIntExtra(AppKey extra) {
        String data = getStringExtra(extra);
        Integer integer = null;
        try {
            integer = Integer.valueOf(data);
        } catch (Exception e) {
        }
        return integer;
    }

    public static Long getLongExtra(AppKey extra) {
        String data = getStringExtra(extra);
        Long l = null;
        try {
            l = Long.valueOf(data);
        } catch (Exception e) {
        }
        return l;
    }

    public static void saveBooleanExtra(AppKey extra,Boolean value) {
        sp.edit().putBoolean(extra.value,value).apply();
    }

    /**
     * Absent keys read as false.
     */
    public static Boolean getBooleanExtra(AppKey extra) {
        return sp.getBoolean(extra.value,false);
    }


    /**
     * Keeps only the version after wiping, so a following init with the same version sees no
     * upgrade.
     */
    public static void clear() {
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.putInt(AppKey.version.value, version).apply();
    }
}

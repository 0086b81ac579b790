/*
 * Keeps per-account settings in one private SharedPreferences file. The file is held in a static
 * field, so init must run before any save or get call, or those calls hit a null reference. init
 * records the schema version. When the saved version is lower, it runs the upgrade callback and
 * then stores the new number; the Application overload's callback wipes the file. Values are keyed
 * by Key constants, and two sets of course ids are kept in the same file as comma-wrapped strings.
 */
package com.norvatec.college.common.config;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 账户配置
 */

public class AccountConfig {

    /**
     * Remembered by init so that clear() can write the current version back after wiping, which
     * keeps the next init from seeing an upgrade again.
     */
    private static int version = 0;

    private AccountConfig() {

    }


    public static void init(Context context, String name,int version,OnConfigListener onConfigListener) {
        AccountConfig.version = version;
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // A fresh file has no version entry and reads as 0, so any version above 0 triggers
        // onUpgrade the first time. An equal or higher saved version skips both the callback and
        // the write.
        int oldVersion = sp.getInt(Key.KEY_OPT_VERSION.value, 0);
        if (oldVersion < version) {
            if (onConfigListener != null) {
                onConfigListener.onUpgrade(oldVersion, version);
            }
            // Runs after the callback, so whatever the listener did to the file, the new version
            // is stored last.
            editor.putInt(Key.KEY_OPT_VERSION.value, version).apply();
        }
    }

    public static void init(Application context,String name,int version){

        // The upgrade policy here is to drop every stored account value; clear() puts the version
        // back, so afterwards the file holds only that entry.
        init(context, name, version, (oldVersion, newVersion) -> {
            clear();
        });
    }


    public interface OnConfigListener {
        void onUpgrade(int oldVersion, int newVersion);
    }

    /**
     * Each constant's value is its preference key: KEY_OPT_VERSION maps to "version" and the rest
     * map to their own names. Renaming a constant therefore strands data already saved under the
     * old name.
     */
    public enum Key {
        KEY_OPT_VERSION("version"),
        opt,
        account,
        readCourseIds,
        hasShowTipCourseIds
        ;

        String value;

        Key(String value) {
            this.value = value;
        }

        Key() {
            this.value = this.name();
        }

        public String getValue() {
            return value;
        }
    }

    private static SharedPreferences sp;

    public static void saveExtra(Key extra, String value) {

        sp.edit().putString(extra.value, value).apply();
    }

    public static String getExtra(Key extra) {
        return sp.getString(extra.value, "");
    }
    public static String getExtra(Key extra,String defaultValue) {
        return sp.getString(extra.value, defaultValue);
    }
    public static String getString(Key extra, String defaultValue) {
        return sp.getString(extra.value, defaultValue);
    }

    public static void saveFloatExtra(Key extra, float value) {

        sp.edit().putFloat(extra.value,value).apply();
    }

    public static float getFloatExtra(Key extra, float defaultValue) {
        return sp.getFloat(extra.value, defaultValue);
    }

    public static void saveBooleanExtra(Key extra,boolean value) {
        sp.edit().putBoolean(extra.value,value).apply();
    }

    public static boolean getBooleanExtra(Key extra,boolean defaultValue) {
        return sp.getBoolean(extra.value,defaultValue);
    }

    /**
     * The key is the constant's value with rid appended, so opt with rid 42 gives "opt42". A null
     * rid appends the text "null".
     */
    public static void saveBooleanExtra(Key extra,Long rid,boolean value) {
        sp.edit().putBoolean(extra.value+rid,value).apply();
    }

    public static boolean getBooleanExtra(Key extra,Long rid,boolean defaultValue) {
        return sp.getBoolean(extra.value+rid,defaultValue);
    }

    public static void saveLongExtra(Key extra, long value) {

        sp.edit().putLong(extra.value,value).apply();
    }

    public static long getLongExtra(Key extra, long defaultValue) {
        return sp.getLong(extra.value, defaultValue);
    }
    
    /**
     * Ids are kept as ",12,34,", and the default "," means none. Searching for ",12," with commas
     * on both sides stops 12 from matching inside 112 or 123.
     */
    public static boolean hasShowTipCourse(Long id){
        String ids = sp.getString(Key.hasShowTipCourseIds.getValue(), ",");

        return ids.contains("," + id + ",");
    }

    public static void addShowTipCourseIds(Long id){
        String ids = sp.getString(Key.hasShowTipCourseIds.getValue(), ",");

        // Appending the id plus a comma keeps the comma-wrapped form: "," becomes ",12," and then
        // ",12,34,".
        if (!ids.contains("," + id + ",")) {
            ids += id + ",";

            sp.edit().putString(Key.hasShowTipCourseIds.getValue(),ids).apply();
        }
    }

    public static boolean isReadCourse(Long id){
        String ids = sp.getString(Key.readCourseIds.getValue(), ",");

        return ids.contains("," + id + ",");
    }

    public static void addReadCourseId(Long id){
        String ids = sp.getString(Key.readCourseIds.getValue(), ",");

        if (!ids.contains("," + id + ",")) {
            ids += id + ",";

            sp.edit().putString(Key.readCourseIds.getValue(),ids).apply();
        }
    }

    /**
     * Wipes every key and puts back only the version. The null check lets this be called before
     * init without failing.
     */
    public static void clear(){
        if(sp!=null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.putInt(Key.KEY_OPT_VERSION.value, version).apply();
        }
    }
}

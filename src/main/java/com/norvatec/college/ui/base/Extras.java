/*
 * Reads typed values from a Bundle, given directly or taken from an Intent's extras, with
 * unchecked generic casts, and returns null or a caller-given default when the bundle or the key
 * is missing.
 */
package com.norvatec.college.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.norvatec.college.utils.LogUtils;

public class Extras {

    private Bundle bundle;

    public Extras(Bundle bundle) {
        this.bundle = bundle;
    }

    public Extras(Intent intent){
        this.bundle = intent.getExtras();
    }

    /**
     * Because T is erased, this cast checks nothing; a value of another type reaches the caller
     * and fails only where it is assigned to a concrete type.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        T result = null;
        if(bundle != null) {
            try {
                result = (T) bundle.get(key);
            } catch (ClassCastException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Returns def when the bundle is null or the key is absent, but null when the key is present
     * with a null value; for example get("PID", "x") with no PID extra gives "x".
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key,T def) {
        T result = def;
        if(bundle != null) {
            try {
                if (bundle != null && bundle.containsKey(key)) {
                    result = (T) bundle.get(key);
                }
            }catch (Exception e) {
                LogUtils.e(e.getMessage(), e);
            }

        }
        return result;
    }

    public boolean containsKey(String key){
        return bundle != null && bundle.containsKey(key);
    }
}

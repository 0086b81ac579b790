package com.norvatec.college.data.bean;

import java.io.Serializable;

/**
 * Hot-fix record of one app version, parsed from the android_squirrel_hotfix_&lt;version&gt;
 * config entry. No field is read yet.
 */
public class HotFix implements Serializable {

    public HotFix() {
    }
}

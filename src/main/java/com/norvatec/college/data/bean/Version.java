/*
 * Holds the app's update information as a plain serializable record of nullable fields, filled
 * from parsed JSON through its setters. versionCode and minVersion are Integers and the flags are
 * Booleans, so a field missing from the JSON stays null. Callers must check for null before
 * unboxing any of them.
 */
package com.norvatec.college.data.bean;

import java.io.Serializable;

/**
 * The app version record, parsed from the JSON of the android_squirrel_version config entry.
 * forceUpdateVersions is a comma separated list of version codes.
 */
public class Version implements Serializable {
    private Integer versionCode;
    private String versionName;
    private String updateContent;
    /**
     * Boolean rather than boolean: null means the JSON gave no value, and unboxing that null into
     * a boolean would throw a NullPointerException.
     */
    private Boolean skipThisVersion;
    private Boolean nextUpdate;
    /**
     * A single string, not a list. A caller must split it on commas; for example "12,15" gives
     * codes 12 and 15.
     */
    private String forceUpdateVersions;
    private Integer minVersion;
    private String apkUrl;
    private String md5;

    public Version() {
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public Boolean getSkipThisVersion() {
        return skipThisVersion;
    }

    public void setSkipThisVersion(Boolean skipThisVersion) {
        this.skipThisVersion = skipThisVersion;
    }

    public Boolean getNextUpdate() {
        return nextUpdate;
    }

    public void setNextUpdate(Boolean nextUpdate) {
        this.nextUpdate = nextUpdate;
    }

    public String getForceUpdateVersions() {
        return forceUpdateVersions;
    }

    public void setForceUpdateVersions(String forceUpdateVersions) {
        this.forceUpdateVersions = forceUpdateVersions;
    }

    public Integer getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

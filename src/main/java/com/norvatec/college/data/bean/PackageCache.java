/*
 * Describes a cached course bundle, either a course package or a course theme, with a count of all
 * items and of downloaded items. The static build method maps a CourseTheme or CoursePackage onto
 * this shape, choosing the type constant and a pid made from that constant and the source id.
 * Instances move between components as Parcelables, with the boxed fields staying nullable through
 * the parcel.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PackageCache implements Serializable, Parcelable {
    private String pid;
    private Integer id;
    private String title;
    private String cover;
    private String tag;
    private Integer type;
    private Integer allCount;
    private Integer downloaded;

    /**
     * These values match the pid prefixes written by build, so a package with id 5 gets pid "1_5"
     * and a theme with id 5 gets "2_5", keeping the two kinds apart even when their ids are equal.
     */
    public final static int TYPE_PACKAGE = 1;
    public final static int TYPE_THEME = 2;



    public PackageCache() {
    }

    public PackageCache(String pid) {
        this.pid = pid;
    }

    public PackageCache(String pid, Integer id, String title, String cover, String tag, Integer type, Integer allCount, Integer downloaded) {
        this.pid = pid;
        this.id = id;
        this.title = title;
        this.cover = cover;
        this.tag = tag;
        this.type = type;
        this.allCount = allCount;
        this.downloaded = downloaded;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getAllCount() {
        return allCount;
    }

    public void setAllCount(Integer allCount) {
        this.allCount = allCount;
    }

    public Integer getDownloaded() {
        return downloaded;
    }

    public void setDownloaded(Integer downloaded) {
        this.downloaded = downloaded;
    }

    public static final Creator<PackageCache> CREATOR = new Creator<PackageCache>() {
        @Override
        public PackageCache createFromParcel(Parcel source) {
            return new PackageCache(source);
        }

        @Override
        public PackageCache[] newArray(int size) {
            return new PackageCache[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pid);
        // The boxed Integer fields go through writeValue so that null survives the round trip,
        // which writeInt cannot do; the constructor below must read them with readValue in this
        // same order.
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeString(this.tag);
        dest.writeValue(this.type);
        dest.writeValue(this.allCount);
        dest.writeValue(this.downloaded);
    }

    protected PackageCache(Parcel in) {
        this.pid = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.cover = in.readString();
        this.tag = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.downloaded = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Checks CourseTheme first, then CoursePackage, copying the cover image, id, tag and name and
     * setting the matching type and pid. For any other object, including null, every field except
     * allCount stays null. downloaded is never set here, so it is null in every result.
     */
    public static PackageCache build(Object object,int allCount){
        PackageCache packageCache = new PackageCache();
        // allCount is set before the type check, so it is kept even when the object matches
        // neither class.
        packageCache.setAllCount(allCount);
        if(object instanceof CourseTheme){
            packageCache.setCover(((CourseTheme) object).getCoverImage());
            packageCache.setId(((CourseTheme) object).getId());
            packageCache.setPid("2_"+((CourseTheme) object).getId());
            packageCache.setTag(((CourseTheme) object).getTag());
            packageCache.setTitle(((CourseTheme) object).getName());
            packageCache.setType(TYPE_THEME);
        }
        else if(object instanceof CoursePackage){
            packageCache.setCover(((CoursePackage) object).getCoverImage());
            packageCache.setId(((CoursePackage) object).getId());
            packageCache.setPid("1_"+((CoursePackage) object).getId());
            packageCache.setTag(((CoursePackage) object).getTag());
            packageCache.setTitle(((CoursePackage) object).getName());
            packageCache.setType(TYPE_PACKAGE);
        }
        return packageCache;
    }
}

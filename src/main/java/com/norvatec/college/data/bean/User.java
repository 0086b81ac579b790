/*
 * Carries a member's profile fields between Android components, both as a Java Serializable and as
 * a Parcelable. The full constructor sets the fields in the order they are declared, and
 * getTIMUsername builds an IM id from id each time it is called. writeToParcel and the Parcel
 * constructor must list the fields in one shared order. id and gender go through writeValue, so a
 * null survives the round trip.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A member record (model squirrelMember): students, and the teachers shown as course instructors.
 * The fields are the columns of the local user table, in the order of the UserDao properties.
 */
public class User implements Serializable, Parcelable {
    private Long id;
    private String realName;
    private String telephone;
    private String avatar;
    private String photo;
    private String tags;
    private String title;
    private String desc;
    private Integer gender;

    public User() {
    }

    /**
     * Builds a record that knows only its id; every other field stays null.
     */
    public User(Long id) {
        this.id = id;
    }

    /**
     * The argument order follows the field declarations. Swapping two String parameters would
     * still compile but would store values in the wrong fields.
     */
    public User(Long id, String realName, String telephone, String avatar, String photo, String tags,
                String title, String desc, Integer gender) {
        this.id = id;
        this.realName = realName;
        this.telephone = telephone;
        this.avatar = avatar;
        this.photo = photo;
        this.tags = tags;
        this.title = title;
        this.desc = desc;
        this.gender = gender;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    /**
     * The IM user id of this member, "squirrel_member_" + id; for example member 42 is
     * "squirrel_member_42". Derived, not stored.
     */
    public String getTIMUsername() {
        // With a null id, string concatenation yields "squirrel_member_null" rather than throwing.
        return "squirrel_member_" + id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeString(this.realName);
        dest.writeString(this.telephone);
        dest.writeString(this.avatar);
        dest.writeString(this.photo);
        dest.writeString(this.tags);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // gender uses writeValue, not writeInt, because it is a nullable Integer. writeValue tags
        // the value's type, so a null reads back as null.
        dest.writeValue(this.gender);
    }

    protected User(Parcel in) {
        // readValue returns Object. The cast to Long holds because writeValue stored id as a Long
        // or as null.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.realName = in.readString();
        this.telephone = in.readString();
        this.avatar = in.readString();
        this.photo = in.readString();
        this.tags = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        // Read last, matching gender as the last value written.
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            // Array factory the Parcelable framework uses to build arrays of User; its elements
            // start out null.
            return new User[size];
        }
    };
}

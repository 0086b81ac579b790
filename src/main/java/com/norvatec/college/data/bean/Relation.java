/*
 * Holds the ids of a dentist, a patient, a clinic and a superior dentist, along with membership
 * and quiet-mode flags, profile details and two timestamps. getHeader derives a one-character
 * index header from the pinyin and keeps it in a field. clone makes a shallow field copy. The
 * Parcelable methods write and read all twenty fields, header included, in one fixed order; boxed
 * fields stay nullable and the two dates travel as epoch milliseconds.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementing Cloneable is what lets clone rely on Object.clone; Serializable and Parcelable give
 * the two transfer paths.
 */
public class Relation implements Serializable,Cloneable,Parcelable {
    private Long id;

    /**
     * 牙医ID
     */
    private Long dentistId;

    /**
     * 患者ID
     */
    private Long patientId;

    /**
     * 诊所患者ID
     */
    private Long clinicId;

    /**
     * 牙医上级牙医ID
     */
    private Long paiId;

    /**
     * 会员状态(0非会员 1 会员)
     */
    private Boolean isvip;

    /**
     * 昵称
     */
    private String nickname;

    private Integer age;

    /**
     * 默认(0未定义) 1男 2女
     */
    private Integer gender;

    private String patientTel;

    /**
     * 头像
     */
    private String avatar;

    /**
     *拼音
     */
    private String pinyin;
    /**
     *环信ID
     */
    private String openid;

    /**
     *英文名字（牙医）
     */
    private String esname;

    private String fixPhone;
    /**
     * 免打扰 0表示关闭，1表示开始；默认是关闭的
     */
    private Boolean quietMode;

    /**
     * 和牙医关系描述(如爸爸)
     */
    private String relationDesc;

    private Date addTime;

    private Date updateTime;

    /**
     * Cached index header; it stays null until getHeader fills it or setHeader assigns it, since
     * no constructor except the Parcel one sets it.
     */
    private String header;


    public Relation() {
    }

    public Relation(Long id) {
        this.id = id;
    }

    /**
     * Takes every field except header, which stays null until getHeader computes it.
     */
    public Relation(Long id, Long dentistId, Long patientId, Long clinicId, Long paiId, Boolean isvip, String nickname, Integer age, Integer gender, String patientTel, String avatar, String pinyin, String openid, String esname, String fixPhone, Boolean quietMode, String relationDesc, Date addTime, Date updateTime) {
        this.id = id;
        this.dentistId = dentistId;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.paiId = paiId;
        this.isvip = isvip;
        this.nickname = nickname;
        this.age = age;
        this.gender = gender;
        this.patientTel = patientTel;
        this.avatar = avatar;
        this.pinyin = pinyin;
        this.openid = openid;
        this.esname = esname;
        this.fixPhone = fixPhone;
        this.quietMode = quietMode;
        this.relationDesc = relationDesc;
        this.addTime = addTime;
        this.updateTime = updateTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDentistId() {
        return dentistId;
    }

    public void setDentistId(Long dentistId) {
        this.dentistId = dentistId;
    }

    public Long getPatientId() {
        return patientId;
    }

    public void setPatientId(Long patientId) {
        this.patientId = patientId;
    }

    public Long getClinicId() {
        return clinicId;
    }

    public void setClinicId(Long clinicId) {
        this.clinicId = clinicId;
    }

    public Long getPaiId() {
        return paiId;
    }

    public void setPaiId(Long paiId) {
        this.paiId = paiId;
    }

    public Boolean getIsvip() {
        return isvip;
    }

    public void setIsvip(Boolean isvip) {
        this.isvip = isvip;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getPatientTel() {
        return patientTel;
    }

    public void setPatientTel(String patientTel) {
        this.patientTel = patientTel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getEsname() {
        return esname;
    }

    public void setEsname(String esname) {
        this.esname = esname;
    }

    public String getFixPhone() {
        return fixPhone;
    }

    public void setFixPhone(String fixPhone) {
        this.fixPhone = fixPhone;
    }

    public Boolean getQuietMode() {
        return quietMode;
    }

    public void setQuietMode(Boolean quietMode) {
        this.quietMode = quietMode;
    }

    public String getRelationDesc() {
        return relationDesc;
    }

    public void setRelationDesc(String relationDesc) {
        this.relationDesc = relationDesc;
    }

    public Date getAddTime() {
        return addTime;
    }

    public void setAddTime(Date addTime) {
        this.addTime = addTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns the cached header when there is one; otherwise it derives the header from pinyin and
     * stores it. A pinyin that starts with a letter gives that letter in upper case, so "zhang"
     * yields "Z". A pinyin that is null, empty or starts with a digit, as in "3li", gives "#".
     * Because the result is stored, a later setPinyin does not change it; setHeader(null) forces
     * the next call to recompute.
     */
    public String getHeader() {
        if (header != null) {
            return header;
        } else {
            String pinyin = getPinyin();
            if (!TextUtils.isEmpty(pinyin) && !Character.isDigit(pinyin.charAt(0))) {
                header = pinyin.substring(0, 1).toUpperCase();
                char c = header.charAt(0);
                // The range test runs after upper-casing, so lower-case ASCII letters pass, while
                // a first character that is still outside A to Z, such as a Chinese character,
                // falls back to "#".
                if (c < 'A' || c > 'Z') {
                    header = "#";
                }
            } else {
                header = "#";
            }
            return header;
        }
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * super.clone copies each field reference, so the clone shares the same Date objects as the
     * original, and mutating a Date through either copy affects both. The catch branch would
     * return null, but because the class implements Cloneable, Object.clone does not throw here.
     */
    @Override
    public Relation clone() {
        Relation cloned = null;
        try {
            cloned = (Relation) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cloned;
    }

    public final static int GENDER_UNDEFINE = 0;
    public final static int GENDER_MAN = 1;
    public final static int GENDER_WOMAN = 2;
    public static final Creator<Relation> CREATOR = new Creator<Relation>() {
        @Override
        public Relation createFromParcel(Parcel source) {
            return new Relation(source);
        }

        @Override
        public Relation[] newArray(int size) {
            return new Relation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeValue(this.dentistId);
        dest.writeValue(this.patientId);
        dest.writeValue(this.clinicId);
        dest.writeValue(this.paiId);
        // Boolean and numeric wrappers go through writeValue so that null is preserved, while the
        // strings use writeString, which also carries null.
        dest.writeValue(this.isvip);
        dest.writeString(this.nickname);
        dest.writeValue(this.age);
        dest.writeValue(this.gender);
        dest.writeString(this.patientTel);
        dest.writeString(this.avatar);
        dest.writeString(this.pinyin);
        dest.writeString(this.openid);
        dest.writeString(this.esname);
        dest.writeString(this.fixPhone);
        dest.writeValue(this.quietMode);
        dest.writeString(this.relationDesc);
        // A null date is written as -1 and a present date as its epoch milliseconds; the Parcel
        // constructor maps -1 back to null.
        dest.writeLong(this.addTime != null ? this.addTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        // header is written last, so the cached value travels with the object, and getHeader on
        // the receiving side returns it without recomputing.
        dest.writeString(this.header);
    }

    protected Relation(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.dentistId = (Long) in.readValue(Long.class.getClassLoader());
        this.patientId = (Long) in.readValue(Long.class.getClassLoader());
        this.clinicId = (Long) in.readValue(Long.class.getClassLoader());
        this.paiId = (Long) in.readValue(Long.class.getClassLoader());
        this.isvip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.nickname = in.readString();
        this.age = (Integer) in.readValue(Integer.class.getClassLoader());
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.patientTel = in.readString();
        this.avatar = in.readString();
        this.pinyin = in.readString();
        this.openid = in.readString();
        this.esname = in.readString();
        this.fixPhone = in.readString();
        this.quietMode = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.relationDesc = in.readString();
        // Each date slot is read as a long at the same position where it was written, then rebuilt
        // as a new Date, or as null when it holds -1; the read order must match writeToParcel
        // field by field.
        long tmpAddTime = in.readLong();
        this.addTime = tmpAddTime == -1 ? null : new Date(tmpAddTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.header = in.readString();
    }
}

/*
 * Holds one piece of course material, either an image or a video, with its urls, video length,
 * video size and ids, plus a type flag and a position within the material. It moves between
 * components through Parcel or Java serialization. writeToParcel and the Parcel constructor share
 * one field order, and the two must stay aligned.
 */
package com.norvatec.college.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CourseWare implements Serializable, Parcelable {
	/**
	 * 课件的ID
	 */
	private Long id;
	/**
	 * 课程的ID
	 */
	private Long squirrelCourseId;
	/**
	 * 静态图片的url
	 */
	private String imageUrl;
	/**
	 * 视频url
	 */
	private String videoUrl;
	/**
	 * 视频时长
	 */
	private Integer videoLength;
	/**
	 * 视频大小
	 */
	private Long videoSize;
	/**
	 * 视频ID
	 */
	private Long videoWareId;

	/**
	 * 视频播放类型 0:ppt图片 1：视频
	 */
	private int type;

	/**
	 * 位置，如果是文档，则是ppt图片的页数，如果是视频，则是视频播放的时长，秒为单位
	 */
	private int position;

	/**
	 * type is a primitive int, so a CourseWare made with the no-argument constructor starts with
	 * type 0, which equals TYPE_IMAGE, and with position 0.
	 */
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_VIDEO = 1;

	public Integer getVideoLength() {
		return videoLength;
	}

	public void setVideoLength(Integer videoLength) {
		this.videoLength = videoLength;
	}

	public Long getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(Long videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getSquirrelCourseId() {
		return squirrelCourseId;
	}

	public void setSquirrelCourseId(Long squirrelCourseId) {
		this.squirrelCourseId = squirrelCourseId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Long getVideoWareId() {
		return videoWareId;
	}

	public void setVideoWareId(Long videoWareId) {
		this.videoWareId = videoWareId;
	}

	public CourseWare(){
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nullable boxed fields use writeValue so that null comes back as null. type and
		// position are primitives and use writeInt, which readInt matches in the Parcel
		// constructor.
		dest.writeValue(this.id);
		dest.writeValue(this.squirrelCourseId);
		dest.writeString(this.imageUrl);
		dest.writeString(this.videoUrl);
		dest.writeValue(this.videoLength);
		dest.writeValue(this.videoSize);
		dest.writeValue(this.videoWareId);
		dest.writeInt(this.type);
		dest.writeInt(this.position);
	}

	/**
	 * Reads in the order writeToParcel writes. The nine values are positional, so inserting a
	 * field in only one of the two methods shifts every later value into the wrong field.
	 */
	protected CourseWare(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.squirrelCourseId = (Long) in.readValue(Long.class.getClassLoader());
		this.imageUrl = in.readString();
		this.videoUrl = in.readString();
		this.videoLength = (Integer) in.readValue(Integer.class.getClassLoader());
		this.videoSize = (Long) in.readValue(Long.class.getClassLoader());
		this.videoWareId = (Long) in.readValue(Long.class.getClassLoader());
		this.type = in.readInt();
		this.position = in.readInt();
	}

	/**
	 * Rebuilds instances through the protected Parcel constructor when a CourseWare is read from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<CourseWare> CREATOR = new Parcelable.Creator<CourseWare>() {
		@Override
		public CourseWare createFromParcel(Parcel source) {
			return new CourseWare(source);
		}

		@Override
		public CourseWare[] newArray(int size) {
			return new CourseWare[size];
		}
	};
}

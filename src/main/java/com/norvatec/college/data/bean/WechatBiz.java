package com.norvatec.college.data.bean;

import java.io.Serializable;

/**
 * One business line of a WeChat pay order: bizType names what is bought ("squirrelCourse",
 * "squirrelCoursePackage" or "squirrelCourseTheme").
 */
public class WechatBiz implements Serializable {
    private String bizType;

    public WechatBiz() {
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }
}

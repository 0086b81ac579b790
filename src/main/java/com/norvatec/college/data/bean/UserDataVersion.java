package com.norvatec.college.data.bean;

import java.io.Serializable;

/**
 * When a model's cached data was last refreshed (updateTime, epoch millis) and how long it stays
 * fresh (deadLine, millis). Entity of UserDataVersionDao.
 */
public class UserDataVersion implements Serializable {

    /**
     * Stands for "no row stored"; compared by identity.
     */
    public static final UserDataVersion NULL = new UserDataVersion();

    private String modelType;
    private Long updateTime;
    private Long deadLine;

    public UserDataVersion() {
    }

    public UserDataVersion(String modelType) {
        this.modelType = modelType;
    }

    public UserDataVersion(String modelType, Long updateTime, Long deadLine) {
        this.modelType = modelType;
        this.updateTime = updateTime;
        this.deadLine = deadLine;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getDeadLine() {
        return deadLine;
    }

    public void setDeadLine(Long deadLine) {
        this.deadLine = deadLine;
    }
}

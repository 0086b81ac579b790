/*
 * Plain serializable account record with an id, a username and an account type, set and read only
 * through its getters and setters.
 */
package com.norvatec.college.data.bean;

import java.io.Serializable;

/**
 * The account the user centre returns on login. captype 1 marks an admin.
 */
public class Operator implements Serializable {
    private Long optId;
    /**
     * A nullable Integer, so an absent type stays null rather than 0.
     */
    private Integer captype;
    private String username;

    public Operator() {
    }

    public Long getOptId() {
        return optId;
    }

    public void setOptId(Long optId) {
        this.optId = optId;
    }

    public Integer getCaptype() {
        return captype;
    }

    public void setCaptype(Integer captype) {
        this.captype = captype;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

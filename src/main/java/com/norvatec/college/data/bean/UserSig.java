package com.norvatec.college.data.bean;

import java.io.Serializable;

/**
 * IM sign-in record of a member (model rongyunUser): the IM user id and its connect token.
 */
public class UserSig implements Serializable {
    private String userId;
    private String token;

    public UserSig() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

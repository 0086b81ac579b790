package com.norvatec.college.sal.thor.api;

/**
 * Error part of a thor reply, present when the status is not 200.
 */
public class ThorError {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}

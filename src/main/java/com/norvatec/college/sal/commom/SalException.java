package com.norvatec.college.sal.commom;

/**
 * A failure reported by the server inside a successful HTTP reply, with its code (100: the request
 * was not authorised). Not an IOException, so RxException tells it apart from network errors.
 */
public class SalException extends Exception {

    private final int code;

    public SalException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

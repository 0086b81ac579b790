package com.norvatec.college.sal.thor.api;

import java.util.Map;

/**
 * Reply to a modify: status 200 with the changed records in data, keyed by id, otherwise the
 * error.
 */
public class ModResponse<R> {

    private int status;
    private Map<String, R> data;
    private ThorError error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<String, R> getData() {
        return data;
    }

    public void setData(Map<String, R> data) {
        this.data = data;
    }

    public ThorError getError() {
        return error;
    }

    public void setError(ThorError error) {
        this.error = error;
    }
}

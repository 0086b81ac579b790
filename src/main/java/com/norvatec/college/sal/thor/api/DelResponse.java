package com.norvatec.college.sal.thor.api;

import java.util.Map;

/**
 * Reply to a delete: status 200 with the deleted ids as the keys of data, otherwise the error.
 */
public class DelResponse {

    private int status;
    private Map<Long, Object> data;
    private ThorError error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Map<Long, Object> getData() {
        return data;
    }

    public void setData(Map<Long, Object> data) {
        this.data = data;
    }

    public ThorError getError() {
        return error;
    }

    public void setError(ThorError error) {
        this.error = error;
    }
}

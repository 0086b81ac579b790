package com.norvatec.college.sal.thor.api;

/**
 * Reply to a count query: status 200 with the count in data, otherwise the error.
 */
public class CountResponse {

    private int status;
    private Long data;
    private ThorError error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getData() {
        return data;
    }

    public void setData(Long data) {
        this.data = data;
    }

    public ThorError getError() {
        return error;
    }

    public void setError(ThorError error) {
        this.error = error;
    }
}

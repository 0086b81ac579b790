package com.norvatec.college.sal.thor.api;

import java.util.List;

/**
 * Reply to a query: status 200 with the rows in data, otherwise the error.
 */
public class QueryResponse<R> {

    private int status;
    private List<R> data;
    private ThorError error;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<R> getData() {
        return data;
    }

    public void setData(List<R> data) {
        this.data = data;
    }

    public ThorError getError() {
        return error;
    }

    public void setError(ThorError error) {
        this.error = error;
    }
}

package com.norvatec.college.sal.thor.api;

/**
 * Row window of a query, sent as limit [offset, count].
 */
public class OptionLimit {

    private Integer[] limit;

    public OptionLimit() {
    }

    public Integer[] getLimit() {
        return limit;
    }

    public void setLimit(Integer... limits) {
        this.limit = limits;
    }
}

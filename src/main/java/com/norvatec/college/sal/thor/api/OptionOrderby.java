package com.norvatec.college.sal.thor.api;

import java.util.LinkedHashMap;

/**
 * Sort order of a query: column to isAsc. The map keeps insertion order, so the first key added
 * sorts first.
 */
public class OptionOrderby {

    private LinkedHashMap<String, Boolean> orderby;

    public OptionOrderby() {
    }

    public LinkedHashMap<String, Boolean> getOrderby() {
        return orderby;
    }

    public void addOrderby(String key, boolean isAsc) {
        if (orderby == null) {
            orderby = new LinkedHashMap<>();
        }
        orderby.put(key, isAsc);
    }
}

package com.norvatec.college.common;

/**
 * Server addresses and third-party keys. Every address is built on SERVER_URL, which the system
 * property "college.server" can override.
 */
public class Constant {

    public static final String SERVER_URL = System.getProperty("college.server", "http://127.0.0.1:18080");

    /**
     * Thor calls, formatted with the model and the operation (get, add, mod, del).
     */
    public static final String REQUEST_URL = SERVER_URL + "/thor/%s/%s";
    /**
     * Thor count, formatted with the model.
     */
    public static final String COUNT_REQUEST_URL = SERVER_URL + "/thor/%s/count";
    /**
     * Thor group-by, formatted with the model.
     */
    public static final String GROUP_REQUEST_URL = SERVER_URL + "/thor/%s/groupby";
    /**
     * User-centre calls, formatted with the model and the action.
     */
    public static final String UC_REQUEST_URL = SERVER_URL + "/uc/%s/%s";
    public static final String BLINK_URL = SERVER_URL + "/blink/add";
    /**
     * Public address of uploaded files; a file's URL is this plus "/" and its key.
     */
    public static final String QINIU_IMG_URL = SERVER_URL + "/files";
    /**
     * Base of the web pages that share links point to.
     */
    public static final String MOBILE_BASE_URL = SERVER_URL + "/m";

    public static final String UMENG_KEY = "YOUR_UMENG_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Tag colours of course packages, picked by id modulo the length.
     */
    public static final int[] packageColors = {0xFFF5A623, 0xFF4A90E2, 0xFF50B86C, 0xFFE35D5D, 0xFF9B6FD6};
}

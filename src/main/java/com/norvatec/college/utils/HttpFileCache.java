package com.norvatec.college.utils;

import com.norvatec.college.App;

import java.io.File;

/**
 * Keeps server replies as files in the app's http cache folder, one file per request key, so a
 * query can be answered while the network is down.
 */
public class HttpFileCache {
    private static final HttpFileCache INSTANCE = new HttpFileCache();

    private HttpFileCache() {
    }

    public static HttpFileCache getInstance() {
        return INSTANCE;
    }

    /**
     * The reply stored under key, or null when there is none.
     */
    public String getHttp(String key) {
        return FileUtil.read(getFile(key).getAbsolutePath());
    }

    /**
     * Replaces any reply stored under key.
     */
    public void saveHttpResult(String key, String result) {
        FileUtil.save(getFile(key).getAbsolutePath(), result);
    }

    private File getFile(String key) {
        return new File(App.getHttpCacheFolder(), key);
    }
}

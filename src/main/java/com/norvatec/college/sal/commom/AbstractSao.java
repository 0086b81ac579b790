/*
 * Base for the app's service classes: it sends JSON or form posts over the shared OkHttp client
 * and returns the response body as text. Both entry points attach the same headers, built from
 * NetThorHelper, and then hand off to post. post may answer from a file cache when offline;
 * otherwise it runs the call synchronously on the calling thread. A non-success status or the
 * literal unauthorized body becomes an exception.
 */
package com.norvatec.college.sal.commom;

import com.norvatec.college.App;
import com.norvatec.college.sal.blink.NetThorHelper;
import com.norvatec.college.utils.HttpFileCache;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.Md5Util;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.utils.rx.RxException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class AbstractSao {
    private OkHttpClient client;
    public NetThorHelper controller;
    private static final String LOG_FORMAT = "url:%s\trequest:%s\t";
    private static final String LOG_FORMAT_RESULT = "url:%s\tresponse:%s\t";

    public AbstractSao() {
        controller = NetThorHelper.getInstance();
        client = controller.getClient();
    }


    protected String postRequest(String url, String req, boolean cache) throws Exception {
        RequestBody body = RequestBody.create(NetThorHelper.JSON, req);

        // Headers are rebuilt for each request, so each one carries a fresh signature and the
        // current operator id.
        Headers headers = getHeaders();
        Request.Builder builder = new Request.Builder().url(url).headers(headers)
                .addHeader("Content-Type", "application/json")
                .post(body);
        // The cache key hashes the URL plus the body, so an identical request to the same URL maps
        // to the same cached entry.
        String key = Md5Util.generate(url + req);
        LogUtils.d(String.format(LOG_FORMAT, url, req));
        return post(builder, key, cache);
    }

    private String post(Request.Builder builder, String md5key, boolean cache) throws Exception {
        Request request = builder.build();

        // The cache is read only when caching is requested and the network is down. A miss falls
        // through to the network call.
        if (cache && !App.isNetAvailable()) {
            String httpResult = HttpFileCache.getInstance().getHttp(md5key);

            if (httpResult != null) {
                LogUtils.d(String.format(LOG_FORMAT_RESULT, request.url().toString(), httpResult));
                return httpResult;
            }
        }

        Call call = client.newCall(request);

        // execute blocks the calling thread until the response arrives.
        Response network = call.execute();

        if (!network.isSuccessful()) {
            // A non-2xx status code becomes a network-error RxException that carries the code.
            throw RxException.createByNetError(network.code());
        }

        String result = network.body().string();

        if ("UNAUTHORIZED REQUEST!".equals(result)) {
            throw new SalException(100, "UNAUTHORIZED REQUEST!");
        }

        // Only bodies that passed both checks above are saved.
        if (cache) {
            HttpFileCache.getInstance().saveHttpResult(md5key, result);
        }
        LogUtils.d(String.format(LOG_FORMAT_RESULT, request.url().toString(), result));
        return result;
    }

    protected String postForm(String url, Map<String, String> param) throws Exception {
        FormBody.Builder builder = new FormBody.Builder();

        // A null or empty map posts an empty form.
        if (param != null && !param.isEmpty()) {
            Set<Map.Entry<String, String>> entries = param.entrySet();

            for (Map.Entry<String, String> entry : entries) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }

        RequestBody body = builder.build();
        Headers headers = getHeaders();
        Request.Builder requestBuilder = new Request.Builder().url(url).headers(headers)
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .post(body);
        String md5key = Md5Util.generate(url + JSONHelper.toJson(param));
        LogUtils.d(String.format(LOG_FORMAT, url, JSONHelper.toJSONString(param)));
        // Form posts always pass false, so the cache is neither read nor written for them.
        return post(requestBuilder, md5key, false);
    }

    private Headers getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "*/*");
        headers.put("Connection", "close");
        headers.put("Accept-Language", "zh-CN,zh");
        // The channel is always "APP". Source is added only after init has supplied one.
        if (controller.getChannel() != null) {
            headers.put("Channel", controller.getChannel());
        }

        if (controller.getSource() != null) {
            headers.put("Source", controller.getSource());
        }

        headers.put("optid", String.valueOf(Optional.fromNullable(controller.getOptId()).or(0l)));
        headers.put("signature", controller.getToken());
        return Headers.of(headers);
    }

}

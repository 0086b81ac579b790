/*
 * Uploads files to Qiniu storage with an upload token fetched from the app server and cached in
 * shared preferences. One lazily created instance holds the UploadManager, configured with a file
 * recorder for resumable uploads and with the server's host as its fixed zone. Each sync method
 * first gets a token through getToken and then runs uploads inside Flowables built with
 * RxUtils.create. The array form chains uploads one after another, while the single form reports
 * progress.
 */
package com.norvatec.college.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.App;
import com.norvatec.college.common.Constant;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;

import java.util.List;

public class UpLoadFileHelper {

    private static UpLoadFileHelper helper;
    private final SharedPreferences sp;

    private String uptoken;
    private final UploadManager mUploadManager;

    private UpLoadFileHelper() {
        sp = App.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        String dirPath = App.getHttpCacheFolder();
        // If the recorder cannot be created, the error is only logged and recorder is still null
        // when the configuration is built.
        Recorder recorder = null;
        try {
            recorder = new FileRecorder(dirPath);
        } catch (Exception e) {
            LogUtils.w(e.getMessage(), e);
        }
        // Names each resume record by upload key plus the reversed absolute path, so one key used
        // with two different files gets two records.
        KeyGenerator keyGen = (key, file) -> key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
        Configuration config = new Configuration.Builder().recorder(recorder, keyGen)
                .zone(new FixedZone(new String[]{Uri.parse(Constant.SERVER_URL).getAuthority()})).build();
        mUploadManager = new UploadManager(config);
    }

    public static UpLoadFileHelper getInstance() {
        // Created on the first call and then reused, so the preferences and upload manager stay
        // for the life of the process.
        if (helper == null) {
            helper = new UpLoadFileHelper();
        }
        return helper;
    }

    public Flowable<String> getToken(boolean refresh) {
        uptoken = sp.getString("uptoken", "");
        long lastUpdate = sp.getLong("lastUpdate", 0);
        // The cached token is reused for up to 3 minutes (180000 ms) after it was stored unless
        // refresh is true; an empty cached value always forces a request.
        if (!refresh && !StringUtil.isEmpty(uptoken) && System.currentTimeMillis() - lastUpdate <= 3 * 60 * 1000) {
            return Flowable.just(uptoken);
        }
        return RxUtils.create((FlowableEmitter<String> subscriber) -> {
            String url = String.format(Constant.REQUEST_URL, "qiniu", "getToken");
            QueryResponse<String> result = new QueryApi.Builder<String>()
                    .setRequest(null)
                    .setType(new TypeReference<QueryResponse<String>>() {
                    })
                    .execute(url);
            List<String> tokens = result.getData();
            // Succeeds only on status 200 with at least one token; the first is stored with the
            // current time so calls within the next 3 minutes reuse it.
            if (result.getStatus() == 200 && tokens != null && tokens.size() >= 1) {
                String token = tokens.get(0);
                uptoken = token;
                sp.edit().putString("uptoken", token).apply();
                sp.edit().putLong("lastUpdate", System.currentTimeMillis()).apply();
                subscriber.onNext(token);
                subscriber.onComplete();
            } else {
                subscriber.onError(new RxException(RxException.CODE_CUSTOM, "获取token失败"));
                subscriber.onComplete();
            }

        });
    }

    public Flowable<Boolean> upload(int position, String key, String file, String token) {
        return RxUtils.create(emitter -> {
            mUploadManager.put(file, key, token, (resultKey, info, response) -> {
                if (info.isOK()) {
                    emitter.onNext(true);
                } else {
                    // position is the zero-based index the caller passed in.
                    emitter.onError(new RxException(-1, "第" + (position) + "个文件上传失败，请重试"));
                }
                emitter.onComplete();
            }, null);
        });
    }

    public Flowable<Boolean> syncFile(String[] keys, String[] files) {
        // keys and files are parallel arrays; each upload starts only after the previous one
        // emitted true, and all share one token. An empty keys array, or files shorter than keys,
        // throws ArrayIndexOutOfBoundsException once the token arrives.
        return getToken(false).flatMap(token -> {
            Flowable<Boolean> ob = upload(0, keys[0], files[0], token);
            for (int i = 1; i < keys.length; i++) {
                final String key = keys[i];
                final String file = files[i];
                final int position = i;
                ob = ob.flatMap(aBoolean -> upload(position, key, file, token));
            }
            return ob;
        });
    }

    public Flowable<Double> syncFile(String key, String file) {
        return getToken(false).flatMap(token -> RxUtils.create((FlowableEmitter<Double> emitter) -> {
            // Progress arrives through UploadOptions as percent values emitted with onNext; the
            // Flowable then completes on success or fails with an error.
            mUploadManager.put(file, key, token, (resultKey, info, response) -> {
                if (info.isOK()) {
                    emitter.onComplete();
                } else {
                    emitter.onError(new RxException(-1, "上传失败，请重试"));
                }
                emitter.onComplete();
            }, new UploadOptions(null, null, false, (progressKey, percent) -> emitter.onNext(percent), null));
        }));
    }
}

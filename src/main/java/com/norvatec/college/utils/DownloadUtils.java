/*
 * downLoadFile picks one of two paths. A string without an "http" prefix that names an existing
 * local file is copied on a new thread. Anything else goes to the shared OkHttp client, whose
 * callback thread handles the reply. Both paths stream through write, which creates folders,
 * copies in 8 KB chunks and posts progress. Each callback is posted through a Handler on the main
 * looper, and an IOException on either path becomes failedCallBack.
 */
package com.norvatec.college.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url into a file on a background thread. All callbacks arrive on the main thread and
 * carry the target file's path.
 */
public class DownloadUtils {
    /**
     * One client serves all downloads so connections and threads are pooled; connect waits up to
     * 30 s, each read up to 60 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * An http(s) url is fetched; a local file path (a picture that is still on this device) is
     * copied. The target's folders are created and an existing target is overwritten.
     */
    public static void downLoadFile(String url, File file, ReqCallBack callBack) {
        final String target = file.getAbsolutePath();
        final Handler main = new Handler(Looper.getMainLooper());
        File source = new File(url);
        // The prefix is checked first so a url is never read as a path; a non-http string that
        // names no file falls through to the network branch.
        if (!url.startsWith("http") && source.isFile()) {
            new Thread(() -> {
                try {
                    // Opening the target for writing would truncate a source that is the same file
                    // before it is read, so the copy is skipped and success is still reported.
                    if (!source.getCanonicalPath().equals(file.getCanonicalPath())) {
                        InputStream in = new FileInputStream(source);
                        write(in, source.length(), file, callBack, main);
                    }
                    // Posted after write returns, so all progress messages posted to the same
                    // Handler are delivered before it.
                    main.post(() -> callBack.successCallBack(target));
                } catch (IOException e) {
                    main.post(() -> callBack.failedCallBack(target, e));
                }
            }).start();
            return;
        }
        Request request = new Request.Builder().url(url).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.failedCallBack(target, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // A non-2xx status takes the failure route, e.g. a 404 reply gives the message
                    // "HTTP 404".
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the reply gives no length, which write treats as
                    // unknown.
                    write(body.byteStream(), body.contentLength(), file, callBack, main);
                    main.post(() -> callBack.successCallBack(target));
                } catch (IOException e) {
                    main.post(() -> callBack.failedCallBack(target, e));
                } finally {
                    // Closing the response releases its connection whether writing succeeded or
                    // failed.
                    response.close();
                }
            }
        });
    }

    /**
     * Copies the stream into the file, reporting progress; total is -1 when unknown.
     */
    private static void write(InputStream in, long total, File file, ReqCallBack callBack, Handler main)
            throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is truncated here.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            long lastPercent = -1;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                // Reported once per whole percent; every chunk when the total is unknown.
                long percent = total > 0 ? current * 100 / total : current;
                // lastPercent starts at -1, so the first chunk always reports; with a total of
                // 1,000,000 bytes later reports come roughly every 10,000 bytes.
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // The lambda needs an effectively final copy, because current keeps growing
                    // while the post waits in the queue.
                    final long progress = current;
                    main.post(() -> callBack.progress(progress, total));
                }
            }
            out.flush();
        } finally {
            // Both streams are closed even when a read or write fails, so write owns the input
            // stream it is given.
            out.close();
            in.close();
        }
    }

    /**
     * progress may arrive several times, followed by successCallBack or failedCallBack; for a
     * local copy the total is the source file's length.
     */
    public interface ReqCallBack {
        void failedCallBack(String path, Throwable e);

        void successCallBack(String path);

        void progress(long current, long total);
    }
}

package com.norvatec.college.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.norvatec.college.utils.google.Optional;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

/**
 * File helpers: storage root, local-file lookup, text save/read, recursive size and delete.
 */
public class FileUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Root of the shared external storage.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The last path segment of the url, without any query, e.g. ".../app-1.2.apk?t=1" gives
     * "app-1.2.apk".
     */
    public static String convertUrlToFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * Present only when path names an existing local file, so or() supplies the fallback
     * (usually the remote url) otherwise.
     */
    public static Optional<String> fromNullable(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            return Optional.fromNullable(path);
        }
        return Optional.fromNullable(null);
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public static void delete(String path) {
        delete(new File(path));
    }

    public static void delete(File file) {
        if (file.isDirectory()) {
            deleteDir(file);
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Opens the file for reading and writing ("rw") without truncating it, creating it and its
     * folders when missing.
     */
    public static RandomAccessFile getRandomAccessFile(String path) throws FileNotFoundException {
        return getRandomAccessFile(new File(path));
    }

    public static RandomAccessFile getRandomAccessFile(File file) throws FileNotFoundException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new RandomAccessFile(file, "rw");
    }

    /**
     * Writes the text as UTF-8, replacing the file and creating its folders. A failure is only
     * logged.
     */
    public static void save(String path, String data) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data.getBytes(UTF_8));
            out.flush();
        } catch (IOException e) {
            LogUtils.e(e.getMessage(), e);
        } finally {
            close(out);
        }
    }

    /**
     * The whole file as UTF-8 text, or null when it is missing or unreadable.
     */
    public static String read(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int len;
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            return new String(buffer.toByteArray(), UTF_8);
        } catch (IOException e) {
            LogUtils.e(e.getMessage(), e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Byte count as text in the largest fitting unit, two decimals above bytes, e.g. 1536 gives
     * "1.50KB" and 12 gives "12B".
     */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat(unit == 0 ? "0" : "0.00").format(size) + units[unit];
    }

    /**
     * Total bytes of all files under the folder; a plain file gives its own length.
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}

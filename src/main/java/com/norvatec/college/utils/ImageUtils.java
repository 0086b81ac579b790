package com.norvatec.college.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.norvatec.college.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image and video file helpers: scaled decoding, video facts and video thumbnails kept by the
 * video's MD5.
 */
public class ImageUtils {

    /**
     * Where the thumbnail of the video with this content MD5 is kept (it exists once getVideoInfo
     * has read that video); null without an MD5.
     */
    public static String getVideoThumbnailPathByMD5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        return App.getVideoFolder() + File.separator + md5 + ".jpg";
    }

    /**
     * Decodes the image subsampled by a power of two so that it is not much larger than
     * width x height; null when the file cannot be decoded.
     */
    public static Bitmap decodeScaleImage(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width
                    && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Size, duration (ms), content MD5 and extension of a local video; the first frame is saved as
     * its thumbnail. Null when the file is missing or cannot be read as a video.
     */
    public static VideoInfo getVideoInfo(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.fileSize = file.length();
        info.md5 = Md5Util.getMD5(file);
        info.ext = getFileExt(path);
        if (info.md5 == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                info.duration = Long.parseLong(duration);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                saveJpeg(frame, getVideoThumbnailPathByMD5(info.md5));
            }
        } catch (RuntimeException e) {
            LogUtils.e(e.getMessage(), e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return info;
    }

    /**
     * Text after the last '.' of the file name, or "" when there is none.
     */
    public static String getFileExt(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    private static void saveJpeg(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtils.e(e.getMessage(), e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static class VideoInfo {
        public long fileSize;
        /**
         * Milliseconds; 0 when the video does not say.
         */
        public long duration;
        public String md5;
        public String ext;
    }
}

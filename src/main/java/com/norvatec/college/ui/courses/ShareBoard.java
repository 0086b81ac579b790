package com.norvatec.college.ui.courses;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Share board for a course, package or theme page. The link goes out through Android's own share
 * chooser (ACTION_SEND, plain text): title, description and link, each line only when present.
 */
public class ShareBoard {
    private final Activity mActivity;
    private String mUrl;
    private String mTitle;
    private String mDesc;

    public ShareBoard(Activity activity) {
        mActivity = activity;
    }

    /**
     * imageUrl is the thumbnail of a rich share card; a plain text share carries no image, so it
     * is not kept.
     */
    public void setContent(String url, String title, String desc, String imageUrl) {
        mUrl = url;
        mTitle = title;
        mDesc = desc;
    }

    public void show() {
        StringBuilder text = new StringBuilder();
        for (String line : new String[]{mTitle, mDesc, mUrl}) {
            if (!TextUtils.isEmpty(line)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(line);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        mActivity.startActivity(Intent.createChooser(send, "分享到"));
    }
}

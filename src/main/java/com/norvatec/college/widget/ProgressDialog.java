/*
 * Shows a dialog with a message, a progress bar on a 0 to 100 scale and a progress label, built
 * through the Builder or from an Activity. BuilderParam holds the message, progress, label and
 * listeners: the dialog reads them when it is built and writes progress and label back into it on
 * each update. The dialog registers itself as its own dismiss and cancel listener and forwards
 * each event to the listener stored in BuilderParam. The message is centred when it fits on one
 * line and aligned to the start when it wraps.
 */
package com.norvatec.college.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvatec.college.R;

public class ProgressDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {

    private final BuilderParam param;
    private ProgressBar progressBar;
    private TextView messageTV;
    private TextView progressBarText;

    private boolean hasDraw = false;

    public ProgressDialog(Activity context) {
        this(new BuilderParam(context));
    }

    /**
     * initViews runs first because bindData writes into the views it finds.
     */
    public ProgressDialog(BuilderParam param) {
        super(param.context, R.style.tip_dialog);
        this.param = param;
        initViews();
        bindData();
    }

    private void bindData() {
        // A Dialog holds only one dismiss listener and one cancel listener, so calling
        // setOnDismissListener or setOnCancelListener on this dialog later would replace this
        // forwarding.
        setOnDismissListener(this);
        setOnCancelListener(this);
        // A null message keeps the layout's own text. The default is an empty string, so a message
        // that was never set clears the text.
        if (param.messageText != null) {
            messageTV.setText(param.messageText);
        }

        // Progress is out of 100, so setProgress(40) fills 40 percent of the bar.
        progressBar.setMax(100);
        progressBar.setProgress(param.progress);
        progressBarText.setText(param.progressText);

    }

    private void initViews() {
        setContentView(R.layout.dialog_progress);
        messageTV = (TextView) findViewById(R.id.dialog_message_tv);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBarText = (TextView) findViewById(R.id.progress_bar_text);

        final ViewTreeObserver vto = messageTV.getViewTreeObserver();
        // The line count is only known once messageTV has been laid out, so the gravity is chosen
        // on its first pre-draw. hasDraw limits this to one time, and returning true lets that
        // draw go ahead.
        vto.addOnPreDrawListener(() -> {
            if (!hasDraw) {
                hasDraw = true;
                final int lineCount = messageTV.getLineCount();
                messageTV.setGravity(lineCount > 1 ? Gravity.START : Gravity.CENTER);
            }
            return true;
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (param.onDismissListener != null) {
            param.onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (param.onCancelListener != null) {
            param.onCancelListener.onCancel(dialog);
        }
    }


    public void setProgressText(String progressText) {
        param.progressText = progressText;
        progressBarText.setText(progressText);
    }

    /**
     * Writes into BuilderParam as well as the bar. Because create passes the same BuilderParam to
     * each dialog, a later dialog from the same Builder starts from the last progress and label.
     */
    public void setProgress(int progress) {
        param.progress = progress;
        progressBar.setProgress(progress);
    }

    private static class BuilderParam {
        DialogInterface.OnDismissListener onDismissListener;
        DialogInterface.OnCancelListener onCancelListener;
        int progress = 0;
        String progressText = "";
        CharSequence messageText = "";
        Context context;
        boolean canceledOnTouchOutside = true;

        BuilderParam(Context context) {
            this.context = context;
        }
    }

    public static class Builder {
        BuilderParam builderParam;

        public static ProgressDialog.Builder newInstance(Context context) {
            return new ProgressDialog.Builder(context);
        }

        public Builder(Context context) {
            this.builderParam = new BuilderParam(context);
        }

        public ProgressDialog.Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            builderParam.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ProgressDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            builderParam.onDismissListener = onDismissListener;
            return this;
        }

        public ProgressDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            builderParam.onCancelListener = onCancelListener;
            return this;
        }

        public ProgressDialog.Builder setMessage(CharSequence text) {
            builderParam.messageText = text;
            return this;
        }

        public ProgressDialog getDialog() {
            return create();
        }

        public ProgressDialog create() {
            final ProgressDialog dialog = new ProgressDialog(builderParam);
            dialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            // canceledOnTouchOutside also drives setCancelable, so false blocks the back key as
            // well as outside touches.
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }

        /**
         * Creates a new dialog on each call. Off the main thread, create and show are posted to
         * the main looper, and only exceptions on the calling thread are caught.
         */
        public void show() {
            try {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(() -> create().show());
                } else {
                    create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

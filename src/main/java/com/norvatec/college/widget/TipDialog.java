/*
 * Shows a tip dialog with a message, an optional left icon and confirm/cancel buttons, all read
 * from a BuilderParam filled by the Builder's setters or left at defaults. The constructor
 * inflates the layout and wires the buttons first, then stores the param and binds it to the
 * views; the click lambdas read the param field only at click time, so it being unset during
 * wiring does no harm. Either button dismisses the dialog before calling the user's listener.
 * Framework dismiss and cancel events are forwarded to the param's listeners.
 */
package com.norvatec.college.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatec.college.R;

public class TipDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
    private TextView cancelTV, confirmTV;
    private TextView messageTV;
    private LinearLayout bottomBtnsLy;
    private boolean hasDraw = false;
    private final BuilderParam param;

    /**
     * Uses a default param with an empty message and no listeners, so the layout's own button
     * texts stay and the cancel button is hidden.
     */
    public TipDialog(Activity context) {
        this(new BuilderParam(context));
    }

    public TipDialog(BuilderParam param) {
        super(param.context, R.style.tip_dialog);
        initViews();
        this.param = param;
        bindData();
    }

    private void bindData() {
        if (param.cancelTxt != null)
            cancelTV.setText(param.cancelTxt);
        if (param.confirmTxt != null)
            confirmTV.setText(param.confirmTxt);
        // An icon id of 0, the default, puts no drawable at the message's left.
        messageTV.setCompoundDrawablesWithIntrinsicBounds(param.messageLeftIcon, 0, 0, 0);
        if (param.messageText != null)
            messageTV.setText(param.messageText);

        //calculate the cancel text view visibility and set the bottom weight sum.
        if (param.cancelTxt == null && param.cancelListener == null) {
            // A cancel listener alone is enough to keep the button, showing the layout's text; the
            // weight sum matches the number of visible buttons, 1 or 2.
            cancelTV.setVisibility(View.GONE);
            bottomBtnsLy.setWeightSum(1);
        } else {
            cancelTV.setVisibility(View.VISIBLE);
            bottomBtnsLy.setWeightSum(2);
        }

        // The dialog listens to itself only to pass these events on to the param's listeners,
        // either of which may be null.
        setOnDismissListener(this);
        setOnCancelListener(this);
    }

    private void initViews() {
        setContentView(R.layout.dialog_tip);

        cancelTV = findViewById(R.id.dialog_cancel_tv);
        confirmTV = findViewById(R.id.dialog_confirm_tv);
        messageTV = findViewById(R.id.dialog_message_tv);
        bottomBtnsLy = findViewById(R.id.bottom_btns_ly);

        //set the message text gravity.
        ViewTreeObserver vto = messageTV.getViewTreeObserver();
        // Runs before every draw but acts only on the first, once the message has been wrapped: a
        // message of, say, 3 lines is start-aligned and a single line is centered. Returning true
        // lets each draw go ahead.
        vto.addOnPreDrawListener(() -> {
            if (!hasDraw) {
                hasDraw = true; // should only run once
                int lineCount = messageTV.getLineCount();
                messageTV.setGravity(lineCount > 1 ? Gravity.START : Gravity.CENTER);
            }
            return true;
        });

        confirmTV.setOnClickListener((v) -> {
                    // Dismissing fires onDismiss, so the param's dismiss listener runs before the
                    // confirm listener.
                    this.dismiss();
                    if (param.confirmListener != null)
                        param.confirmListener.onClick(v);
                }
        );
        cancelTV.setOnClickListener((v) -> {
                    // The button dismisses rather than cancels, so the framework onCancel below is
                    // not reached; the param's cancel listener is called here directly, once per
                    // click.
                    this.dismiss();
                    if (param.cancelListener != null)
                        param.cancelListener.onClick(v);
                    if (param.onCancelListener != null)
                        param.onCancelListener.onCancel(TipDialog.this);
                }

        );
    }

    /**
     * Replaces the listener set in initViews, so after this call a confirm click neither dismisses
     * the dialog nor reaches the param's confirm listener.
     */
    public void setOnPositiveButtonClickListener(View.OnClickListener listener) {
        confirmTV.setOnClickListener(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (param.onDismissListener != null)
            param.onDismissListener.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (param.onCancelListener != null)
            param.onCancelListener.onCancel(dialog);
    }

    /**
     * A null button text leaves the layout's text; canceledOnTouchOutside starts true.
     */
    private static class BuilderParam {
        Context context;
        OnCancelListener onCancelListener;
        OnDismissListener onDismissListener;
        CharSequence messageText = "";
        int messageLeftIcon = 0;
        CharSequence confirmTxt = null, cancelTxt = null;
        View.OnClickListener confirmListener = null, cancelListener = null;
        boolean canceledOnTouchOutside = true;

        BuilderParam(Context context) {
            this.context = context;
        }
    }

    public static class Builder {
        BuilderParam builderParam;

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder(Context context) {
            builderParam = new BuilderParam(context);
        }

        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            builderParam.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder setOnPositiveButtonClickListener(View.OnClickListener listener) {
            builderParam.confirmListener = listener;
            return this;
        }

        /**
         * A listener without text is also enough to show the cancel button.
         */
        public Builder setOnNegativeButtonListener(View.OnClickListener listener) {
            builderParam.cancelListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence txt) {
            builderParam.confirmTxt = txt;
            return this;
        }

        public Builder setNegativeButton(CharSequence txt) {
            builderParam.cancelTxt = txt;
            return this;
        }

        public Builder setPositiveButton(CharSequence txt, View.OnClickListener listener) {
            builderParam.confirmTxt = txt;
            builderParam.confirmListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence txt, View.OnClickListener listener) {
            builderParam.cancelTxt = txt;
            builderParam.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            builderParam.onDismissListener = onDismissListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            builderParam.onCancelListener = onCancelListener;
            return this;
        }

        public Builder setMessage(CharSequence messageTxt) {
            builderParam.messageText = messageTxt;
            return this;
        }

        public Builder setMessageIcon(int resID) {
            builderParam.messageLeftIcon = resID;
            return this;
        }

        public TipDialog getDialog() {
            return create();
        }

        /**
         * Each call builds a new dialog sharing this builder's param; the single
         * canceledOnTouchOutside flag decides both touch-outside and back-key cancelling.
         */
        public TipDialog create() {
            TipDialog dialog = new TipDialog(builderParam);
            dialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }

        public void show() {
            try {
                // Off the main thread, creating and showing are posted to the main looper. An
                // exception on the direct path is printed, not thrown; one raised inside the
                // posted task is outside this try.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    (new Handler(Looper.getMainLooper())).post(() -> create().show());
                } else {
                    create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

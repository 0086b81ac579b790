/*
 * Shows an app-update prompt with a version label, release notes and up to three buttons: an
 * update button plus two optional ignore buttons. Settings are gathered in a BuilderParam, either
 * through the Builder's chained setters or with defaults through the Context constructor. The
 * constructor inflates the layout, finds the views and applies those settings once, so later
 * changes to the parameters are not picked up. Click handling is attached afterwards through the
 * three listener setters, which rely on the views the constructor already found.
 */
package com.norvatec.college.widget.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvatec.college.R;

import java.lang.ref.WeakReference;

/**
 * UpdateAPKDialog
 */
public class UpdateAPKDialog extends Dialog{
    /**
     * Settings read once during construction; it keeps only a weak reference to the Context.
     */
    private final BuilderParam builderParam;
    private TextView versionNameText;
    private TextView updateContentText;
    private LinearLayout bottomBtnsLy;
    private TextView ignoreThisVersionText;
    private TextView temporarilyIgnoreText;
    private TextView updateText;

    private View.OnClickListener ignoreThisVersionListener;
    private View.OnClickListener temporarilyIgnoreListener;
    private View.OnClickListener updateListener;

    public UpdateAPKDialog(Context context){
        this(new BuilderParam(context));
    }

    public UpdateAPKDialog(BuilderParam builderParam) {
        // The Context is taken from the weak reference right after the BuilderParam is made, so it
        // is still present here.
        super(builderParam.weakContext.get(), R.style.update_apk_dialog);
        this.builderParam = builderParam;
        // initViews must run first because initData writes into the views it looks up.
        initViews();
        initData();
    }

    private void initViews(){
        setContentView(R.layout.dialog_update_apk);
        versionNameText = (TextView) findViewById(R.id.app_version_tv);
        updateContentText = (TextView) findViewById(R.id.dialog_update_apk_update_content_text);
        bottomBtnsLy = (LinearLayout) findViewById(R.id.bottom_btns_ly);
        ignoreThisVersionText = (TextView) findViewById(R.id.dialog_update_apk_ignore_this_version_text);
        temporarilyIgnoreText = (TextView) findViewById(R.id.dialog_update_apk_temporarily_ignore_text);
        updateText = (TextView) findViewById(R.id.dialog_update_apk_update_text);
    }

    private void initData(){
        // The weight sum equals the number of visible buttons: both flags false gives 1, both true
        // gives 3, and exactly one true gives 2.
        if(!builderParam.showTemporarilyIgnore && !builderParam.showIgnoreThisVersion){
            //只有一个立即更新按钮，直接填满
            bottomBtnsLy.setWeightSum(1);
        }else{
            if(builderParam.showTemporarilyIgnore && builderParam.showIgnoreThisVersion){
                //显示三个按钮
                bottomBtnsLy.setWeightSum(3);
            }else{
                //显示两个按钮
                bottomBtnsLy.setWeightSum(2);
            }
        }
        // GONE removes a hidden button from the layout, so it takes no share of the weight sum set
        // above.
        ignoreThisVersionText.setVisibility(builderParam.showIgnoreThisVersion ? View.VISIBLE : View.GONE);
        temporarilyIgnoreText.setVisibility(builderParam.showTemporarilyIgnore ? View.VISIBLE : View.GONE);

        // A version of "2.3.1" shows as "V2.3.1"; a null or empty version shows nothing rather
        // than a bare "V".
        versionNameText.setText(TextUtils.isEmpty(builderParam.updateVersionText) ? "" : "V"+ builderParam.updateVersionText);
        updateContentText.setText(TextUtils.isEmpty(builderParam.updateContentText) ? "" : builderParam.updateContentText);
    }

    /**
     * Only works after construction, since the view was found in initViews; each call replaces the
     * previous listener.
     */
    public void setIgnoreThisVersionListener(View.OnClickListener ignoreThisVersionListener) {
        this.ignoreThisVersionListener = ignoreThisVersionListener;
        ignoreThisVersionText.setOnClickListener(this.ignoreThisVersionListener);
    }

    public void setTemporarilyIgnoreListener(View.OnClickListener temporarilyIgnoreListener) {
        this.temporarilyIgnoreListener = temporarilyIgnoreListener;
        temporarilyIgnoreText.setOnClickListener(this.temporarilyIgnoreListener);
    }

    public void setUpdateListener(View.OnClickListener updateListener) {
        this.updateListener = updateListener;
        updateText.setOnClickListener(this.updateListener);
    }

    /**
     * Defaults show both ignore buttons and allow cancelling, so a dialog built from a bare
     * Context offers all three buttons.
     */
    private static class BuilderParam {
        WeakReference<Context> weakContext;
        CharSequence updateContentText = "";
        CharSequence updateVersionText = "";
        boolean showTemporarilyIgnore = true;
        boolean showIgnoreThisVersion = true;
        boolean canceledOnTouchOutside = true;

        /**
         * Only a weak reference is stored, so keeping the parameters does not keep the Context
         * alive.
         */
        BuilderParam(Context context) {
            if(weakContext == null){
                weakContext = new WeakReference<>(context);
            }
        }
    }


    public static class Builder {
        BuilderParam builderParam;

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder(Context context) {
            this.builderParam = new BuilderParam(context);
        }


        public Builder setCanceledOnTouchOutside(boolean val) {
            builderParam.canceledOnTouchOutside = val;
            return this;
        }

        public Builder setUpdateContentText(CharSequence updateContentText) {
            builderParam.updateContentText = updateContentText;
            return this;
        }

        public Builder setUpdateVersionText(CharSequence updateVersionText) {
            builderParam.updateVersionText = updateVersionText;
            return this;
        }

        public Builder showTemporarilyIgnore(boolean val) {
            builderParam.showTemporarilyIgnore = val;
            return this;
        }

        public Builder showIgnoreThisVersion(boolean val) {
            builderParam.showIgnoreThisVersion = val;
            return this;
        }

        /**
         * One flag drives two settings: false stops both touch-outside dismissal and back-key
         * cancelling, so the user must press a button.
         */
        public UpdateAPKDialog create() {
            UpdateAPKDialog dialog = new UpdateAPKDialog(builderParam);
            dialog.setCanceledOnTouchOutside(builderParam.canceledOnTouchOutside);
            dialog.setCancelable(builderParam.canceledOnTouchOutside);
            return dialog;
        }
    }
}

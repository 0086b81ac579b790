/*
 * Shows a payment confirmation dialog with a title and a formatted price, and hands the stored tag
 * to the subclass's onConfirm when the pay button is tapped. Title and price can be set before or
 * after the dialog is created. The setters store the values, and onCreate applies them once the
 * views are bound. From then on, isInit lets the setters update the views directly.
 */
package com.norvatec.college.ui.courses;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.college.R;
import com.norvatec.college.common.CommonUtils;
import com.norvatec.college.ui.base.BaseDialog;

public abstract class ConfirmDialog extends BaseDialog {

    @BindView(R.id.title_text_view)
    TextView mTitleTextView;
    @BindView(R.id.pay_money_text_view)
    TextView mPayMoneyTextView;
    /**
     * False until onCreate has bound the views; the setters check it because both TextViews are
     * null before binding.
     */
    private boolean isInit = false;
    private Object tag;
    private double price;
    private String title;
    /**
     * Both buttons dismiss the dialog first, but only the pay button then calls onConfirm, so the
     * close button just closes it.
     */
    private View.OnClickListener onClickListener = v -> {
        dismiss();
        if(v.getId() == R.id.pay_btn) {
            onConfirm(tag);
        }
    };

    public ConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_for_course);
        ButterKnife.bind(this);
        // Applies values stored by setters that were called before the dialog was created.
        mTitleTextView.setText(title);
        mPayMoneyTextView.setText(CommonUtils.priceToString(price));
        findViewById(R.id.close_btn).setOnClickListener(onClickListener);
        findViewById(R.id.pay_btn).setOnClickListener(onClickListener);
        isInit = true;
    }


    /**
     * Receives whatever was last passed to setTag, or null if it was never set.
     */
    public abstract void onConfirm(Object object);

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
        if(isInit) {
            mTitleTextView.setText(title);
        }
    }

    public void setPrice(double price) {
        this.price = price;
        if(isInit) {
            mPayMoneyTextView.setText(CommonUtils.priceToString(price));
        }
    }

}

/*
 * Shows pushed text in an activity built from the dialog_push_message layout, with two buttons:
 * cancel clears the scheme data held by SchemeHelper and closes, while confirm closes and lets
 * SchemeHelper open the next page.
 */
package com.norvatec.college.ui.courses;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvatec.college.R;
import com.norvatec.college.common.SchemeHelper;
import com.norvatec.college.ui.base.BaseActivity;

/**
 * description：强制弹窗
 */
public class PushMessageDialog extends BaseActivity {
    private static final String KEY_MESSAGE = "MESSAGE";
    @BindView(R.id.text_content_tv)
    TextView mTextContentTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push_message);
        ButterKnife.bind(this);
        // A missing extra yields null, which the TextView shows as empty text.
        String content = getIntent().getStringExtra(KEY_MESSAGE);
        mTextContentTv.setText(content);
    }

    @OnClick({R.id.dialog_cancel_btn, R.id.dialog_confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel_btn:
                SchemeHelper.clearSchemeData(this);
                finish();
                break;
            case R.id.dialog_confirm_btn:
                finish();
                // finish() only schedules closing, so the jump still runs with this activity as
                // its context.
                SchemeHelper.jump2NextPage(this);
                break;
            default:
                break;
        }
    }

    public static void startActivity(Context context,String content) {
        Intent starter = new Intent(context, PushMessageDialog.class);
        starter.putExtra(KEY_MESSAGE,content);
        // NEW_TASK lets the activity be started from a non-activity context, such as an
        // application or service context.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }
}

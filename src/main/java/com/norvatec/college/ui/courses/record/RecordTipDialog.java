/*
 * Shows a three-page tip pager as a dialog, each page with its own image, title, title colour and
 * text. Each page's visible button reports its position through a listener set in onCreateView,
 * which advances the pager one page or, on the last page, dismisses the dialog. The static show
 * method creates a fresh instance and attaches it under a fixed tag.
 */
package com.norvatec.college.ui.courses.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.ui.base.BasePagerAdapter;
import com.norvatec.college.utils.voice.OnChangeListener;

public class RecordTipDialog extends DialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a custom dialog theme; setStyle has to run before the dialog is created, which
        // is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.record_tip_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_record_tip, container);
        ViewPager tipViewPager = view.findViewById(R.id.tip_view_pager);
        PagerAdapter pagerAdapter = new PagerAdapter();
        pagerAdapter.setOnNextListener(position -> {
            // Position 2 is the last index for a count of 3, so changing the page count means
            // changing this check too; a click on page 0 moves to page 1.
            if (position == 2) {
                dismiss();
            } else {
                tipViewPager.setCurrentItem(position + 1);
            }
        });
        tipViewPager.setAdapter(pagerAdapter);
        return view;
    }

    private class PagerAdapter extends BasePagerAdapter {
        /**
         * Null until setOnNextListener is called; clicks before that are ignored by the null
         * checks.
         */
        private OnChangeListener<Integer> onChangeListener;

        @Override
        public int getCount() {
            // Fixed page count; onBindData has a case for each of positions 0 to 2.
            return 3;
        }

        @Override
        protected int getItemLayout(int position) {
            return R.layout.layout_record_tip;
        }

        @Override
        protected void onBindData(ViewHolder viewHolder, int position) {
            ImageView headView = viewHolder.findViewById(R.id.head_image_view);
            TextView titleView = viewHolder.findViewById(R.id.title_text_view);
            TextView contentView = viewHolder.findViewById(R.id.content_text_view);
            // Both buttons share the same click action; the switch below makes one of them visible
            // per page, with tip3Btn only on the last page.
            TextView tip3Btn = (TextView) viewHolder.findViewById(R.id.tip3_btn);
            TextView tipBtn = viewHolder.findViewById(R.id.tip_btn);


            tip3Btn.setOnClickListener(v -> {
                if (onChangeListener != null) {
                    onChangeListener.onChange(position);
                }
            });

            tipBtn.setOnClickListener(v -> {
                if (onChangeListener != null) {
                    onChangeListener.onChange(position);
                }
            });

            // Page content is fixed and chosen by position; a position outside 0 to 2 matches no
            // case and sets nothing.
            switch (position) {
                case 0:
                    titleView.setText("保持安静");
                    titleView.setTextColor(0xFFFF6D7E);
                    contentView.setText("录制过程中\n请确保周边环境安静\n说话清晰标准");

                    tipBtn.setVisibility(View.VISIBLE);
                    tip3Btn.setVisibility(View.GONE);
                    headView.setImageResource(R.drawable.img_record_help_step0);
                    break;
                case 1:
                    titleView.setText("关于暂停");
                    titleView.setTextColor(0xFFFF9460);
                    contentView.setText("除紧急情况请勿暂停录制\n如需暂停不得超过10分钟\n超时需要重录");

                    tipBtn.setVisibility(View.VISIBLE);
                    tip3Btn.setVisibility(View.GONE);
                    headView.setImageResource(R.drawable.img_record_help_step1);
                    break;

                case 2:
                    titleView.setText("同步翻阅");
                    titleView.setTextColor(0xFF29AFFF);
                    contentView.setText("请确保当前翻阅到的\nPPT页面\n与所讲内容同步");

                    tip3Btn.setVisibility(View.VISIBLE);
                    tipBtn.setVisibility(View.GONE);
                    headView.setImageResource(R.drawable.img_record_help_step2);
                    break;
            }
        }

        public void setOnNextListener(OnChangeListener<Integer> onChangeListener) {
            this.onChangeListener = onChangeListener;
        }
    }

    public static void show(FragmentActivity activity){
        RecordTipDialog fragment = new RecordTipDialog();
        // Each call adds a new instance under the tag RecordTipDialog through the activity's
        // support fragment manager.
        fragment.show(activity.getSupportFragmentManager(),"RecordTipDialog");
    }
}

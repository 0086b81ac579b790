/*
 * Shows a drop-down popup, centred under an anchor view, with two jump buttons and a filter
 * switch, and turns user actions into three abstract callbacks for the subclass. Any tap on a
 * button first dismisses the popup. The switch reports changes only after setFilterTeacher has
 * attached the listener. That method also sets the switch's state without firing a callback.
 */
package com.norvatec.college.ui.chat.mixed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.norvatec.college.R;
import com.kyleduo.switchbutton.SwitchButton;

public abstract class FilterWindow extends PopupWindow
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    private SwitchButton switchBtn;

    public FilterWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_room_filter, null);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with setFocusable(true) lets the popup close on an
        // outside touch or the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);

        rootView.findViewById(R.id.go_top_btn).setOnClickListener(this);
        rootView.findViewById(R.id.go_bottom_btn).setOnClickListener(this);

        // No change listener is attached here, so the switch does not report toggles until
        // setFilterTeacher is called.
        switchBtn = (SwitchButton) rootView.findViewById(R.id.teacher_filter_switch_button);
    }

    public void show(View anchorView) {
        // Measures the content with no size limit so its natural width is known before the popup
        // is shown.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootView.measure(w, h);

        // X offset = anchor half-width minus popup half-width; e.g. anchor 400 px and popup 200 px
        // give 200 - 100 = 100, which centres the popup. The anchor must already be laid out, or
        // getWidth() is 0.
        showAsDropDown(anchorView, anchorView.getWidth() / 2 - rootView.getMeasuredWidth() / 2, 0);
    }

    public void setFilterTeacher(boolean teacher) {
        // Detaching first keeps this programmatic setChecked from calling onTeachFilter;
        // re-attaching enables user toggles again.
        switchBtn.setOnCheckedChangeListener(null);
        switchBtn.setChecked(teacher);
        switchBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        onTeachFilter(checked);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before the callback, so a subclass that scrolls or rebinds does so with the
        // popup already closed.
        dismiss();
        switch (view.getId()) {
            case R.id.go_top_btn:
                onToTop();
                break;
            case R.id.go_bottom_btn:
                onToBottom();
                break;
        }
    }

    public abstract void onToTop();

    public abstract void onToBottom();

    public abstract void onTeachFilter(boolean filter);
}

/*
 * Shows a small popup with a reply button centred above a chat message. Tapping the button
 * dismisses the popup and passes the message from the latest show call to the subclass's onReply.
 */
package com.norvatec.college.ui.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.IMMessage;

public abstract class ReplyWindow extends PopupWindow implements View.OnClickListener {

    private View rootView;

    private IMMessage mMessage;

    public ReplyWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_live_room_reply, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that the focusable popup can be dismissed by touches
        // outside it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setTouchable(true);

        rootView.findViewById(R.id.reply_btn).setOnClickListener(this);
    }

    public void show(View anchor, IMMessage imMessage) {
        this.mMessage = imMessage;
        // The content is measured without limits so its natural size is known before showing. For
        // an anchor 200×80 and a popup 120×60, the x offset is 200/2 − 120/2 = 40 and the y offset
        // is −80 − 60 = −140. This centres the popup and places its bottom edge at the anchor's
        // top edge.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthSpec, heightSpec);

        showAsDropDown(anchor,
                anchor.getWidth() / 2 - rootView.getMeasuredWidth() / 2,
                - anchor.getHeight() - rootView.getMeasuredHeight());
    }

    @Override
    public void onClick(View view) {
        // The window is dismissed before the callback runs. If show was never called, mMessage is
        // null when onReply receives it.
        dismiss();
        onReply(mMessage);
    }

    public abstract void onReply(IMMessage imMessage);
}

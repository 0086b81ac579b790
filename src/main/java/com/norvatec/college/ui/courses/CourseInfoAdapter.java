/*
 * Lists headed text sections for the detail screen, each with a collapsible body. It remembers
 * which positions the user expanded, so rows keep that state when they are recycled. setNotice and
 * setNotices each replace the whole list. Each adds only the non-empty sections and always ends
 * with the fixed notice row read from a string resource.
 */
package com.norvatec.college.ui.courses;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.widget.MoreTextView;

import java.util.HashSet;
import java.util.Set;

public class CourseInfoAdapter extends RecycleViewAdapter<CourseInfoAdapter.Notice> {
    private final Context context;
    /**
     * Positions whose text the user expanded; showMore checks it on every bind because row views
     * are reused across positions.
     */
    private Set<Integer> expands;

    public CourseInfoAdapter(Context context) {
        super();
        this.context = context;
        expands = new HashSet<>();
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_course_package_info;
    }

    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {
        TextView headTipView = viewHolder.findViewById(R.id.info_tip_text_view);
        MoreTextView contentTextView = viewHolder.findViewById(R.id.info_content_text_view);


        Notice notice = getItem(position);

        headTipView.setText(notice.key);
        showMore(contentTextView, notice.value,position);

        return false;
    }


    /**
     * position is boxed so it can go into the set and be captured by the click listener.
     */
    private void showMore(MoreTextView moreTextView, final String text, Integer position) {
        moreTextView.setMoreText("展开全部...");
        // A row expanded earlier shows all its lines at once; otherwise it is capped at 3 lines
        // with the expand link.
        if (expands.contains(position)) {
            moreTextView.setMaxLines(Integer.MAX_VALUE);
            moreTextView.setAppendMoreEnable(false);
        } else {
            moreTextView.setMaxLines(3);
            moreTextView.setAppendMoreEnable(true);
        }
        moreTextView.setText(text);
        moreTextView.setShowLine(2);
        moreTextView.setOnSpanClickListener(view -> {
            // Recording the position keeps the row expanded when it is bound again after
            // scrolling.
            expands.add(position);
            moreTextView.setAppendMoreEnable(false);
            moreTextView.setMaxLines(Integer.MAX_VALUE);
            moreTextView.setText(text);
        });
    }


    /**
     * Yields two rows, the description and then the notice, or only the notice when courseInfo is
     * null or empty.
     */
    public void setNotice(String courseInfo) {
        clear();
        if (!TextUtils.isEmpty(courseInfo)) {
            addData(new Notice("课程介绍", courseInfo));
        }
        addData(new Notice("松鼠课程须知",context.getString(R.string.course_note_tip)));
    }

    /**
     * For example, with info empty and the other two set, the list holds three rows in this order:
     * setting, target, then the notice.
     */
    public void setNotices(String info, String setting, String target) {
        clear();
        if (!TextUtils.isEmpty(info)) {
            addData(new Notice("学习效果", info));
        }
        if (!TextUtils.isEmpty(setting)) {
            addData(new Notice("课程特色", setting));
        }
        if (!TextUtils.isEmpty(target)) {
            addData(new Notice("授课对象", target));
        }
        addData(new Notice("松鼠课程须知",context.getString(R.string.course_note_tip)));
    }

    /**
     * One row: key is the heading text and value is the body shown in the collapsible view.
     */
    protected class Notice {
        String key;
        String value;

        Notice(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

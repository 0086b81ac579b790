/*
 * Renders the option rows of one choice question and tracks which option keys the user has picked.
 * Clicks either toggle a key in the shared selected list when the question type is 3, or replace
 * the list with the single clicked key. Each change is reported to the OnSelectListener together
 * with the adapter's own list. setDataCollection clears the selection and turns picking on.
 * setClickable(false) switches binding to review mode, which reads the question's answer string,
 * so setQuestion must run before rows are bound.
 */
package com.norvatec.college.ui.courses.questions;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.CourseQuestionAnswer;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.widget.SuTextView;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class CourseQuestionAnswerAdapter extends RecycleViewAdapter<CourseQuestionAnswer> {

    /**
     * Question whose answer string decides the success and error marks in review mode; it stays
     * null until setQuestion is called.
     */
    private CourseQuestion question;

    /**
     * select is true when the key was added and false when it was removed; selected is the
     * adapter's field itself, so later changes show through it.
     */
    public interface OnSelectListener {
        void onSelect(String key, boolean select, List<String> selected);
    }

    /**
     * False means review mode. setDataCollection sets it back to true for each new option set.
     */
    private boolean clickable = false;
    /**
     * Keys in click order; CourseQuestionFragment later sorts this same list in place when
     * grading.
     */
    private List<String> selected = new LinkedList<>();
    /**
     * True only for type 3 questions, set in setQuestion.
     */
    private boolean multi = false;
    private OnSelectListener onSelectListener;


    public CourseQuestionAnswerAdapter() {
        setOnItemClickListener((view, position) -> {
            CourseQuestionAnswer item = getItem(position);
            String key = item.getKey();
            if (multi) {
                // Multi mode toggles: with [A] selected, clicking B gives [A, B] and add true;
                // clicking A again gives [B] and add false.
                boolean add = !selected.contains(key);
                if (add) {
                    selected.add(key);
                } else {
                    selected.remove(key);
                }
                // Only this row's state changed, so only this row is rebound.
                notifyItemChanged(position);
                if (onSelectListener != null) {
                    onSelectListener.onSelect(key, add, selected);
                }
            } else {
                //如果没有选中 就选中当前
                if (!selected.contains(key)) {
                    //先清空原有所有选择
                    selected.clear();
                    // A key already selected is ignored above, so a single-choice pick can be
                    // changed but never cleared.
                    selected.add(key);
                    // A full refresh is needed because the previously picked row, wherever it is,
                    // must lose its highlight.
                    notifyDataSetChanged();
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(key, true, selected);
                    }
                }
            }
        });
    }

    /**
     * Returns the live list, not a copy, so callers that sort or change it change the adapter's
     * state.
     */
    public List<String> getSelected() {
        return selected;
    }

    @Override
    protected int getItemLayout(int viewType) {
        return R.layout.item_question_answer;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void setDataCollection(Collection dataCollection) {
        super.setDataCollection(dataCollection);
        // Keys from the previous question are meaningless for the new options, so the selection is
        // dropped.
        selected.clear();
        // Forces picking mode, so a new question is answerable even after the previous one was
        // switched to review.
        clickable = true;
    }

    @Override
    protected boolean onBindData(ItemViewHolder holder, int position) {
        CourseQuestionAnswer item = getItem(position);

        SuTextView mIndexTextView = (SuTextView) holder.findViewById(R.id.index_text_view);

        TextView answerTextView = (TextView) holder.findViewById(R.id.question_answer_text_view);
        ImageView imageView = (ImageView) holder.findViewById(R.id.index_status_image_view);
        String key = item.getKey();
        mIndexTextView.setText(key);
        answerTextView.setText(item.getAnswer());
        //未答或者多选或者单选
        if (clickable) {
            imageView.setVisibility(View.GONE);
            if (selected.contains(key)) {
                mIndexTextView.setTextColor(Color.WHITE);
                mIndexTextView.setGradientDrawableColor(0xFF29AFFF);
                mIndexTextView.notifyChanged();
                answerTextView.setTextColor(0xFF29AFFF);
            } else {
                mIndexTextView.setTextColor(0xFF29AFFF);
                mIndexTextView.setGradientDrawableColor(Color.WHITE);
                mIndexTextView.notifyChanged();
                answerTextView.setTextColor(0xFF666666);
            }
        } else {
            // Review mode marks rows that were picked or that occur in the answer string, using a
            // substring test: with answer "A,C" and pick B, rows A and C get the success icon and
            // B gets the error icon.
            if (selected.contains(key) || question.getAnswer().contains(key)) {
                imageView.setVisibility(View.VISIBLE);
                if (question.getAnswer().contains(key)) {
                    imageView.setImageResource(R.drawable.img_question_answer_status_success);
                } else {
                    imageView.setImageResource(R.drawable.img_question_answer_status_error);
                }
            } else {
                imageView.setVisibility(View.GONE);
                mIndexTextView.setTextColor(0xFF29AFFF);
                mIndexTextView.setGradientDrawableColor(Color.WHITE);
                mIndexTextView.notifyChanged();
                answerTextView.setTextColor(0xFF666666);
            }
        }
        return clickable;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setQuestion(CourseQuestion question) {
        this.question = question;
        // Type 3 enables toggling several keys; every other type keeps the single-pick replacement
        // behaviour.
        multi = question.getType() == 3;
    }
}

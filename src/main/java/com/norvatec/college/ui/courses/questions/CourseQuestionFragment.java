/*
 * Shows one question of a quiz run and drives its two-step commit button. reset reads the position
 * and question list from the arguments, builds the HTML heading, and shows either a text box for
 * type 2 or an option list backed by CourseQuestionAnswerAdapter. The button stays disabled until
 * there is text or a selection. The first press grades the answer, reports it to
 * CourseQuestionsActivity and reveals the result and analysis. A second press, recognised by the
 * result view being visible, asks the activity for the next position. The same instance is
 * refilled through onArgumentChange.
 */
package com.norvatec.college.ui.courses.questions;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.ViewCompat;
import com.norvatec.college.utils.image.ImageHelper;
import com.norvatec.college.widget.SuTextView;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CourseQuestionFragment extends BaseFragment {

    private static final String KEY_POSITION = "POSITION";
    private static final String KEY_COURSE_QUESTIONS = "COURSE_QUESTIONS";


    @BindView(R.id.question_result_text_view)
    TextView mQuestionResultTextView;
    @BindView(R.id.commit_btn)
    SuTextView mCommitBtn;
    @BindView(R.id.question_desc_text_view)
    TextView mQuestionDescTextView;
    @BindView(R.id.question_answer_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.question_answer_edit_text)
    EditText mQuestionAnswerEditText;
    @BindView(R.id.question_parse_text_view)
    TextView mQuestionParseTextView;
    @BindView(R.id.question_image_view)
    ImageView mQuestionImageView;

    /**
     * Created once per view and reused for every question shown in this fragment.
     */
    private CourseQuestionAnswerAdapter mAdapter;
    private List<CourseQuestion> courseQuestions;
    /**
     * Boxed; it is unboxed in the arithmetic below, so the arguments must contain the position
     * key.
     */
    private Integer position;
    Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_questions, container, false);
        unbinder = ButterKnife.bind(this, root);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new CourseQuestionAnswerAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Enables the button while at least one option is picked; in multi mode, deselecting every
        // option disables it again.
        mAdapter.setOnSelectListener((key, select, selected) -> mCommitBtn.setEnabled(!CollectionUtils.isEmpty(selected)));

        mQuestionAnswerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only acts while the text box is shown, so choice questions keep the button under
                // the adapter listener's control.
                if (mQuestionAnswerEditText.getVisibility() != View.GONE)
                    mCommitBtn.setEnabled(!TextUtils.isEmpty(editable.toString()));
            }
        });

        Extras extras = getExtras();
        // reset touches the bound views, so it must run after ButterKnife.bind.
        reset(extras);
        return root;
    }

    @Override
    public void onArgumentChange(Bundle bundle) {
        super.onArgumentChange(bundle);
        Extras extras = new Extras(bundle);
        // Lets the activity move this fragment to another question without recreating its view.
        reset(extras);
    }

    private void reset(Extras extras) {
        position = extras.get(KEY_POSITION);
        courseQuestions = extras.get(KEY_COURSE_QUESTIONS);

        // A fresh question starts unanswered, so the button waits for input.
        mCommitBtn.setEnabled(false);
        // The counter is 1-based: position 2 in a list of 5 shows 3/5.
        mCommitBtn.setText(String.format(Locale.getDefault(), "提交答案 %d/%d", position + 1, courseQuestions.size()));
        CourseQuestion courseQuestion = courseQuestions.get(position);

        StringBuilder stringBuilder = new StringBuilder();
        // Type 2 is labelled as fill-in and every other type as choice, followed by the 1-based
        // number.
        stringBuilder.append(courseQuestion.getType() == 2 ? "[填空题]" : "[选择题]").append(" ").append(position + 1).append("、");
        if (courseQuestion.getType() != 2) {
            // Single or multiple is read from the answer length: "B" has length 1 and is single,
            // while "A,C" has length 3 and is multiple.
            stringBuilder.append("<font color='0x19ADFF'>").append(courseQuestion.getAnswer().length() == 1 ? "(单选)" : "(多选)").append("</font>");
        }
        stringBuilder.append(courseQuestion.getQuestion());
        if (!TextUtils.isEmpty(courseQuestion.getImages())) {
            // Images is a comma-separated string and only the first entry is loaded.
            String[] split = courseQuestion.getImages().split(",");
            mQuestionImageView.setVisibility(View.VISIBLE);
            ImageHelper.load(split[0]).into(mQuestionImageView);
        } else {
            mQuestionImageView.setVisibility(View.GONE);
        }

        mQuestionDescTextView.setText(ViewCompat.parseHtml(stringBuilder.toString()));
        if (courseQuestion.getType() == 2) {
            mQuestionAnswerEditText.setText("");
            mQuestionAnswerEditText.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            // The question goes in first because review-mode binding reads it, and
            // setDataCollection then clears the old selection and re-enables picking.
            mAdapter.setQuestion(courseQuestion);
            mAdapter.setDataCollection(courseQuestion.getItems());
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            mQuestionAnswerEditText.setVisibility(View.GONE);
        }

        // The result view's visibility is the state onViewClicked uses to tell a commit press from
        // a next press, so it must start hidden.
        mQuestionResultTextView.setVisibility(View.GONE);
        mQuestionParseTextView.setVisibility(View.GONE);
    }

    @OnClick(R.id.commit_btn)
    public void onViewClicked() {
        FragmentActivity activity = getActivity();
        // Grading and advancing both need the hosting CourseQuestionsActivity; under any other
        // host the press does nothing.
        if (!(activity instanceof CourseQuestionsActivity)) return;

        // Result still hidden means this is the first press: grade, then switch to review.
        if (mQuestionResultTextView.getVisibility() != View.VISIBLE) {
            commitResult((CourseQuestionsActivity) activity);
            //刷新列表
            mAdapter.setClickable(false);
            // Rebinding with clickable false replaces the highlights with success and error icons.
            mAdapter.notifyDataSetChanged();
            //显示结果
            mQuestionParseTextView.setVisibility(View.VISIBLE);
            mQuestionResultTextView.setVisibility(View.VISIBLE);
            mQuestionAnswerEditText.setVisibility(View.GONE);
            // The last index leads to the result page on the next press; for example, with 5
            // questions, position 4 shows the end label.
            if(position == courseQuestions.size()-1){
                mCommitBtn.setText(String.format(Locale.getDefault(), "结束测试 %d/%d", position + 1, courseQuestions.size()));
            }else {
                mCommitBtn.setText(String.format(Locale.getDefault(), "下一题 %d/%d", position + 1, courseQuestions.size()));
            }
        } else {
            ((CourseQuestionsActivity) activity).onNext(position + 1, courseQuestions);
        }
    }

    /**
     * Builds two comparable strings. A fill-in answer is the trimmed text compared with the answer
     * as stored. For a choice question, commas are removed from the answer and the sorted picked
     * keys are concatenated: answer "A,C" becomes "AC", and picks C then A sort to "AC", which
     * matches.
     */
    private void commitResult(CourseQuestionsActivity activity) {
        CourseQuestion courseQuestion = courseQuestions.get(position);
        String commit;
        String trueAnswer;
        if (courseQuestion.getType() == 2) {
            commit = mQuestionAnswerEditText.getText().toString().trim();
            trueAnswer = courseQuestion.getAnswer();
        } else {
            trueAnswer = courseQuestion.getAnswer().replaceAll(",", "");
            List<String> selected = mAdapter.getSelected();
            // Sorting makes click order irrelevant; it reorders the adapter's own list in place.
            Collections.sort(selected);
            StringBuilder stringBuilder = new StringBuilder();
            for (String s : selected) {
                stringBuilder.append(s);
            }
            commit = stringBuilder.toString();
        }
        String answerDes;
        // Exact, case-sensitive string equality decides correctness.
        if (commit.equals(trueAnswer)) {
            answerDes = String.format("回答<font color='0x5CCCA6'>正确</font><br/>正确答案<font color='0x5CCCA6'>%s<font>", trueAnswer);
        } else {
            answerDes = String.format("回答<font color='red'>错误</font><br/>正确答案<font color='0x5CCCA6'>%s</font> 你的答案<font color='red'>%s<font>", trueAnswer, commit);
        }
        mQuestionResultTextView.setText(ViewCompat.parseHtml(answerDes));
        mQuestionParseTextView.setText(String.format("解析：%s", courseQuestion.getAnswerAnalysis()));

        // The activity accumulates the score from this flag.
        activity.commitResult(position, commit.equals(trueAnswer));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references set by the binding; the fields are null afterwards.
        this.unbinder.unbind();
    }

    public static Bundle newBundle(int position, List<CourseQuestion> courseQuestions) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        // The cast throws ClassCastException unless the list implementation is Serializable.
        bundle.putSerializable(KEY_COURSE_QUESTIONS, (Serializable) courseQuestions);
        return bundle;
    }
}

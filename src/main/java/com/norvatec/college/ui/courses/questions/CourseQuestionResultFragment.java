/*
 * Shows the final score after the last question and offers retry or finish. reset turns the count
 * of correct answers into a percentage, picks a verdict band and renders it as HTML. Retry asks
 * CourseQuestionsActivity to restart at question 0 with the same list, and finish closes the
 * activity.
 */
package com.norvatec.college.ui.courses.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.ui.base.BaseFragment;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.utils.ViewCompat;
import com.norvatec.college.widget.SuTextView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CourseQuestionResultFragment extends BaseFragment {

    private static final String KEY_SCORE_COUNT = "SCORE_COUNT";
    private static final String KEY_COURSE_QUESTIONS = "COURSE_QUESTIONS";

    @BindView(R.id.score_text_view)
    SuTextView mScoreTextView;
    @BindView(R.id.score_desc_text_view)
    TextView mScoreDescTextView;


    /**
     * Kept so that retry can restart with the same questions.
     */
    private List<CourseQuestion> courseQuestions;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_course_questions_result, container, false);
        unbinder = ButterKnife.bind(this, root);
        Extras extras = getExtras();
        reset(extras);
        return root;
    }

    @Override
    public void onArgumentChange(Bundle bundle) {
        super.onArgumentChange(bundle);
        Extras extras = new Extras(bundle);
        reset(extras);
    }

    private void reset(Extras extras) {
        // Unboxed into an int, so the arguments must contain the score key.
        int scoreCount = extras.get(KEY_SCORE_COUNT);
        courseQuestions = extras.get(KEY_COURSE_QUESTIONS);
        // The count of correct answers is turned into a percent and rounded half up. 2 of 3 gives
        // 66.67, shown as 67; 1 of 8 gives 12.5, shown as 13. An empty list has no percent and
        // scores 0.
        int score = courseQuestions.isEmpty() ? 0
                : new BigDecimal(scoreCount * 100f / courseQuestions.size()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
        mScoreTextView.setText(String.valueOf(score));
        String desc = "本次测试<font color='0x5CCCA6'>优秀</font>，请继续保持。";
        // Bands: below 60 fails, 60 to 79 passes, and 80 or more is excellent; a score of 67
        // passes.
        if (score < 60) {
            desc = "本次测试<font color='0xFF6B7C'>不合格</font>，为了不耽误学习进度，<br />建议重听有问题互动区提问。";
        } else if (score < 80) {
            desc = "本次测试<font color='0xF8A400'>合格</font>，为了不耽误学习进度，<br />建议加强复习本节内容。";
        }
        mScoreDescTextView.setText(ViewCompat.parseHtml(desc));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    public static Bundle newBundle(int scoreCount, List<CourseQuestion> courseQuestions) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_SCORE_COUNT, scoreCount);
        bundle.putSerializable(KEY_COURSE_QUESTIONS, (Serializable) courseQuestions);
        return bundle;
    }

    @OnClick({R.id.retry_btn, R.id.finish_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.retry_btn:
                // Restarting at position 0 also makes the activity reset its correct-answer count
                // on the first commit.
                if (getActivity() instanceof CourseQuestionsActivity)
                    ((CourseQuestionsActivity) getActivity()).onNext(0, courseQuestions);
                break;
            case R.id.finish_btn:
                // Closes the whole quiz activity, not just this page.
                getActivity().finish();
                break;
        }
    }
}

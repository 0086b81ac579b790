/*
 * Hosts a quiz run. The questions either come from intent extras or are fetched through
 * CourseQuestionsPresenter by course id. The run then steps through one fragment per question and
 * ends on a result fragment. onNext alternates two fragment tags by position parity and uses the
 * result tag when the position equals the list size. scoreCount is the only state shared across
 * steps: commitResult increments it for each correct answer and resets it at question 0, and the
 * result page receives it.
 */
package com.norvatec.college.ui.courses.questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.ui.base.BaseActivity;
import com.norvatec.college.ui.base.Extras;
import com.norvatec.college.utils.AppCompat;
import com.norvatec.college.utils.Toast;
import com.norvatec.college.widget.Toolbar;

import java.io.Serializable;
import java.util.List;

public class CourseQuestionsActivity extends BaseActivity implements ICourseQuestionsView {

    private static final String KEY_COURSE_QUESTIONS = "COURSE_QUESTIONS";
    private static final String KEY_COURSE_TITLE = "courseTitle";
    private static final String KEY_COURSE_ID = "courseId";


    private static final String TAG_FRAGMENT_0 = "fragment0";
    private static final String TAG_FRAGMENT_1 = "fragment1";
    private static final String TAG_FRAGMENT_RESULT = "fragment_result";
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private CourseQuestionsPresenter mCourseQuestionsPresenter;
    /**
     * Number of correct answers in the current run; it is passed to the result page when the run
     * ends.
     */
    private int scoreCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_questions);
        ButterKnife.bind(this);

        Extras extras = getExtras();
        mToolbar.onNavClickToFinish()
                .setTitle("[测试题]" + extras.get(KEY_COURSE_TITLE));

        mCourseQuestionsPresenter = new CourseQuestionsPresenter(this);
        bindPresenter(mCourseQuestionsPresenter);
        // start() always puts the list, so that path opens the first question at once. Without the
        // list, the course id is queried and setCourseQuestions later calls onNext(0).
        if (!extras.containsKey(KEY_COURSE_QUESTIONS)) {
            Integer courseId = extras.get(KEY_COURSE_ID);
            mCourseQuestionsPresenter.queryQuestions(courseId);
        } else {
            List<CourseQuestion> courseQuestions = extras.get(KEY_COURSE_QUESTIONS);
            onNext(0, courseQuestions);
        }
    }

    @Override
    public void setCourseQuestions(List<CourseQuestion> courseQuestions) {
        onNext(0, courseQuestions);
    }

    @Override
    public void showError(String message) {
        Toast.show(this, message);
    }

    /**
     * The target tag alternates by parity so each step replaces the other slot: position 3 goes
     * from fragment0 to fragment1, and position 4 from fragment1 to fragment0. Position 0 is
     * treated as coming from the result page, which is where a retry starts. Position equal to the
     * list size opens the result page; with 3 questions, onNext(3) goes from fragment0 to the
     * result.
     */
    public void onNext(int position, List<CourseQuestion> courseQuestions) {
        String fromTag = TAG_FRAGMENT_0;
        String tag = TAG_FRAGMENT_1;
        if (position % 2 == 0) {
            fromTag = TAG_FRAGMENT_1;
            tag = TAG_FRAGMENT_0;
        }
        if (position == 0) {
            fromTag = TAG_FRAGMENT_RESULT;
        }
        if (position == courseQuestions.size()) {
            Bundle bundle = CourseQuestionResultFragment.newBundle(scoreCount, courseQuestions);
            tag = TAG_FRAGMENT_RESULT;
            AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment, fromTag, tag, CourseQuestionResultFragment.class, bundle);
        } else {
            Bundle bundle = CourseQuestionFragment.newBundle(position, courseQuestions);
            AppCompat.turnToFragment(getSupportFragmentManager(), R.id.main_fragment, fromTag, tag, CourseQuestionFragment.class, bundle);
        }
    }


    /**
     * Puts only the question list and the title, so the course-id query path in onCreate is not
     * used from here.
     */
    public static void start(Context context, String title, List<CourseQuestion> courseQuestions) {
        Intent starter = new Intent(context, CourseQuestionsActivity.class);
        starter.putExtra(KEY_COURSE_QUESTIONS, (Serializable) courseQuestions);
        starter.putExtra(KEY_COURSE_TITLE, title);
        context.startActivity(starter);
    }

    public void commitResult(Integer position, boolean isOK) {
        // The first question's commit starts a new count, so a retry does not carry over the
        // earlier score.
        if (position == 0) {
            scoreCount = 0;
        }
        if (isOK) {
            scoreCount++;
        }
    }

}

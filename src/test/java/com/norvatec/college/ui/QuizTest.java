/*
 * Walks the quiz of course 101 through real clicks: a fill-in answer, a multiple choice with
 * toggled keys and a single choice, then the result page with its score, retry and finish. Four
 * tests reach the quiz through openQuiz, which signs in, opens the PPT room and follows its
 * question button; the other two start CourseQuestionsActivity by course id. Every lookup goes
 * through page, which returns the newest visible child of the quiz container, so text, option,
 * type and press act on whichever question or result page is current. press taps the commit
 * button, whose role alternates: one tap submits and shows the verdict, the next moves on, or
 * after the last question opens the result.
 */
package com.norvatec.college.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.questions.CourseQuestionsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Issue 11: the quiz of course 101, opened from the question button of its PPT pane. The app lists
 * the questions by id descending: 1 fill-in (answer 3), 2 multiple choice (A,C), 3 single choice (B).
 */
public class QuizTest extends AppTestCase {

    @Test
    public void singleChoiceShowsVerdictAndAnalysisWrongThenRight() throws Exception {
        CourseQuestionsActivity quiz = openQuiz();
        // After answerFirstTwo the third question, the single choice, is current and unanswered.
        answerFirstTwo(quiz);
        assertTrue(text(quiz, R.id.question_desc_text_view).startsWith("[选择题] 3、(单选)"));
        Host.click(option(quiz, "A"));
        // A then C leaves only C chosen, since the verdict below reports C as the answer: a single
        // choice keeps the latest tap.
        Host.click(option(quiz, "C"));
        press(quiz);
        assertTrue(text(quiz, R.id.question_result_text_view).contains("回答错误"));
        assertTrue(text(quiz, R.id.question_result_text_view).contains("正确答案B 你的答案C"));
        assertEquals("解析：平均分成4份，每份是1/4。", text(quiz, R.id.question_parse_text_view));
        // On the last question the button offers to end the test instead of a next question.
        assertEquals("结束测试 3/3", text(quiz, R.id.commit_btn));

        // This press ends the test and shows the result page, whose retry button starts again from
        // question 1.
        press(quiz);
        Host.click(page(quiz).findViewById(R.id.retry_btn));
        answerFirstTwo(quiz);
        Host.click(option(quiz, "B"));
        press(quiz);
        assertTrue(text(quiz, R.id.question_result_text_view).startsWith("回答正确"));
        assertEquals("解析：平均分成4份，每份是1/4。", text(quiz, R.id.question_parse_text_view));
    }

    @Test
    public void multipleChoiceTogglesAndComparesSortedKeys() throws Exception {
        CourseQuestionsActivity quiz = openQuiz();
        type(quiz, "3");
        press(quiz);
        // Type 3, submit, then press again to leave question 1 for the multiple choice.
        press(quiz);
        assertTrue(text(quiz, R.id.question_desc_text_view).startsWith("[选择题] 2、(多选)"));
        Host.click(option(quiz, "C"));
        Host.click(option(quiz, "A"));
        // C is tapped once and A twice, so A is off again; the key colours show it: white for a
        // picked key, 0xFF29AFFF for one not picked.
        Host.click(option(quiz, "A"));
        assertEquals(Color.WHITE, keyColor(quiz, "C"));
        assertEquals(0xFF29AFFF, keyColor(quiz, "A"));
        // A third tap picks A again, giving A and C picked in the order C, A; the verdict still
        // being right shows that the picking order does not matter.
        Host.click(option(quiz, "A"));
        assertEquals(Color.WHITE, keyColor(quiz, "A"));
        press(quiz);
        assertTrue(text(quiz, R.id.question_result_text_view).startsWith("回答正确"));
        assertTrue(text(quiz, R.id.question_result_text_view).contains("正确答案AC"));
        // The status image shows on A, a correct key, and stays gone on B, which is neither
        // correct nor picked.
        assertEquals(View.VISIBLE, option(quiz, "A").findViewById(R.id.index_status_image_view).getVisibility());
        assertEquals(View.GONE, option(quiz, "B").findViewById(R.id.index_status_image_view).getVisibility());
        // The counter stays at 2/3 until the next press moves on.
        assertEquals("下一题 2/3", text(quiz, R.id.commit_btn));
    }

    @Test
    public void fillInComparesTrimmedTextAndCommitWaitsForText() throws Exception {
        CourseQuestionsActivity quiz = openQuiz();
        assertTrue(Host.texts(quiz).startsWith("[测试题]分数的意义（PPT回放）"));
        assertTrue(text(quiz, R.id.question_desc_text_view).startsWith("[填空题] 1、3/4 的分子是"));
        View commit = page(quiz).findViewById(R.id.commit_btn);
        assertEquals("提交答案 1/3", text(quiz, R.id.commit_btn));
        // Commit starts disabled and follows the answer field: " 3 " enables it, an empty field
        // disables it again.
        assertFalse(commit.isEnabled());
        type(quiz, " 3 ");
        assertTrue(commit.isEnabled());
        type(quiz, "");
        assertFalse(commit.isEnabled());
        type(quiz, " 3 ");
        // The typed text keeps its spaces, yet the verdict is right, so the answer is compared
        // after trimming.
        press(quiz);
        assertTrue(text(quiz, R.id.question_result_text_view).startsWith("回答正确"));
        assertEquals("解析：分数线上面的数是分子。", text(quiz, R.id.question_parse_text_view));
        assertEquals("下一题 1/3", text(quiz, R.id.commit_btn));
    }

    @Test
    public void resultRoundsScoreHalfUpRetryStartsOverAndFinishCloses() throws Exception {
        CourseQuestionsActivity quiz = openQuiz();
        answerFirstTwo(quiz);
        Host.click(option(quiz, "A"));
        press(quiz);
        press(quiz);
        // Two of three right is 66.67 percent, shown as the whole number 67.
        assertEquals("67", text(quiz, R.id.score_text_view));
        // The description line depends on the score: 67 gets the 合格 line here, 100 gets the 优秀
        // line below.
        assertTrue(text(quiz, R.id.score_desc_text_view).startsWith("本次测试合格"));

        Host.click(page(quiz).findViewById(R.id.retry_btn));
        // Retry resets the counter to question 1 of 3 with nothing answered.
        assertEquals("提交答案 1/3", text(quiz, R.id.commit_btn));
        answerFirstTwo(quiz);
        Host.click(option(quiz, "B"));
        press(quiz);
        press(quiz);
        assertEquals("100", text(quiz, R.id.score_text_view));
        assertTrue(text(quiz, R.id.score_desc_text_view).startsWith("本次测试优秀"));

        Host.click(page(quiz).findViewById(R.id.finish_btn));
        // Finish closes the quiz activity itself rather than returning to a question.
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aCourseWithoutQuestionsOpensOnTheResultWithScoreZero() throws Exception {
        Host.signIn("13800000003");
        // Started through quizOf, so the activity loads the questions itself and, finding none for
        // course 102, shows the result at once.
        CourseQuestionsActivity quiz = Host.start(quizOf(102));
        assertEquals("0", text(quiz, R.id.score_text_view));
    }

    @Test
    public void questionsThatFailToLoadShowTheError() throws Exception {
        Host.signIn("13800000003");
        try {
            Host.server().stop();
            // Clearing recorded toasts first makes a non-null latest toast prove that the failed
            // load produced one.
            ShadowToast.reset();
            Host.start(quizOf(101));
            // Only checks that some toast appeared, not its wording.
            assertNotNull(ShadowToast.getTextOfLatestToast());
        } finally {
            Host.restartServer();
        }
    }

    /** The quiz opened by course id, so it loads the questions itself. */
    private static Intent quizOf(int courseId) {
        // The title is just built from the id; these tests read the score and the toast, not the
        // title. The id is put as an int here, while openQuiz puts a long for the room.
        return new Intent(RuntimeEnvironment.getApplication(), CourseQuestionsActivity.class)
                .putExtra("courseTitle", "课程" + courseId).putExtra("courseId", courseId);
    }

    /** Signs in as the student of course 101, opens its PPT room and taps the question button. */
    private static CourseQuestionsActivity openQuiz() throws Exception {
        // 13800000003 is the member signed up for course 101, for whom the room shows the question
        // button.
        Host.signIn("13800000003");
        Intent room = new Intent(RuntimeEnvironment.getApplication(), LiveRoomPPTActivity.class);
        room.putExtra(LiveRoomPPTActivity.KEY_COURSE_ID, 101L);
        LiveRoomPPTActivity activity = Host.start(room);
        View button = activity.findViewById(R.id.question_start_btn);
        // isShown fails the test early if the room hides the button, rather than clicking an
        // invisible view.
        assertTrue(button.isShown());
        Host.click(button);
        // The click only records the started intent; startNext launches that activity and returns
        // it as the quiz.
        return Host.startNext();
    }

    /** Answers the fill-in and the multiple-choice question right and moves on to the third. */
    private static void answerFirstTwo(Activity quiz) {
        // Each question takes two presses, one to submit and one to move on; afterwards the third
        // question is current and unanswered.
        type(quiz, "3");
        press(quiz);
        press(quiz);
        Host.click(option(quiz, "A"));
        Host.click(option(quiz, "C"));
        press(quiz);
        press(quiz);
    }

    /** The page shown in the quiz's container (the question pages and the result take turns). */
    private static View page(Activity quiz) {
        ViewGroup box = quiz.findViewById(R.id.main_fragment);
        // Scanning from the last child backward returns the newest visible page, so an earlier
        // page still in the container but hidden is never read.
        for (int i = box.getChildCount() - 1; i >= 0; i--) {
            if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
                return box.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static String text(Activity quiz, int id) {
        // Line breaks become spaces so multi-line verdicts can be matched as one string.
        return ((TextView) page(quiz).findViewById(id)).getText().toString().replace('\n', ' ');
    }

    private static View option(Activity quiz, String key) {
        // Options are found by the key letter in each row's index text, not by position; only rows
        // the RecyclerView has laid out can be found.
        RecyclerView options = page(quiz).findViewById(R.id.question_answer_recycler_view);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (key.equals(((TextView) row.findViewById(R.id.index_text_view)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no option " + key);
    }

    private static int keyColor(Activity quiz, String key) {
        // The key's text colour is how these tests tell whether an option is picked.
        return ((TextView) option(quiz, key).findViewById(R.id.index_text_view)).getCurrentTextColor();
    }

    /**
     * setText fires the field's text watchers as typing would, which is what enables or disables
     * the commit button.
     */
    private static void type(Activity quiz, String text) {
        ((EditText) page(quiz).findViewById(R.id.question_answer_edit_text)).setText(text);
    }

    private static void press(Activity quiz) {
        // Taps whichever commit button the current page shows: submit, next question, or end test.
        Host.click(page(quiz).findViewById(R.id.commit_btn));
    }

}

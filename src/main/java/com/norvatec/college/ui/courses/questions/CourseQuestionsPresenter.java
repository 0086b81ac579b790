package com.norvatec.college.ui.courses.questions;

import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.source.CourseQuestionRepository;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Loads the questions of one course and passes them to the view. The repository is built here, not
 * injected.
 */
public class CourseQuestionsPresenter extends BasePresenter {
    private final ICourseQuestionsView mCourseQuestionsView;
    private final CourseQuestionRepository mCourseQuestionRepository;

    CourseQuestionsPresenter(ICourseQuestionsView view) {
        this.mCourseQuestionsView = view;
        this.mCourseQuestionRepository = CourseQuestionRepository.create();
    }

    void queryQuestions(Integer courseId) {
        final Flowable<List<CourseQuestion>> flowable = mCourseQuestionRepository.query(courseId)
                .compose(new AsynThread<>());
        // setCourseQuestions receives each list the repository emits, and showError the message
        // of a failed query. The Disposable is passed to addSubscription and kept by the base
        // presenter.
        final Disposable subscribe = flowable.subscribe(mCourseQuestionsView::setCourseQuestions,
                e -> mCourseQuestionsView.showError(RxException.create(e).getMessage()));
        addSubscription(subscribe);
    }
}

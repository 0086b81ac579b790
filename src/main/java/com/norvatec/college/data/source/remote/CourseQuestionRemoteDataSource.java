/*
 * Loads the questions of one course and reshapes every question whose type is not 2. The raw
 * question text is parsed as a JSON map: its content entry becomes the question text, and
 * consecutive letter keys starting at A become CourseQuestionAnswer options. The remote query runs
 * inside RxUtils.create, and the reshaping runs in a map step on the emitted list, so subscribers
 * only ever see the converted questions.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.bean.CourseQuestionAnswer;
import com.norvatec.college.data.source.CourseQuestionDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourseQuestion.SquirrelCourseQuestionConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseQuestion.SquirrelCourseQuestionTypeField;
import com.norvatec.college.utils.JSONHelper;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class CourseQuestionRemoteDataSource implements CourseQuestionDataSource {

    @Override
    public Flowable<List<CourseQuestion>> query(Integer courseId) {
        return RxUtils.<List<CourseQuestion>>create(subscriber -> {
            QueryRequest<SquirrelCourseQuestionConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            request.addCondition(ConditionFunc.EQ, SquirrelCourseQuestionConditionField.squirrelCourseId, courseId);
            // Sorts by id, passing false as the direction flag.
            request.addOrderBy(SquirrelCourseQuestionTypeField.id, false);
            TypeReference<QueryResponse<CourseQuestion>> type = new TypeReference<QueryResponse<CourseQuestion>>() {
            };
            QueryResponse<CourseQuestion> result = new QueryApi.Builder<>().setRequest(request)
                    .setType(type).execute(ModelType.squirrelCourseQuestion);
            RxUtils.subscriberResult(subscriber, result);
        }).map(courseQuestions -> {
            for (CourseQuestion question : courseQuestions) {
                // Type 2 questions keep their raw question text and items untouched. getType must
                // be non-null here, because intValue is called on it.
                if (question.getType().intValue() != 2) {
                    // The question text is JSON holding "content" plus options keyed "A", "B", "C", ...
                    HashMap<String, String> questionMap = JSONHelper.fromJson(question.getQuestion(),
                            new TypeReference<HashMap<String, String>>() {
                            });
                    // If the JSON has no content key, the question text becomes null.
                    question.setQuestion(questionMap.get("content"));
                    List<CourseQuestionAnswer> items = new LinkedList<>();
                    // The letters are read in order from A. For example,
                    // {"content":"Q","A":"x","B":"y","D":"z"} gives options A and B; the loop
                    // stops at the missing C, so D is never read.
                    char j = 'A';
                    while (true) {
                        String answerText = questionMap.get(String.valueOf(j));
                        if (answerText != null) {
                            CourseQuestionAnswer answer = new CourseQuestionAnswer();
                            answer.setKey(String.valueOf(j));
                            answer.setAnswer(answerText);
                            items.add(answer);
                        } else {
                            // The first missing letter ends the scan, so options must use
                            // consecutive letters with no gaps.
                            break;
                        }
                        j++;
                    }
                    // A non-type-2 question with no A key gets an empty item list, not null.
                    question.setItems(items);
                }
            }
            return courseQuestions;
        });
    }

    private String[] getFields() {
        return new String[]{
                SquirrelCourseQuestionTypeField.id.name(),
                SquirrelCourseQuestionTypeField.squirrelCourseId.name(),
                SquirrelCourseQuestionTypeField.question.name(),
                SquirrelCourseQuestionTypeField.images.name(),
                SquirrelCourseQuestionTypeField.type.name(),
                SquirrelCourseQuestionTypeField.answer.name(),
                SquirrelCourseQuestionTypeField.answerAnalysis.name()};
    }
}

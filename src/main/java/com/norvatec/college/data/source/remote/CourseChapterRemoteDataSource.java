/*
 * Loads the chapters of one course package through the query API, ordered by chapter number, with
 * each chapter's course records embedded. getFields builds the selected columns from the chapter's
 * own columns plus the course columns of CourseRemoteDataSource nested under the squirrelCourses
 * relation.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.source.CourseChapterDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourseChapter.SquirrelCourseChapterConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseChapter.SquirrelCourseChapterTypeField;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.List;

public class CourseChapterRemoteDataSource implements CourseChapterDataSource {

    @Override
    public Flowable<List<CourseChapter>> queryByPId(Integer pid) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCourseChapterConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            request.addCondition(ConditionFunc.EQ,
                    SquirrelCourseChapterConditionField.squirrelCoursePackageId,
                    pid);
            // Ordering is on chapterNo; false is the second argument addOrderBy takes for that
            // column.
            request.addOrderBy(SquirrelCourseChapterTypeField.chapterNo, false);
            QueryResponse<CourseChapter> result = new QueryApi.Builder<CourseChapter>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<CourseChapter>>() {})
                    .execute(ModelType.squirrelCourseChapter);
            // The whole list goes to subscriberResult, unlike the single-record lookups elsewhere
            // that use subscriberFirstResult.
            RxUtils.subscriberResult(subscriber, result);
        });
    }

    public String[] getFields() {
        String[] fields = new String[]{SquirrelCourseChapterTypeField.id.name(),
                SquirrelCourseChapterTypeField.chapterNo.name(),
                SquirrelCourseChapterTypeField.chapterName.name()
        };
        // Course columns come from a static helper, so changing them there also changes what this
        // query selects.
        String[] course = CourseRemoteDataSource.getCourseFields();
        // mergeArray combines the chapter columns with the course columns under the
        // squirrelCourses relation so each chapter carries its course data.
        return StringUtil.mergeArray(fields, SquirrelCourseChapterTypeField.squirrelCourses, course);
    }

}

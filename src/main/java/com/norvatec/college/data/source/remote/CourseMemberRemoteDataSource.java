/*
 * Queries the mapping records that link members to courses, and counts them by role. Every query
 * starts from the mapping columns in getFields. Some add related columns: member columns from
 * UserRemoteDataSource, course columns from CourseRemoteDataSource, or chapter package and theme
 * ids. The list queries pass whole results to RxUtils.subscriberResult, while isCourseMember uses
 * subscriberFirstResult. The two collection-based query overloads emit an empty list and complete
 * without calling the server when their collection is empty.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseMember;
import com.norvatec.college.data.source.CourseMemberDataSource;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.sal.thor.CountApi;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.CountRequest;
import com.norvatec.college.sal.thor.api.CountResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourse.SquirrelCourseTypeField;
import com.norvatec.college.sal.thor.api.squirrelCourseChapter.SquirrelCourseChapterTypeField;
import com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping.SquirrelCourseMemberMappingConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping.SquirrelCourseMemberMappingTypeField;
import com.norvatec.college.sal.thor.api.squirrelCourseTheme.SquirrelCourseThemeTypeField;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@Remote
public class CourseMemberRemoteDataSource implements CourseMemberDataSource {
    @Override
    public Flowable<CourseMember> isCourseMember(Long courseId, Long memberId) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCourseMemberMappingConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelCourseId, courseId);
            // Adding the member condition after the course condition narrows the lookup to the one
            // course and member pair given.
            request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelMemberId, memberId);
            QueryResponse<CourseMember> result = new QueryApi.Builder<CourseMember>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<CourseMember>>() {})
                    .execute(ModelType.squirrelCourseMemberMapping);
            RxUtils.subscriberFirstResult(subscriber, result);
        });
    }


    @Override
    public Flowable<List<CourseMember>> query(Collection<Long> uids, Long courseId) {
        return RxUtils.create(subscriber -> {
            // An empty id collection answers at once with an empty list, so no IN condition with
            // zero values is sent.
            if (CollectionUtils.isEmpty(uids)) {
                subscriber.onNext(new LinkedList<>());
                subscriber.onComplete();
            } else {
                QueryRequest<SquirrelCourseMemberMappingConditionField> request = new QueryRequest<>();
                request.addFields(getFields());
                // Adds the member's User columns under the squirrelMember relation so each mapping
                // also carries member data.
                request.addFields(StringUtil.buildArray(SquirrelCourseMemberMappingTypeField.squirrelMember.name(),
                        UserRemoteDataSource.getFields()));
                request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelCourseId, courseId);
                // toArray yields an Object[] that serves as the IN value list of member ids.
                request.addCondition(ConditionFunc.IN, SquirrelCourseMemberMappingConditionField.squirrelMemberId, uids.toArray());
                QueryResponse<CourseMember> result = new QueryApi.Builder<CourseMember>()
                        .setRequest(request)
                        .setType(new TypeReference<QueryResponse<CourseMember>>() {})
                        .execute(ModelType.squirrelCourseMemberMapping);
                RxUtils.subscriberResult(subscriber, result);
            }
        });
    }

    @Override
    public Flowable<List<CourseMember>> query(Long uid, Collection<Long> courseIds) {
        return RxUtils.create(subscriber -> {
            // Same empty-collection shortcut as the other overload, here for the course ids.
            if (CollectionUtils.isEmpty(courseIds)) {
                subscriber.onNext(new LinkedList<>());
                subscriber.onComplete();
            } else {
                QueryRequest<SquirrelCourseMemberMappingConditionField> request = new QueryRequest<>();
                request.addFields(getFields());
                request.addCondition(ConditionFunc.IN, SquirrelCourseMemberMappingConditionField.squirrelCourseId, courseIds.toArray());
                request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelMemberId, uid);
                QueryResponse<CourseMember> result = new QueryApi.Builder<CourseMember>()
                        .setRequest(request)
                        .setType(new TypeReference<QueryResponse<CourseMember>>() {})
                        .execute(ModelType.squirrelCourseMemberMapping);
                RxUtils.subscriberResult(subscriber, result);
            }
        });
    }

    public Flowable<List<CourseMember>> queryMyAll(Integer memberId) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCourseMemberMappingConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            // Nested columns are named by joining relation names with underscores; with default
            // enum toString this gives
            // "squirrelCourse_squirrelCourseChapters_squirrelCoursePackageId", the package id of
            // each chapter of the member's course.
            String packageIdField = SquirrelCourseMemberMappingTypeField.squirrelCourse + "_" +
                    SquirrelCourseTypeField.squirrelCourseChapters + "_" +
                    SquirrelCourseChapterTypeField.squirrelCoursePackageId;
            // Same underscore naming, reaching the id of each theme of the member's course.
            String themeIdField = SquirrelCourseMemberMappingTypeField.squirrelCourse + "_" +
                    SquirrelCourseTypeField.squirrelCourseThemes + "_" +
                    SquirrelCourseThemeTypeField.id;
            request.addFields(packageIdField, themeIdField);
            request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelMemberId, memberId);
            QueryResponse<CourseMember> result = new QueryApi.Builder<CourseMember>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<CourseMember>>() {})
                    .execute(ModelType.squirrelCourseMemberMapping);
            RxUtils.subscriberResult(subscriber, result);
        });
    }

    public Flowable<List<CourseMember>> query(Long uid, Date startDate, Date endDate) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCourseMemberMappingConditionField> request = new QueryRequest<>();
            String[] fields = getFields();
            String[] courseField = CourseRemoteDataSource.getFields();
            // The course columns are nested under squirrelCourse so each mapping carries its
            // course.
            fields = StringUtil.mergeArray(fields, SquirrelCourseMemberMappingTypeField.squirrelCourse, courseField);
            request.setFields(fields);
            request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelMemberId, uid);
            // Keeps mappings whose course start time lies between startDate and endDate, passed as
            // the two BETWEEN bounds.
            request.addCondition(ConditionFunc.BETWEEN, SquirrelCourseMemberMappingConditionField.squirrelCourse_startTime, startDate, endDate);
            QueryResponse<CourseMember> result = new QueryApi.Builder<CourseMember>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<CourseMember>>() {})
                    .execute(ModelType.squirrelCourseMemberMapping);
            RxUtils.subscriberResult(subscriber, result);
        });
    }

    @Override
    public Flowable<Long> count(Long memberId, Integer... role) {
        return RxUtils.create(subscriber -> {
            CountRequest<SquirrelCourseMemberMappingConditionField> request = new CountRequest<>();
            // The role varargs are cast to Object[] to form the IN list, e.g. count(7L, 1, 2)
            // counts mappings of member 7 whose role is 1 or 2.
            request.addCondition(ConditionFunc.IN, SquirrelCourseMemberMappingConditionField.role, (Object[]) role);
            request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelMemberId, memberId);
            // No TypeReference is set here because CountResponse is not generic.
            CountResponse result = new CountApi.Builder<SquirrelCourseMemberMappingConditionField>()
                    .setRequest(request)
                    .execute(ModelType.squirrelCourseMemberMapping);
            RxUtils.subscriberResult(subscriber, result);
        });
    }


    /**
     * Base columns shared by every query in this class: mapping id, course id, member id and role.
     */
    private String[] getFields() {
        return new String[]{SquirrelCourseMemberMappingTypeField.id.name(),
                SquirrelCourseMemberMappingTypeField.squirrelCourseId.name(),
                SquirrelCourseMemberMappingTypeField.squirrelMemberId.name(),
                SquirrelCourseMemberMappingTypeField.role.name()};
    }
}

/*
 * Course data from the remote query service. queryIndex lists online courses sorted by priority
 * and then startTime, query fetches courses by id, and modRecord writes a course's recording
 * fields back through ModApi. Both queries select getFields, which merges the plain course columns
 * from getCourseFields with the instructor's user columns from UserRemoteDataSource. Reads and the
 * update all target the squirrelCourse model, and their responses go through RxUtils helpers to
 * the subscriber.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.source.CourseDataSource;
import com.norvatec.college.data.source.Remote;
import com.norvatec.college.sal.thor.ModApi;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModRequest;
import com.norvatec.college.sal.thor.api.ModResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourse.SquirrelCourseConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourse.SquirrelCourseTypeField;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Remote
public class CourseRemoteDataSource implements CourseDataSource {
    @Override
    public Flowable<List<Course>> queryIndex(Integer... limits) {
        return RxUtils.create(subscriber -> {
            QueryRequest<SquirrelCourseConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            request.addCondition(ConditionFunc.EQ, SquirrelCourseConditionField.isOnline, true);
            // Priority is the primary sort key and startTime breaks ties; both pass false as the
            // direction flag.
            request.addOrderBy(SquirrelCourseTypeField.priority, false);
            request.addOrderBy(SquirrelCourseTypeField.startTime, false);
            // Unlike the package and theme sources, limits are passed on even when the caller gave
            // none.
            request.setLimits(limits);
            TypeReference<QueryResponse<Course>> type = new TypeReference<QueryResponse<Course>>() {
            };
            QueryResponse<Course> result = new QueryApi.Builder<>().setRequest(request)
                    .setType(type).execute(ModelType.squirrelCourse);
            RxUtils.subscriberResult(subscriber, result);
        });
    }

    @Override
    public Flowable<List<Course>> query(Collection<Long> ids) {
        // ids.toArray() is called directly, so ids must be non-null. An empty collection is not
        // short-circuited; it is sent as an IN condition with no values.
        return RxUtils.create(emitter -> {
            QueryRequest<SquirrelCourseConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            request.addCondition(ConditionFunc.IN, SquirrelCourseConditionField.id, ids.toArray());
            request.addOrderBy(SquirrelCourseTypeField.priority, false);
            request.addOrderBy(SquirrelCourseTypeField.startTime, false);
            TypeReference<QueryResponse<Course>> type = new TypeReference<QueryResponse<Course>>() {
            };
            QueryResponse<Course> result = new QueryApi.Builder<>().setRequest(request)
                    .setType(type).execute(ModelType.squirrelCourse);
            RxUtils.subscriberResult(emitter, result);
        });
    }

    /**
     * Only the four recording fields from wrapper2Map are written, keyed by the course's id.
     * RxUtils.subscriberFirstResult emits the first Course of the ModResponse, not a list.
     */
    public Flowable<Course> modRecord(Course course) {
        return RxUtils.create(emitter -> {
            ModRequest<SquirrelCourseTypeField> request = new ModRequest<>();
            request.setId(course.getId());
            // The field map decides which columns the update touches; columns not in the map are
            // not part of the request.
            request.setFields(wrapper2Map(course));
            TypeReference<ModResponse<Course>> type = new TypeReference<ModResponse<Course>>() {
            };
            ModResponse<Course> result = new ModApi.Builder<Course, SquirrelCourseTypeField>()
                    .addRequest(request)
                    .setType(type)
                    .execute(ModelType.squirrelCourse);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    /**
     * Every entry is added even when its getter returns null, since HashMap accepts null values,
     * so the map always holds exactly these four keys.
     */
    private Map<SquirrelCourseTypeField, Object> wrapper2Map(Course course) {
        Map<SquirrelCourseTypeField, Object> map = new HashMap<>();
        map.put(SquirrelCourseTypeField.recordStatus, course.getRecordStatus());
        map.put(SquirrelCourseTypeField.recordDuration, course.getRecordDuration());
        map.put(SquirrelCourseTypeField.squirrelCoursewareAction, course.getSquirrelCoursewareAction());
        map.put(SquirrelCourseTypeField.recordUrl, course.getRecordUrl());
        return map;
    }

    /**
     * The flat course columns without any nested relation. It is public and static so other
     * sources can reuse the list; getFields extends it with the instructor's user columns.
     */
    public static String[] getCourseFields() {
        return new String[]{
                SquirrelCourseTypeField.id.name(),
                SquirrelCourseTypeField.name.name(),
                SquirrelCourseTypeField.image.name(),
                SquirrelCourseTypeField.isOnline.name(),
                SquirrelCourseTypeField.price.name(),
                SquirrelCourseTypeField.originPrice.name(),
                SquirrelCourseTypeField.startTime.name(),
                SquirrelCourseTypeField.endTime.name(),
                SquirrelCourseTypeField.instructorId.name(),
                SquirrelCourseTypeField.desc.name(),
                SquirrelCourseTypeField.tip.name(),
                SquirrelCourseTypeField.payedCnt.name(),
                SquirrelCourseTypeField.status.name(),
                SquirrelCourseTypeField.squirrelCourseLiveId.name(),
                SquirrelCourseTypeField.squirrelCourseType.name(),
                SquirrelCourseTypeField.recordStatus.name(),
                SquirrelCourseTypeField.recordDuration.name(),
                SquirrelCourseTypeField.talkStatus.name(),
                SquirrelCourseTypeField.priority.name(),
                SquirrelCourseTypeField.addTime.name()
        };
    }

    /**
     * StringUtil.mergeArray joins the course columns with the user columns under the instructor
     * relation, so each Course comes back with its instructor's details. queryIndex and query both
     * select this list.
     */
    static String[] getFields() {
        String[] fields = getCourseFields();
        String[] user = UserRemoteDataSource.getFields();
        return StringUtil.mergeArray(fields, SquirrelCourseTypeField.instructor, user);
    }
}

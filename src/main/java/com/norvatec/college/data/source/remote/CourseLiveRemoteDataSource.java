/*
 * Looks up the live-session record of one course through the query API, filtering by course id. It
 * selects the course id, courseware action and the playback and recording URL columns listed in
 * getFields. The response goes to RxUtils.subscriberFirstResult, and the Flowable carries a single
 * CourseLive rather than a list.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseLive;
import com.norvatec.college.data.source.CourseLiveDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourseLive.SquirrelCourseLiveConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseLive.SquirrelCourseLiveTypeField;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;

public class CourseLiveRemoteDataSource implements CourseLiveDataSource {


    @Override
    public Flowable<CourseLive> getCourseLive(Long courseId) {
        return RxUtils.create(emitter -> {
            QueryRequest<SquirrelCourseLiveConditionField> request = new QueryRequest<>();
            request.addFields(getFields());
            // The filter is the course id, so the lookup is per course rather than by the live
            // record's own id.
            request.addCondition(ConditionFunc.EQ, SquirrelCourseLiveConditionField.squirrelCourseId, courseId);
            QueryResponse<CourseLive> result = new QueryApi.Builder<CourseLive>()
                    .setRequest(request)
                    .setType(new TypeReference<QueryResponse<CourseLive>>() {})
                    .execute(ModelType.squirrelCourseLive);
            RxUtils.subscriberFirstResult(emitter, result);
        });
    }

    /**
     * Only the columns listed here are selected, so a new CourseLive field read from the server
     * needs an entry here too.
     */
    private String[] getFields() {
        return new String[]{SquirrelCourseLiveTypeField.squirrelCourseId.name(),
                SquirrelCourseLiveTypeField.squirrelCoursewareAction.name(),
                SquirrelCourseLiveTypeField.m3u8PlaybackUrl.name(),
                SquirrelCourseLiveTypeField.isMp4Ready.name(),
                SquirrelCourseLiveTypeField.mp4PlaybackUrl.name(),
                SquirrelCourseLiveTypeField.recordUrl.name()
        };
    }
}

/*
 * Loads the courseware items of one course from the remote query API and merges each video item
 * into the item just before it. The query runs inside RxUtils.create and goes through QueryApi
 * against the squirrelCourseware model, and RxUtils.subscriberResult hands the response to the
 * emitter. The list that comes out of that is mapped through mergePPT. mergePPT rewrites the list
 * in place, so it relies on the order that the query requests.
 */
package com.norvatec.college.data.source.remote;

import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.data.bean.CourseWare;
import com.norvatec.college.data.source.CourseWareDataSource;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourseware.SquirrelCoursewareConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseware.SquirrelCoursewareTypeField;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.List;

public class CourseWareRemoteDataSource implements CourseWareDataSource {

    @Override
    public Flowable<List<CourseWare>> queryCourseWare(Long courseId) {
        Flowable<List<CourseWare>> flowable = RxUtils.create(emitter -> {
            QueryRequest<SquirrelCoursewareConditionField> request =
                    new QueryRequest<>();
            request.addFields(getFields());

            // Sorted by position, first slide first, with id as tie-break, because mergePPT pairs
            // each item only with its direct neighbour in this order.
            request.addOrderBy(SquirrelCoursewareTypeField.position, true);
            // The second ordering key only matters among rows with equal position, and it keeps
            // their order fixed, so the pairing in mergePPT gives the same result on every load.
            request.addOrderBy(SquirrelCoursewareTypeField.id, false);
            request.addCondition(ConditionFunc.EQ, SquirrelCoursewareConditionField.squirrelCourseId, courseId);

            // The anonymous TypeReference keeps the generic type QueryResponse<CourseWare> at
            // runtime, so fastjson can build CourseWare objects. The execute call returns its
            // result directly, on the thread that subscribed.
            QueryResponse<CourseWare> result =
                    new QueryApi.Builder<CourseWare>()
                            .setRequest(request)
                            .setType(new TypeReference<QueryResponse<CourseWare>>() {
                            })
                            .execute(ModelType.squirrelCourseware);
            RxUtils.subscriberResult(emitter, result);
        });

        // mergePPT is applied to whatever list reaches onNext, which can be empty.
        return flowable.map(mergePPT());
    }

    /**
     * 将课件中的PPT 和 视频融合在一起
     */
    private Function<List<CourseWare>, List<CourseWare>> mergePPT() {
        // The same list object is changed and returned. The item before a video takes the type,
        // URL, length and id of that video. For example, [A slide, B video, C slide, D video, E
        // video] becomes [A video(B), C video(D), E video]. After C takes D, the index passes the
        // last pair, so E stays on its own. A video followed by a video is overwritten in the same
        // way.
        return courseWares -> {
            if (!CollectionUtils.isEmpty(courseWares)) {
                // Rows are collected here and removed only after the loop, because removing them
                // inside the loop would shift the indexes that get(i + 1) depends on.
                List<CourseWare> toRemove = new LinkedList<>();
                // The bound size - 1 guarantees that next exists, so a one-item list passes
                // through unchanged. The extra i++ skips the absorbed video, so it is never paired
                // again as an item.
                for (int i = 0; i < courseWares.size() - 1; i++) {
                    CourseWare item = courseWares.get(i);
                    CourseWare next = courseWares.get(i + 1);

                    if (next.getType() == CourseWare.TYPE_VIDEO) {
                        item.setType(CourseWare.TYPE_VIDEO);
                        item.setVideoUrl(next.getVideoUrl());
                        item.setVideoLength(next.getVideoLength());
                        item.setVideoWareId(next.getId());
                        toRemove.add(next);
                        i++;
                    }
                }

                courseWares.removeAll(toRemove);
            }
            return courseWares;
        };
    }

    /**
     * These are the columns requested from the server. mergePPT reads id, type, videoUrl and
     * videoLength, so removing any of them would empty the merged fields.
     */
    private String[] getFields() {
        return new String[]{
                SquirrelCoursewareTypeField.id.name(),
                SquirrelCoursewareTypeField.type.name(),
                SquirrelCoursewareTypeField.position.name(),
                SquirrelCoursewareTypeField.videoLength.name(),
                SquirrelCoursewareTypeField.videoSize.name(),
                SquirrelCoursewareTypeField.videoUrl.name(),
                SquirrelCoursewareTypeField.squirrelCourseId.name(),
                SquirrelCoursewareTypeField.imageUrl.name()
        };
    }

}

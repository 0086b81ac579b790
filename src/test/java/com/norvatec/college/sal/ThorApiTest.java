/*
 * Drives the app's thor builders directly against the test server. It covers QueryApi with
 * conditions, fields, ordering, limits and nested relations, paging beyond 800 rows, CountApi, and
 * AddApi, ModApi and DelApi each checked by a follow-up query. It also covers one write task that
 * deletes and then adds. Two tests put a rebuilt client into NetThorHelper's private field by
 * reflection to rewrite the request or the response. The last test checks how RxUtils reports a
 * failed response. seedQuestion and questions work on a course id unique to each test, so the
 * tests never see each other's rows.
 */
package com.norvatec.college.sal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseQuestion;
import com.norvatec.college.data.source.remote.AccountRemoteDataSource;
import com.norvatec.college.sal.blink.NetThorHelper;
import com.norvatec.college.sal.commom.SalException;
import com.norvatec.college.sal.thor.AbsModTask;
import com.norvatec.college.sal.thor.AddApi;
import com.norvatec.college.sal.thor.CountApi;
import com.norvatec.college.sal.thor.DelApi;
import com.norvatec.college.sal.thor.ModApi;
import com.norvatec.college.sal.thor.QueryApi;
import com.norvatec.college.sal.thor.api.AddRequest;
import com.norvatec.college.sal.thor.api.AddResponse;
import com.norvatec.college.sal.thor.api.ConditionFunc;
import com.norvatec.college.sal.thor.api.CountRequest;
import com.norvatec.college.sal.thor.api.CountResponse;
import com.norvatec.college.sal.thor.api.DelRequest;
import com.norvatec.college.sal.thor.api.DelResponse;
import com.norvatec.college.sal.thor.api.ModRequest;
import com.norvatec.college.sal.thor.api.ModResponse;
import com.norvatec.college.sal.thor.api.ModelType;
import com.norvatec.college.sal.thor.api.QueryRequest;
import com.norvatec.college.sal.thor.api.QueryResponse;
import com.norvatec.college.sal.thor.api.squirrelCourse.SquirrelCourseConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourse.SquirrelCourseTypeField;
import com.norvatec.college.sal.thor.api.squirrelCourseMemberMapping.SquirrelCourseMemberMappingConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseQuestion.SquirrelCourseQuestionConditionField;
import com.norvatec.college.sal.thor.api.squirrelCourseQuestion.SquirrelCourseQuestionTypeField;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import com.norvatec.college.sal.thor.api.ThorError;
import com.norvatec.college.utils.rx.RxUtils;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;

/**
 * The thor calls through the app's QueryApi/CountApi/AddApi/ModApi/DelApi builders against the
 * backend replacement, and the request check the server makes on every call.
 */
public class ThorApiTest extends AppTestCase {

    @Test
    public void queryAppliesConditionsFieldsOrderAndLimitsWithNestedRelations() throws Exception {
        // IN picks courses 103, 105, 106 and 108, and EQ keeps only the online ones. Field names
        // reach into relations with an underscore, as in instructor_realName.
        QueryRequest<SquirrelCourseConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.IN, SquirrelCourseConditionField.id, 103, 105, 106, 108);
        request.addCondition(ConditionFunc.EQ, SquirrelCourseConditionField.isOnline, true);
        request.setFields("id", "name", "price", "instructor_realName", "squirrelCourseThemes_name");
        request.addOrderBy(SquirrelCourseTypeField.price, false);
        request.setLimits(1, 2);

        List<Course> courses = new QueryApi.Builder<>().setRequest(request)
                .setType(new TypeReference<QueryResponse<Course>>() {
                }).execute(ModelType.squirrelCourse).getData();

        // By price descending: 105 (29.9), 106 (15), 108 (5), 103 (0); [1, 2] gives 106 and 108.
        assertEquals(2, courses.size());
        assertEquals(Long.valueOf(106), courses.get(0).getId());
        assertEquals(Long.valueOf(108), courses.get(1).getId());
        assertEquals("王明", courses.get(0).getInstructor().getRealName());
        assertEquals("李华", courses.get(1).getInstructor().getRealName());
        assertEquals("互动直播课", courses.get(0).getSquirrelCourseThemes().get(0).getName());
        assertEquals("往期回放", courses.get(1).getSquirrelCourseThemes().get(0).getName());
        // startTime was not among the requested fields, so it comes back null.
        assertNull(courses.get(0).getStartTime());
    }

    @Test
    public void queryWithoutLimitsMergesPagesOf800() throws Exception {
        // 850 rows is more than one 800-row page, so a query with no limits needs a second page.
        // The id set shows the merged pages do not overlap.
        for (int i = 0; i < 850; i++) {
            JSONObject row = new JSONObject();
            row.put("squirrelCourseId", 9901);
            row.put("question", "q" + i);
            Host.server().put("squirrelCourseQuestion", row);
        }
        QueryRequest<SquirrelCourseQuestionConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, SquirrelCourseQuestionConditionField.squirrelCourseId, 9901);

        List<CourseQuestion> questions = new QueryApi.Builder<>().setRequest(request)
                .setType(new TypeReference<QueryResponse<CourseQuestion>>() {
                }).execute(ModelType.squirrelCourseQuestion).getData();

        Set<Integer> ids = new HashSet<>();
        for (CourseQuestion question : questions) {
            ids.add(question.getId());
        }
        assertEquals(850, questions.size());
        assertEquals(850, ids.size());
    }

    @Test
    public void countCountsTheMatchingRows() throws Exception {
        // The expected count comes from the server's own rows, and it must be at least 3 so an
        // empty match cannot pass.
        long expected = Host.server().rows("squirrelCourseMemberMapping").stream()
                .filter(row -> row.getLongValue("squirrelMemberId") == 3).count();
        CountRequest<SquirrelCourseMemberMappingConditionField> request = new CountRequest<>();
        request.addCondition(ConditionFunc.EQ, SquirrelCourseMemberMappingConditionField.squirrelMemberId, 3);

        CountResponse response = new CountApi.Builder<SquirrelCourseMemberMappingConditionField>()
                .setRequest(request).execute(ModelType.squirrelCourseMemberMapping);

        assertEquals(200, response.getStatus());
        assertTrue(expected >= 3);
        assertEquals(Long.valueOf(expected), response.getData());
    }

    @Test
    public void addThenGetSeesTheNewRow() throws Exception {
        AddRequest<SquirrelCourseQuestionTypeField> add = new AddRequest<>();
        Map<SquirrelCourseQuestionTypeField, Object> fields = new HashMap<>();
        fields.put(SquirrelCourseQuestionTypeField.squirrelCourseId, 9902L);
        fields.put(SquirrelCourseQuestionTypeField.question, "新题");
        fields.put(SquirrelCourseQuestionTypeField.answer, "A");
        add.setFields(fields);
        AddResponse<CourseQuestion> added = new AddApi.Builder<CourseQuestion, SquirrelCourseQuestionTypeField>()
                .addRequest(add).setType(new TypeReference<AddResponse<CourseQuestion>>() {
                }).execute(ModelType.squirrelCourseQuestion);
        // The add response's data is keyed by position as a string, "0" for the first added row.
        Integer id = added.getData().get("0").getId();

        List<CourseQuestion> found = questions(9902);
        assertEquals(1, found.size());
        assertEquals(id, found.get(0).getId());
        assertEquals("新题", found.get(0).getQuestion());
    }

    @Test
    public void modChangesTheRow() throws Exception {
        // seedQuestion writes to the server directly and reads the row back through QueryApi to
        // learn its id.
        long id = seedQuestion(9903, "旧题");
        ModRequest<SquirrelCourseQuestionTypeField> mod = new ModRequest<>();
        mod.setId(id);
        Map<SquirrelCourseQuestionTypeField, Object> fields = new HashMap<>();
        fields.put(SquirrelCourseQuestionTypeField.question, "改过的题");
        mod.setFields(fields);

        ModResponse<CourseQuestion> response = new ModApi.Builder<CourseQuestion, SquirrelCourseQuestionTypeField>()
                .addRequest(mod).setType(new TypeReference<ModResponse<CourseQuestion>>() {
                }).execute(ModelType.squirrelCourseQuestion);

        assertEquals(200, response.getStatus());
        assertEquals("改过的题", questions(9903).get(0).getQuestion());
    }

    @Test
    public void delRemovesTheRow() throws Exception {
        long id = seedQuestion(9904, "要删的题");

        DelResponse response = new DelApi.Builder<SquirrelCourseQuestionTypeField>()
                .addRequest(new DelRequest<SquirrelCourseQuestionTypeField>(id)).execute(ModelType.squirrelCourseQuestion);

        // The delete response's data is keyed by the removed row's id.
        assertTrue(response.getData().containsKey(id));
        assertTrue(questions(9904).isEmpty());
    }

    @Test
    public void badSignatureIsRefusedAndReachesTheClientAsTokenError() throws Exception {
        NetThorHelper helper = NetThorHelper.getInstance();
        // Appends an interceptor that overwrites the signature header, then stores the rebuilt
        // client in the singleton's private client field. The remote data source's call therefore
        // goes out with that header.
        OkHttpClient forging = helper.getClient().newBuilder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().header("signature", Base64.getEncoder().encodeToString(new byte[64])).build()))
                .build();
        Field client = NetThorHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(helper, forging);

        TestSubscriber<?> subscriber = new AccountRemoteDataSource().queryById(3L).test();
        subscriber.awaitTerminalEvent();

        // The server's refusal arrives as an RxException with CODE_TOKEN_ERROR. Its cause is the
        // SalException carrying the server's code 100 and its message.
        Throwable error = subscriber.errors().get(0);
        assertEquals(RxException.CODE_TOKEN_ERROR, ((RxException) error).getCode());
        assertEquals(100, ((SalException) error.getCause()).getCode());
        assertEquals("UNAUTHORIZED REQUEST!", error.getCause().getMessage());
    }

    @Test
    public void aQueryAnsweredWithAnEmptyBodyComesBackAsAFailure() throws Exception {
        NetThorHelper helper = NetThorHelper.getInstance();
        // Passes the real request through but returns an empty body of the same content type. The
        // original body is closed first so its connection is released.
        OkHttpClient emptying = helper.getClient().newBuilder().addInterceptor(chain -> {
            okhttp3.Response answer = chain.proceed(chain.request());
            MediaType type = answer.body().contentType();
            answer.body().close();
            return answer.newBuilder().body(ResponseBody.create(type, "")).build();
        }).build();
        Field client = NetThorHelper.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(helper, emptying);
        QueryRequest<SquirrelCourseConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, SquirrelCourseConditionField.id, 101);

        QueryResponse<Course> response = new QueryApi.Builder<>().setRequest(request)
                .setType(new TypeReference<QueryResponse<Course>>() {
                }).execute(ModelType.squirrelCourse);

        // An empty body must become a non-200 status with an empty, non-null data list rather than
        // an exception.
        assertNotEquals(200, response.getStatus());
        assertTrue(response.getData().isEmpty());
    }

    @Test
    public void aPagedQueryRunAgainStillMergesEveryPage() throws Exception {
        for (int i = 0; i < 850; i++) {
            JSONObject row = new JSONObject();
            row.put("squirrelCourseId", 9905);
            row.put("question", "q" + i);
            Host.server().put("squirrelCourseQuestion", row);
        }
        QueryRequest<SquirrelCourseQuestionConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, SquirrelCourseQuestionConditionField.squirrelCourseId, 9905);
        // The same builder runs twice, and the second run must again return all 850 rows. Paging
        // state from the first run must not carry over.
        QueryApi.Builder<CourseQuestion> builder = new QueryApi.Builder<>().setRequest(request)
                .setType(new TypeReference<QueryResponse<CourseQuestion>>() {
                });

        List<CourseQuestion> first = builder.execute(ModelType.squirrelCourseQuestion).getData();
        List<CourseQuestion> second = builder.execute(ModelType.squirrelCourseQuestion).getData();

        assertEquals(850, first.size());
        assertEquals(850, second.size());
    }

    @Test
    public void oneWriteTaskDeletesThenAddsEachAtItsOwnEndpoint() throws Exception {
        long id = seedQuestion(9906, "先删的题");
        // One instance deletes the seeded row and then adds a new one. Only the new question may
        // be left, so each request has to reach its own endpoint.
        QuestionWrites task = new QuestionWrites();
        task.setModelType(ModelType.squirrelCourseQuestion);
        AddRequest<SquirrelCourseQuestionTypeField> add = new AddRequest<>();
        Map<SquirrelCourseQuestionTypeField, Object> fields = new HashMap<>();
        fields.put(SquirrelCourseQuestionTypeField.squirrelCourseId, 9906L);
        fields.put(SquirrelCourseQuestionTypeField.question, "后加的题");
        add.setFields(fields);

        task.delete(id);
        task.add(add);

        List<CourseQuestion> left = questions(9906);
        assertEquals(1, left.size());
        assertEquals("后加的题", left.get(0).getQuestion());
    }

    /** A write task that deletes and adds with one instance, as AbsModTask lets its subclasses do. */
    private static class QuestionWrites extends AbsModTask<SquirrelCourseQuestionTypeField> {
        /**
         * commandDel and commandAdd take arrays of requests. The raw generic array creation is
         * what needs the unchecked suppression.
         */
        @SuppressWarnings("unchecked")
        void delete(long id) throws Exception {
            commandDel(new DelRequest[]{new DelRequest<SquirrelCourseQuestionTypeField>(id)});
        }

        @SuppressWarnings("unchecked")
        void add(AddRequest<SquirrelCourseQuestionTypeField> request) throws Exception {
            commandAdd(new AddRequest[]{request});
        }
    }

    /**
     * Returns the first question found for courseId, so the course id must have no other rows.
     */
    private static long seedQuestion(long courseId, String question) throws Exception {
        JSONObject row = new JSONObject();
        row.put("squirrelCourseId", courseId);
        row.put("question", question);
        Host.server().put("squirrelCourseQuestion", row);
        return questions(courseId).get(0).getId();
    }

    private static List<CourseQuestion> questions(long courseId) throws Exception {
        QueryRequest<SquirrelCourseQuestionConditionField> request = new QueryRequest<>();
        request.addCondition(ConditionFunc.EQ, SquirrelCourseQuestionConditionField.squirrelCourseId, courseId);
        return new QueryApi.Builder<>().setRequest(request)
                .setType(new TypeReference<QueryResponse<CourseQuestion>>() {
                }).execute(ModelType.squirrelCourseQuestion).getData();
    }


    @Test
    public void aFailedQueryWithNoRowsSignalsTheServersErrorAndOnlyThat() throws Exception {
        // A hand-built response with status 500, an error message and no data goes to
        // subscriberFirstResult without any network call.
        QueryResponse<Course> response = new QueryResponse<>();
        response.setStatus(500);
        ThorError error = new ThorError();
        error.setErrorMessage("服务器错误");
        response.setError(error);

        List<Throwable> undelivered = new ArrayList<>();
        // Swaps the global RxJava handler for a list, so an error emitted after the stream has
        // already ended is caught and fails the test. finally restores the previous handler.
        Consumer<? super Throwable> previous = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            TestSubscriber<Course> subscriber =
                    RxUtils.<Course>create(e -> RxUtils.subscriberFirstResult(e, response)).test();
            subscriber.assertNoValues();
            // Expects exactly one error, with CODE_UNKNOWN and a message starting with the
            // server's error text, and no value before it.
            subscriber.assertError(t -> t instanceof RxException
                    && ((RxException) t).getCode() == RxException.CODE_UNKNOWN
                    && t.getMessage().startsWith("服务器错误"));
            assertTrue(undelivered.toString(), undelivered.isEmpty());
        } finally {
            RxJavaPlugins.setErrorHandler(previous);
        }
    }
}

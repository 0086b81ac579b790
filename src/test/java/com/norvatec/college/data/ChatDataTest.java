/*
 * Each test signs in the shared student, reads through a repository, then cuts the network or
 * reads again and checks what the account database's DAOs hold. byMessageId keys messages by id,
 * so the checks do not depend on the order queryAllMessages returns them.
 */
package com.norvatec.college.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.dao.helper.AccountDBHelper;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.data.bean.SampleRedis;
import com.norvatec.college.data.source.IMMessageRepository;
import com.norvatec.college.data.source.SampleRedisRepository;

import org.junit.Test;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live-room chat history and the key/value store, both kept in the signed-in user's database.
 */
public class ChatDataTest extends AppTestCase {

    /**
     * A repeated message id overwrites the earlier entry, so the map size counts distinct ids.
     */
    static Map<String, IMMessage> byMessageId(List<IMMessage> messages) {
        Map<String, IMMessage> map = new HashMap<>();
        for (IMMessage message : messages) {
            map.put(message.getMessageId(), message);
        }
        return map;
    }

    @Test
    public void historyIsSyncedIntoTheUserDatabaseAndReadBackWithSendersAndReplies() throws Exception {
        Host.signIn(CourseDataTest.STUDENT);

        List<IMMessage> online = IMMessageRepository.create().queryAllMessages(103L, null).blockingFirst();
        // Once the network is down, the same query can only be served from the seven rows the
        // first call stored.
        CourseDataTest.networkDown();
        Map<String, IMMessage> offline = byMessageId(IMMessageRepository.create().queryAllMessages(103L, null).blockingFirst());

        assertEquals(7, online.size());
        assertEquals(7, AccountDBHelper.getInstance().getSession().getIMMessageDao().count());
        assertEquals(7, offline.size());
        IMMessage reply = offline.get("seed-103-5");
        assertEquals("李华", reply.getCourseMember().getSquirrelMember().getRealName());
        assertEquals(Long.valueOf(3000), reply.getAudioLength());
        assertEquals("老师，异分母的分数怎么通分？", reply.getReplyImMessage().getContent());
        assertEquals("张三", offline.get("seed-103-4").getCourseMember().getSquirrelMember().getRealName());
        assertEquals(Integer.valueOf(99), offline.get("seed-103-7").getCourseMember().getRole());
        // The sync also leaves a last-query-time entry for course 103 in the key/value store.
        assertFalse(SampleRedisRepository.create().getSync("course_message_last_query_time_by_id_103").isEmpty());
    }

    @Test
    public void keyValueStoreKeepsValuesUntilTheirDeadline() throws Exception {
        Host.signIn(CourseDataTest.STUDENT);
        SampleRedisRepository store = SampleRedisRepository.create();

        store.putSync(SampleRedis.create("read_position_103", "seed-103-4"));
        // Its deadline is one second in the past. Reads of it must give the empty string, the same
        // as for a key never put, and the DAO count of 1 expects only the live row to remain.
        store.put("stale", "old", new Date(System.currentTimeMillis() - 1000)).blockingFirst();

        assertEquals("seed-103-4", SampleRedisRepository.create().getSync("read_position_103"));
        assertEquals("seed-103-4", store.get("read_position_103").blockingFirst());
        assertEquals("", store.get("stale").blockingFirst());
        assertEquals("", store.getSync("stale"));
        assertEquals("", store.get("never_put").blockingFirst());
        assertEquals(1, AccountDBHelper.getInstance().getSession().getSampleRedisDao().count());
    }
}

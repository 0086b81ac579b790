/*
 * Drives three client paths against the server that Host provides: captcha sign-in through
 * AccountRemoteDataSource and the raw UcApi builder, a beacon through NetBlinkExecutor, and a file
 * upload through UpLoadFileHelper. Each test checks the result against what Host.server() holds,
 * such as its stored rows, its issued captchas or its served files, and not only against what the
 * client call returns. In the captcha tests, resetCaptchas comes first, then getCaptcha for the
 * phone, and only then is lastCaptcha read.
 */
package com.norvatec.college.sal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.data.bean.Operator;
import com.norvatec.college.data.source.remote.AccountRemoteDataSource;
import com.norvatec.college.sal.blink.BlinkAction;
import com.norvatec.college.sal.blink.BlinkFunction;
import com.norvatec.college.sal.blink.NetBlinkExecutor;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.UcAction;
import com.norvatec.college.sal.uc.UcApi;
import com.norvatec.college.sal.uc.UcModelType;
import com.norvatec.college.sal.uc.UcResponse;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;
import com.norvatec.college.sal.uc.user.LoginType;
import com.norvatec.college.sal.uc.user.UserTypeField;
import com.norvatec.college.utils.UpLoadFileHelper;
import com.norvatec.college.utils.rx.RxException;

import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/**
 * The user centre (captcha sign-in) through the app's UcApi builders, the beacon through
 * NetBlinkExecutor, and a Qiniu upload through UpLoadFileHelper, against the backend replacement.
 */
public class UcBlinkUploadTest extends AppTestCase {

    private static final String PHONE = "13800000003";

    @Test
    public void captchaRoundTripSignsIn() throws Exception {
        // Clearing captchas first makes the code read back below belong to this test's own
        // request.
        Host.server().resetCaptchas();
        AccountRemoteDataSource remote = new AccountRemoteDataSource();

        assertEquals("验证码获取成功", remote.getCaptcha(PHONE, CaptchaStyle.sms).blockingFirst());
        // The code the server issued is read back from the server and passed to login, so the
        // round trip needs no message delivery.
        Operator operator = remote.login(Role.squirrel, PHONE, Host.server().lastCaptcha(PHONE)).blockingFirst();

        assertEquals(Long.valueOf(3), operator.getOptId());
        assertEquals(PHONE, operator.getUsername());
    }

    @Test
    public void wrongCaptchaIsRefusedWith102() throws Exception {
        Host.server().resetCaptchas();
        AccountRemoteDataSource remote = new AccountRemoteDataSource();
        remote.getCaptcha(PHONE, CaptchaStyle.sms).blockingFirst();
        // This picks a code that always differs from the issued one: if the server issued 0000 the
        // test sends 1111, otherwise it sends 0000.
        String wrong = "0000".equals(Host.server().lastCaptcha(PHONE)) ? "1111" : "0000";

        // The same wrong code is sent twice. The raw UcApi builder shows the server's status and
        // error code, and AccountRemoteDataSource shows how that failure reaches its subscriber.
        UcResponse<Operator> response = new UcApi.Builder<Operator, UserTypeField>()
                .addParam(UserTypeField.role, Role.squirrel.name())
                .addParam(UserTypeField.username, PHONE)
                .addParam(UserTypeField.captcha, wrong)
                .addParam(UserTypeField.loginType, LoginType.CAPTCHA)
                .setType(new TypeReference<UcResponse<Operator>>() {
                }).execute(UcModelType.user, UcAction.fetch);
        TestSubscriber<Operator> login = remote.login(Role.squirrel, PHONE, wrong).test();
        // This blocks until login errors or completes, so errors() is filled before the asserts
        // run.
        login.awaitTerminalEvent();

        assertEquals(1, response.getStatus());
        assertEquals(102, response.getErrorCode());
        // The raw reply carries status 1 and error code 102, while the data-source path ends in an
        // RxException with CODE_UC_CAPTCHA_ERROR and emits no Operator.
        assertEquals(RxException.CODE_UC_CAPTCHA_ERROR, ((RxException) login.errors().get(0)).getCode());
        login.assertNoValues();
    }

    @Test
    public void blinkExecReachesTheBeacon() throws Exception {
        // Counting the existing rows first lets the test tell its own beacon apart from any sent
        // earlier.
        int before = Host.server().rows("blink").size();

        NetBlinkExecutor.getInstance().exec("42", constant(BlinkFunction.class), constant(BlinkAction.class),
                "course 101", "opened");
        // The beacon is not stored before exec returns, so the test polls the row count up to 100
        // times at 20 ms (about two seconds) and stops as soon as one row is added.
        for (int i = 0; i < 100 && Host.server().rows("blink").size() == before; i++) {
            Thread.sleep(20);
        }

        List<JSONObject> rows = Host.server().rows("blink");
        assertEquals(before + 1, rows.size());
        JSONObject beacon = rows.get(rows.size() - 1);
        assertEquals("42", beacon.getString("opt"));
        // The space in the target "course 101" arrives as an underscore.
        assertEquals("course_101", beacon.getString("target"));
        assertEquals("opened", beacon.getString("value"));
        // The context must be 36 hex digits or hyphens (the shape of a UUID string), a colon, a
        // non-empty part, another colon and an optional tail. The actual value is the failure
        // message.
        assertTrue(beacon.getString("context"), beacon.getString("context").matches("[0-9a-f-]{36}:.+:.*"));
    }

    @Test
    public void qiniuUploadArrivesAtTheServer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.bin");
        byte[] bytes = new byte[20000];
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is i*31 cut to eight bits, so for example i=9 gives 279, which is stored
            // as 23. A varying pattern makes shifted or cut data show up in the byte compare.
            bytes[i] = (byte) (i * 31);
        }
        Files.write(file.toPath(), bytes);
        // The nanoTime in the key keeps repeated runs from writing to a key that already exists on
        // the server.
        String key = "test/upload-" + System.nanoTime() + ".bin";

        TestSubscriber<Double> upload = UpLoadFileHelper.getInstance().syncFile(key, file.getAbsolutePath()).test();
        // This settles at most 50 times and leaves the loop early once the upload completes or
        // fails.
        for (int i = 0; i < 50 && upload.completions() == 0 && upload.errorCount() == 0; i++) {
            Host.settle();
        }

        upload.assertNoErrors();
        upload.assertComplete();
        // The stored file is fetched back over HTTP under the server's files path and must equal
        // the bytes written.
        try (InputStream in = new URL(Host.server().baseUrl() + "/files/" + key).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /**
     * BlinkFunction and BlinkAction have no constants (nothing in the app sends a beacon yet), so
     * the test makes an instance the way the JVM would, with no name.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Enum<E>> E constant(Class<E> type) throws Exception {
        // Reflection reads the Unsafe singleton from its private theUnsafe field. allocateInstance
        // then creates the object without running any constructor, so the enum value has ordinal 0
        // and every field at its default.
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        return (E) unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type);
    }
}

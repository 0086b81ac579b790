/*
 * Exercises sign-in and sign-out end to end: the phone and captcha form of LoginActivity, the
 * profile form of UserInfoModActivity, the forced re-login from the home screen and the sign-out
 * from the me tab, all against the test backend held by Host. Captchas are read back from the
 * backend with lastCaptcha, so the tests type the code the server issued. Results that arrive
 * later are awaited with waitFor, which settles the main looper until the condition holds or a
 * wall-clock limit passes. imSend and pushArrives probe the IM connection and the push alias that
 * signing in sets up and signing out removes. Two tests that edit member 4 put the saved row back
 * in a finally block.
 */
package com.norvatec.college.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.BuildConfig;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.common.AccountHelper;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.ui.user.login.LoginActivity;
import com.norvatec.college.ui.user.mod.UserInfoModActivity;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Issue 6: sign in with phone and captcha, the first-time and completed profile, the forced
 * re-login and the sign-out, through the app's own screens against the backend replacement.
 */
public class SignInTest extends AppTestCase {

    @Test
    public void validPhoneAsksForSmsOrVoiceCodeAndBothButtonsCountDown() throws Exception {
        LoginActivity login = Host.start(new Intent(app(), LoginActivity.class));
        TextView sms = login.findViewById(R.id.captcha_msg_btn);
        TextView voice = login.findViewById(R.id.captcha_voice_btn);
        Host.click(sms);
        // With the phone field empty the click yields the phone-format toast instead of a code
        // request.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = "13800000001";
        type(login, R.id.phone_edt, "1380000");
        // Seven digits keep both code buttons disabled; the full eleven enable them.
        assertFalse(sms.isEnabled() || voice.isEnabled());
        type(login, R.id.phone_edt, phone);
        assertTrue(sms.isEnabled() && voice.isEnabled());
        // Resetting makes code(phone) null until this click's code reaches the backend, so the
        // wait below sees only the new code.
        Host.server().resetCaptchas();
        Host.click(voice);
        assertTrue(waitFor(() -> code(phone) != null, 5000));
        Host.advance(1000);
        assertFalse(sms.isEnabled() || voice.isEnabled());
        // One simulated second in, the SMS label counts 59 seconds and both buttons are disabled,
        // so a voice request also blocks SMS.
        assertEquals("59秒后重新发送", sms.getText().toString());
        Host.advance(60_000);
        // After another 60 seconds the countdown is over and both buttons return with the original
        // label.
        assertTrue(sms.isEnabled() && voice.isEnabled());
        assertEquals("获取验证码", sms.getText().toString());

        // Three SMS codes today already: the fourth is refused (102) and a voice code is offered.
        Host.server().resetCaptchas();
        AccountRepository repository = AccountRepository.create();
        for (int i = 0; i < 3; i++) {
            // blockingFirst makes each request and login finish before the next, so the backend
            // has counted three SMS codes for this phone before the screen asks.
            repository.getCaptcha(phone, CaptchaStyle.sms).blockingFirst();
            repository.login(Role.squirrel, phone, Host.server().lastCaptcha(phone)).blockingFirst();
        }
        Host.click(sms);
        // The refusal shows as a dialog offering a voice code; confirming it requests one, and the
        // countdown below shows it went out.
        Dialog offer = dialogWith("请使用语音验证码");
        Host.click(offer.findViewById(R.id.dialog_confirm_tv));
        assertTrue(waitFor(() -> code(phone) != null, 5000));
        Host.advance(1000);
        assertFalse(sms.isEnabled() || voice.isEnabled());
    }

    @Test
    public void printedCodeSignsInMemberWithIMPushAliasAndOwnDatabase() throws Exception {
        LoginActivity login = askCode("13800000003");
        // A code of only spaces is refused on the device with the input toast, before any request.
        type(login, R.id.checkcode_edt, "  ");
        Host.click(login.findViewById(R.id.login_btn));
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String code = code("13800000003");
        // Picks a code sure to differ from the real one: 1111 if the server issued 0000, else
        // 0000.
        type(login, R.id.checkcode_edt, "0000".equals(code) ? "1111" : "0000");
        Host.click(login.findViewById(R.id.login_btn));
        // The server's refusal reaches the user as a toast carrying error code 103, and no account
        // is stored.
        assertTrue(waitFor(() -> "验证码错误 103".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(AccountHelper.getInstance().hasLogin());

        type(login, R.id.checkcode_edt, code);
        Host.click(login.findViewById(R.id.login_btn));
        assertTrue(waitFor(login::isFinishing, 5000));
        // On success the login screen finishes and the next started activity is home.
        assertTrue(Host.startNext() instanceof MainActivity);
        assertEquals("张三", AccountHelper.getInstance().getAccount().getRealName());
        // The account database file is prefixed with the member id, 3 for this phone.
        assertTrue(app().getDatabasePath("3_topdenAccount.db").exists());
        // Signing in also connects IM and registers the push alias "3", shown by a message going
        // through and a push arriving.
        assertEquals(Boolean.TRUE, imSend(3000));
        assertTrue(pushArrives("3", "课程提醒", 3000));
    }

    @Test
    public void newPhoneSavesNameAndPickedGenderThenGoesHome() throws Exception {
        String phone = "15712340001";
        // A phone unknown to the backend is signed up and sent to the profile form instead of
        // home.
        UserInfoModActivity profile = signInFromScreen(phone);
        // The new member's id is kept so its backend row can be looked up after the submit.
        long id = AccountHelper.getInstance().getOperator().getOptId();
        // The name is typed with spaces around it; the stored name checked below has none.
        type(profile, R.id.realname_text_view, " 赵六 ");
        Host.click(profile.findViewById(R.id.sex_layout));
        Dialog genders = ShadowDialog.getLatestDialog();
        RecyclerView items = genders.findViewById(R.id.recyclerview);
        // The dialog's second row is 女, stored as gender 1; picking it also closes the dialog.
        Host.click(items.getChildAt(1));
        assertFalse(genders.isShowing());
        assertEquals("女", ((TextView) profile.findViewById(R.id.sex_text_view)).getText().toString());
        Host.click(profile.findViewById(R.id.submit_text_view));
        assertTrue(waitFor(profile::isFinishing, 5000));
        assertTrue(Host.startNext() instanceof MainActivity);
        JSONObject member = member(id);
        assertEquals("赵六", member.getString("realName"));
        assertEquals(1, member.getIntValue("gender"));
        assertEquals(phone, member.getString("telephone"));
        assertTrue(AccountHelper.getInstance().hasLogin());
        assertEquals(Boolean.TRUE, imSend(3000));
    }

    @Test
    public void profileRefusedByBackendShowsToastAndStays() throws Exception {
        UserInfoModActivity profile = signInFromScreen("15712340002");
        JSONObject taken = new JSONObject();
        taken.put("id", AccountHelper.getInstance().getOperator().getOptId());
        // A squirrelMember row holding only the new member's id makes the backend refuse the
        // profile submit with a user-exists error.
        Host.server().put("squirrelMember", taken);
        type(profile, R.id.realname_text_view, "钱八");
        Host.click(profile.findViewById(R.id.submit_text_view));
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("用户已存在"), 5000));
        assertFalse(profile.isFinishing());
        // The form stays open and no next activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void memberWithoutNameCompletesProfileInModMode() throws Exception {
        // Member 4's row is saved first so finally can put it back for later tests.
        JSONObject before = member(4);
        try {
            UserInfoModActivity profile = signInFromScreen("13800000004");
            // In mod mode the form opens with the member's stored name, empty here.
            assertEquals("", ((EditText) profile.findViewById(R.id.realname_text_view)).getText().toString());
            type(profile, R.id.realname_text_view, "孙七");
            Host.click(profile.findViewById(R.id.submit_text_view));
            assertTrue(waitFor(profile::isFinishing, 5000));
            assertTrue(Host.startNext() instanceof MainActivity);
            assertEquals("孙七", member(4).getString("realName"));
            assertEquals("孙七", AccountHelper.getInstance().getAccount().getRealName());
        } finally {
            Host.server().put("squirrelMember", before);
        }
    }

    @Test
    public void theProfileFormInModModeShowsTheMembersStoredGender() throws Exception {
        JSONObject before = member(4);
        try {
            // Gender 0 is stored on member 4 before signing in, and the form shows it as 男.
            Host.server().put("squirrelMember", member(4).fluentPut("gender", 0));
            UserInfoModActivity profile = signInFromScreen("13800000004");
            assertEquals("男", ((TextView) profile.findViewById(R.id.sex_text_view)).getText().toString());
        } finally {
            Host.server().put("squirrelMember", before);
        }
    }

    @Test
    public void noOneSignedInLeadsFromHomeToSignInAndClearsTheStack() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Host.start(launch);
        // Starts the app as a launcher would; advancing 3.5 seconds lets the launch screen hand
        // over to home.
        Host.advance(3500);
        MainActivity home = Host.startNext();
        // With nobody signed in, home shows the re-login dialog, whose confirm leads to sign-in.
        Dialog tip = dialogWith("请重新登录");
        Host.click(tip.findViewById(R.id.dialog_confirm_tv));
        assertTrue(home.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signOutFromMeTabClearsAccountIMAndPushAlias() throws Exception {
        // The generic result is bound to MainActivity here, so any other next screen fails with a
        // cast error.
        MainActivity home = signInFromScreen("13800000003");
        assertEquals(Boolean.TRUE, imSend(3000));
        assertTrue(pushArrives("3", "登录后", 3000));

        Host.click(home.findViewById(R.id.tab_my_courses_btn));
        Host.click(home.findViewById(R.id.exit_btn));
        Dialog confirm = dialogWith("确认退出当前账号？");
        Host.click(confirm.findViewById(R.id.dialog_confirm_tv));
        assertTrue(home.isFinishing());
        assertTrue(Host.startNext() instanceof LoginActivity);
        assertFalse(AccountHelper.getInstance().hasLogin());
        // The stored account key is cleared too, not only the login state held in memory.
        assertNull(AccountConfig.getString(AccountConfig.Key.account, null));
        // With 0 ms imSend still makes one attempt; NOT_CONNECTED shows IM was disconnected on
        // sign-out.
        assertEquals(RongIMClient.ErrorCode.NOT_CONNECTED, imSend(0));
        // The alias was removed, so a push to "3" brings no notification within 1.5 seconds.
        assertFalse(pushArrives("3", "退出后", 1500));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the sign-in screen, types the phone and asks for an SMS code. */
    private static LoginActivity askCode(String phone) throws Exception {
        // Resetting first makes code(phone) null until this request's code reaches the backend.
        Host.server().resetCaptchas();
        LoginActivity login = Host.start(new Intent(app(), LoginActivity.class));
        type(login, R.id.phone_edt, phone);
        Host.click(login.findViewById(R.id.captcha_msg_btn));
        assertTrue(waitFor(() -> code(phone) != null, 5000));
        return login;
    }

    /** Signs in on the sign-in screen with the printed code; the screen the app asked for next, started. */
    private static <T extends Activity> T signInFromScreen(String phone) throws Exception {
        LoginActivity login = askCode(phone);
        type(login, R.id.checkcode_edt, code(phone));
        Host.click(login.findViewById(R.id.login_btn));
        // peekNextStartedActivity waits without taking the intent; startNext then starts whichever
        // screen the app chose, profile form or home.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000));
        return Host.startNext();
    }

    /** The shown dialog whose texts hold this text (the home screen may show the update dialog too). */
    private static Dialog dialogWith(String text) {
        // The lambda can only write through a holder, so found carries the matching dialog out of
        // the loop; a later match in the same pass replaces an earlier one.
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Host.texts(dialog.getWindow().getDecorView()).contains(text)) {
                    found.set(dialog);
                }
            }
            return found.get() != null;
        }, 5000);
        // The result of waitFor is ignored; this assertion turns a timeout into a failure naming
        // the text.
        assertNotNull("no dialog shows " + text, found.get());
        return found.get();
    }

    private static JSONObject member(long id) throws Exception {
        // Linear search of the backend table; returns null when no row has that id.
        for (JSONObject row : Host.server().rows("squirrelMember")) {
            if (row.getLongValue("id") == id) {
                return row;
            }
        }
        return null;
    }

    private static String code(String phone) {
        try {
            return Host.server().lastCaptcha(phone);
        } catch (Exception e) {
            // The checked exception is wrapped so code can be called inside BooleanSupplier
            // lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Time is wall-clock, while Host.settle runs pending work each turn; a condition already true
     * returns at once without settling.
     */
    private static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Host.settle();
        }
        return true;
    }

    /**
     * Sends a private IM text as the signed-in member, again until it goes through or the time is
     * up: TRUE when it went through, else the IM error.
     */
    private static Object imSend(long millis) {
        // Attempts repeat until one succeeds or the time is up; the do-while makes at least one
        // attempt even when millis is 0.
        long end = System.currentTimeMillis() + millis;
        AtomicReference<Object> outcome = new AtomicReference<>();
        do {
            // Cleared before each attempt so the previous attempt's error is not read as this
            // one's result.
            outcome.set(null);
            RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "squirrel_member_0",
                    TextMessage.obtain("hi"), null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                        }

                        @Override
                        public void onSuccess(Message message) {
                            outcome.set(Boolean.TRUE);
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                            outcome.set(errorCode);
                        }
                    });
            // Each attempt waits up to 3 seconds for the callback to set outcome.
            waitFor(() -> outcome.get() != null, 3000);
        } while (!Boolean.TRUE.equals(outcome.get()) && System.currentTimeMillis() < end);
        // TRUE on success, the last IM error otherwise, or null if no callback arrived in the last
        // wait.
        return outcome.get();
    }

    /** Pushes to an alias through the backend and waits for the device's notification. */
    private static boolean pushArrives(String alias, String title, long millis) throws Exception {
        // The title doubles as the text; the notification is matched by title, so each call passes
        // a title of its own.
        Host.push(alias, title, title, "{}");
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return waitFor(() -> {
            for (Notification n : shadowOf(manager).getAllNotifications()) {
                // String.valueOf turns a missing title into "null" rather than throwing, so such
                // notifications just fail to match.
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    return true;
                }
            }
            return false;
        }, millis);
    }
}

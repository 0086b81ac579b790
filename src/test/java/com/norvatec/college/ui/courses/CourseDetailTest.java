/*
 * Drives the course detail screen against the rows kept by Host.server(). Each test signs a user
 * in, starts CourseDetailActivity with a course id extra, and then reads its labels, dialogs and
 * toasts, along with the server's order and membership rows. The purchase tests copy a seeded
 * course under a new id and sign in a fresh student from newStudent, so a purchase changes no
 * seeded membership. The paid path swaps the presenter's WeChat client for a proxy that records
 * the pay request, then plays WeChat's answer through the entry activity. CourseSeriesTest reuses
 * the static helpers.
 */
package com.norvatec.college.ui.courses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norvatec.college.AppTestCase;
import com.norvatec.college.Host;
import com.norvatec.college.R;
import com.norvatec.college.data.source.AccountRepository;
import com.norvatec.college.sal.uc.Role;
import com.norvatec.college.sal.uc.captcha.CaptchaStyle;
import com.norvatec.college.ui.courses.detail.CourseDetailActivity;
import com.norvatec.college.ui.main.MainActivity;
import com.norvatec.college.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Course detail: opening it from the home page, the member's and the buyer's buttons, the free
 * order, a priced order without WeChat, and the paid path (WeChat's answer played by the test).
 */
public class CourseDetailTest extends AppTestCase {

    @Test
    public void homeCardOpensTheCourseWithTheButtonForTheUser() throws Exception {
        Host.signIn("13800000003");
        MainActivity home = Host.start(new Intent(app(), MainActivity.class));
        // clickStationFor taps the home carousel until some page starts the detail screen. The
        // card must carry course 104, and because the default is 0, a missing extra fails here
        // too.
        Intent card = clickStationFor(home, CourseDetailActivity.class);
        assertEquals(104L, card.getLongExtra(CourseDetailActivity.KEY_COURSE_ID, 0));

        CourseDetailActivity page = Host.start(card);
        JSONObject course = Host.row("squirrelCourse", 104);
        String texts = Host.texts(page);
        // The expected start text is formatted from the row's startTime with this pattern in the
        // default locale, so the check follows the locale the test runs in rather than a fixed
        // string.
        String start = new SimpleDateFormat("MM-dd E HH:mm", Locale.getDefault()).format(new Date(course.getLongValue("startTime")));
        for (String shown : new String[]{"阅读的方法（免费回放）", "李华", start, "免费", "512人参与",
                "免费课程，参与后可查看全部课堂消息。", "松鼠课程须知", "试听课程"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }
        // Only checks that the head image view got some drawable, not which one.
        assertNotNull(((ImageView) page.findViewById(R.id.head_image_view)).getDrawable());

        // Course 101 is one this user has already joined: the start button shows the joined label,
        // and the buy button is INVISIBLE, so it still keeps its space in the layout.
        CourseDetailActivity joined = Host.start(detail(101L));
        assertEquals(View.VISIBLE, joined.findViewById(R.id.start_btn).getVisibility());
        assertEquals("已参与，立即学习", text(joined, R.id.start_btn_text_view));
        assertEquals(View.INVISIBLE, joined.findViewById(R.id.buy_btn).getVisibility());

        CourseDetailActivity priced = Host.start(detail(102L));
        // Course 102 is priced, and its price with two decimals is part of the buy button's own
        // text.
        assertEquals("参与课程 ￥19.90", text(priced, R.id.buy_btn));
    }

    @Test
    public void teacherSeesLectureOrRecordButton() throws Exception {
        // The same two courses give a teacher account the lecture label for 101 and the record
        // label for 102.
        Host.signIn("13800000001");
        assertEquals("开始讲课", text(Host.start(detail(101L)), R.id.start_btn_text_view));
        assertEquals("录制课程", text(Host.start(detail(102L)), R.id.start_btn_text_view));
    }

    @Test
    public void freeCourseJoinsThroughTheFreeOrder() throws Exception {
        JSONObject free = Host.row("squirrelCourse", 103);
        // Course 103's row is copied under id 191, so the purchase writes a membership for a
        // course that no other test reads.
        free.put("id", 191);
        free.put("name", "免费试听直播课");
        Host.server().put("squirrelCourse", free);
        // The buyer is created after the course is stored, and its sign-in is the session the page
        // opens with.
        long buyer = newStudent("13900000191");
        CourseDetailActivity page = Host.start(detail(191L));
        assertEquals("免费参与课程", text(page, R.id.buy_btn));

        // The buy button opens a confirm dialog naming the course. For this free course, its pay
        // button leads straight to the success tip with no WeChat step, and the membership row
        // exists before the tip is dismissed.
        Dialog confirm = click(page.findViewById(R.id.buy_btn));
        assertTrue(Host.texts(confirm.getWindow().getDecorView()).contains("免费试听直播课"));
        Dialog tip = click(confirm.findViewById(R.id.pay_btn));
        assertTrue(Host.texts(tip.getWindow().getDecorView()).contains("支付成功"));
        assertNotNull(membership(191, buyer));

        // Only after the tip's confirm view is tapped does the page show the member's start
        // button.
        click(tip.findViewById(R.id.dialog_confirm_tv));
        assertEquals(View.VISIBLE, page.findViewById(R.id.start_btn).getVisibility());
        assertEquals("已参与，立即学习", text(page, R.id.start_btn_text_view));
    }

    @Test
    public void pricedCourseOrderEndsUnpaidWithoutWeChat() throws Exception {
        Host.signIn("13800000003");
        CourseDetailActivity page = Host.start(detail(102L));
        Dialog confirm = click(page.findViewById(R.id.buy_btn));
        String dialog = Host.texts(confirm.getWindow().getDecorView());
        // Both name and price are checked in one assertion, whose message prints the whole dialog
        // text on failure.
        assertTrue(dialog, dialog.contains("小数的加减法（PPT直播）") && dialog.contains("￥19.90"));

        click(confirm.findViewById(R.id.pay_btn));
        // Without a WeChat client the pay attempt ends in a toast, yet the order has already been
        // written: the newest wechatPay row is for course 102 and stays unpaid, and the buy button
        // remains.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有安装微信,支付失败!"));
        JSONObject order = lastOrder();
        assertEquals(102L, order.getLongValue("squirrelCourseId"));
        assertEquals("unpaid", order.getString("status"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.buy_btn).getVisibility());
    }

    @Test
    public void weChatPaidResultEndsThePayAndShowsTheMembersButton() throws Exception {
        JSONObject priced = Host.row("squirrelCourse", 102);
        priced.put("id", 192);
        priced.put("name", "小数的乘法（PPT直播）");
        // A copy of priced course 102 under id 192, bought by a fresh student, leaves the seeded
        // course's orders and members untouched.
        Host.server().put("squirrelCourse", priced);
        long buyer = newStudent("13900000192");
        CourseDetailActivity page = Host.start(detail(192L));
        PayReq[] sent = new PayReq[1];
        // The presenter's private WeChat client is swapped before any tap, so sent[0] receives the
        // pay request the presenter sends.
        weChatInstalled(field(page, "mCourseDetailPresenter"), sent);

        click(confirmOf(page));
        // The prepay id handed to WeChat must equal the one stored on the order that this tap
        // created.
        assertEquals(lastOrder().getString("prepayid"), sent[0].prepayId);

        // What WeChat and the backend do once the user has paid: the order's course is the
        // member's, and WeChat hands the result to the app's entry activity.
        JSONObject member = new JSONObject();
        // The membership row is stored before the result is delivered, so the server already lists
        // the buyer as a member when the page reacts.
        member.put("squirrelCourseId", 192);
        member.put("squirrelMemberId", buyer);
        member.put("role", 2);
        Host.server().put("squirrelCourseMemberMapping", member);
        PayResp paid = new PayResp();
        paid.prepayId = sent[0].prepayId;
        // errCode 0 is WeChat's success code; the response carries the same prepay id as the
        // request.
        paid.errCode = 0;
        ((WXPayEntryActivity) Host.start(new Intent(app(), WXPayEntryActivity.class))).onResp(paid);
        Host.settle();

        // The success tip is the newest dialog, and dismissing it leaves the detail page showing
        // the member's label.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(tip.getWindow().getDecorView()).contains("支付成功"));
        click(tip.findViewById(R.id.dialog_confirm_tv));
        assertEquals("已参与，立即学习", text(page, R.id.start_btn_text_view));
    }

    /** A new student with no courses yet, signed in; what this test buys touches no seeded member. */
    static long newStudent(String phone) throws Exception {
        // The steps must run in this order: request an SMS captcha, then log in with the server's
        // last captcha for this phone; the login's optId becomes the new member's id.
        Host.server().resetCaptchas();
        AccountRepository repository = AccountRepository.create();
        repository.getCaptcha(phone, CaptchaStyle.sms).blockingFirst();
        long id = repository.login(Role.squirrel, phone, Host.server().lastCaptcha(phone)).blockingFirst().getOptId();
        // Member row 3 serves as the template with only id, real name and phone changed. The row
        // must be stored before signIn, whose member id is returned.
        JSONObject member = Host.row("squirrelMember", 3);
        member.put("id", id);
        member.put("realName", "新学员");
        member.put("telephone", phone);
        Host.server().put("squirrelMember", member);
        return Host.signIn(phone).getId();
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent detail(long id) {
        return new Intent(app(), CourseDetailActivity.class).putExtra(CourseDetailActivity.KEY_COURSE_ID, id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks, lets the work land, and gives the dialog on top. */
    static Dialog click(View view) {
        // performClick returns false when no click listener is set, so a dead button fails here
        // rather than at a later dialog lookup.
        assertTrue(view.performClick());
        Host.settle();
        // getLatestDialog gives the most recent dialog shown in this test, which is an older one
        // if the click opened none.
        return ShadowDialog.getLatestDialog();
    }

    /** The buy button's confirm dialog's pay button. */
    static View confirmOf(Activity page) {
        return click(page.findViewById(R.id.buy_btn)).findViewById(R.id.pay_btn);
    }

    static JSONObject lastOrder() throws Exception {
        List<JSONObject> orders = Host.server().rows("wechatPay");
        // The final wechatPay row is taken as the newest order; with no rows, get(-1) throws
        // IndexOutOfBoundsException.
        return orders.get(orders.size() - 1);
    }

    static JSONObject membership(long courseId, long memberId) throws Exception {
        for (JSONObject row : Host.server().rows("squirrelCourseMemberMapping")) {
            // Both ids must match. The method returns null when the member has no row for the
            // course, which callers assert against.
            if (row.getLongValue("squirrelCourseId") == courseId && row.getLongValue("squirrelMemberId") == memberId) {
                return row;
            }
        }
        return null;
    }

    /** Taps the carousel's pages until one opens the given screen, and gives that intent. */
    static Intent clickStationFor(Activity home, Class<?> screen) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_carouse_viewpager);
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Pages are set without animation and settled, so the current children are in place
            // before they are tapped.
            pager.setCurrentItem(page, false);
            Host.settle();
            for (int i = 0; i < pager.getChildCount(); i++) {
                pager.getChildAt(i).performClick();
                Intent next;
                // Every intent started so far is drained, and those for other screens are skipped,
                // so a card opening something else is never returned.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    if (screen.getName().equals(next.getComponent().getClassName())) {
                        return next;
                    }
                }
            }
        }
        // Reached only when no child on any page starts the wanted screen.
        throw new AssertionError("no card opens " + screen);
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, so an inherited
        // field throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The WeChat client, as a device with WeChat has it: installed, and taking the pay request. */
    static void weChatInstalled(Object presenter, PayReq[] sent) throws Exception {
        Field wxapi = presenter.getClass().getDeclaredField("mWxapi");
        wxapi.setAccessible(true);
        // The proxy answers every IWXAPI call: it stores the argument of sendReq in sent[0] and
        // returns TRUE for boolean methods, so checks such as whether WeChat is installed pass;
        // all other calls get null.
        wxapi.set(presenter, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent[0] = (PayReq) args[0];
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
    }
}

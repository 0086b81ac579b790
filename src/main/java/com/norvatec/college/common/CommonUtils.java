/*
 * Static UI helpers shared by the screens: camera capture into a FileProvider file, user tag and
 * title text, package colours, course start-time and countdown labels, price formatting with a
 * struck-through original price, choosing the course screen to open, and a styled weekly lesson
 * count. Prices are rounded half-up to two decimals with BigDecimal before display, so whole
 * amounts show without decimals. Date labels compare course times against a caller-supplied
 * nextDayTime boundary.
 */
package com.norvatec.college.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.User;
import com.norvatec.college.ui.chat.mixed.LiveRoomMixedActivity;
import com.norvatec.college.ui.chat.ppt.LiveRoomPPTActivity;
import com.norvatec.college.ui.courses.record.CourseRecordActivity;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.google.Optional;
import com.norvatec.college.widget.SuTextView;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class CommonUtils {

    private CommonUtils() {
    }

    /**
     * Does nothing if no camera app can handle the intent or if midFile is null. The result comes
     * back through the activity's onActivityResult with requestCode.
     */
    public static void takePhoto(Activity activity, File midFile, int requestCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            if (midFile != null) {
                Uri photoURI = file2Uri(activity, midFile);

                List<ResolveInfo> resInfoList = activity.getPackageManager()
                        .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                // The content URI from FileProvider cannot be written to by other apps by default,
                // so each app that can handle the capture is granted write permission before the
                // intent is sent.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, photoURI,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                activity.startActivityForResult(takePictureIntent, requestCode);
            }
        }
    }

    public static Uri file2Uri(Context context, File file) {
        // The authority must match the FileProvider registered for the app. getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        return FileProvider.getUriForFile(context, "com.norvatec.college.provider", file);
    }

    public static void setTagsOrHide(TextView target, User user) {
        StringBuilder sb = new StringBuilder();
        // A null title or tag is treated as empty, so the checks below only have to test for
        // emptiness.
        String title = Optional.fromNullable(user.getTitle()).or("");
        String tag = Optional.fromNullable(user.getTags()).or("");

        if (TextUtils.isEmpty(tag)) {
            sb.append(title);
        } else {
            sb.append(tag).append(",").append(title);
        }

        if (TextUtils.isEmpty(sb)) {
            target.setVisibility(View.GONE);
        } else {
            target.setVisibility(View.VISIBLE);
            // Commas inside the tags and the separator added above all become " | ". For example,
            // tags "a,b" with title "T" gives "a | b | T". Empty tags with title "T" gives just
            // "T".
            target.setText(sb.toString().replace(",", " | "));
        }
    }

    public static int getPackageColor(Integer id) {
        // Null counts as 0, and ids cycle through the palette by remainder. With a palette of 4
        // colours, id 5 gets the colour at index 1.
        int p = (id == null ? 0 : id) % Constant.packageColors.length;
        return Constant.packageColors[p];
    }

    public static void setTimeAndTag(Course course, long nextDayTime,
                                     SimpleDateFormat dateFormat,
                                     SuTextView timeTextView,
                                     TextView dateTextView) {
        String timeText, dateText;
        Date date = course.getStartTime();
        // Milliseconds until the start. A positive value means the course has not started, and the
        // branch below picks minutes, hours or days.
        long time = date.getTime() - System.currentTimeMillis();
        if (time > 0) {//未直播
            dateText = dateFormat.format(date);
            // Integer division floors the value. For example, 90 minutes ahead is 5,400,000 ms,
            // which is not under one hour but is under a day, so 5,400,000 / 3,600,000 gives
            // "1小时后". 59 seconds ahead gives "0分钟后".
            if (time < 1000 * 60 * 60) {
                timeText = String.format(Locale.getDefault(), "%d分钟后", time / (1000 * 60));
                timeTextView.setStrokeColor(0xFF29AFFF);
                timeTextView.setTextColor(0xFF29AFFF);
            } else if (time < 1000 * 60 * 60 * 24) {
                timeText = String.format(Locale.getDefault(), "%d小时后", time / (1000 * 60 * 60));
                timeTextView.setStrokeColor(0xFF29AFFF);
                timeTextView.setTextColor(0xFF29AFFF);
            } else {
                timeText = String.format(Locale.getDefault(), "%d天后", time / (1000 * 60 * 60 * 24));
                timeTextView.setStrokeColor(0xFF9BA9B4);
                timeTextView.setTextColor(0xFF9BA9B4);
            }
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            timeTextView.setText(timeText);
            String right;
            // A start before nextDayTime counts as 今天, and each following 24-hour window counts as
            // 明天 and then 后天. Anything later falls back to the weekday name.
            if (date.getTime() < nextDayTime) {
                right = "今天";
            } else if (date.getTime() < nextDayTime + 1000 * 60 * 60 * 24) {
                right = "明天";
            } else if (date.getTime() < nextDayTime + 1000 * 60 * 60 * 24 * 2) {
                right = "后天";
            } else {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(date);
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                // DateUtils.week[0] must hold the name for Sunday.
                right = String.format("周%s", DateUtils.week[dayOfWeek - 1]);
            }
            dateTextView.setText(String.format("%s · %s", dateText, right));
            timeTextView.notifyChanged();
        } else if (course.getStatus() == 1) {
            timeTextView.setVisibility(View.VISIBLE);
            timeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_status_going, 0, 0, 0);
            timeTextView.setText("进行中");
            timeTextView.setStrokeColor(0xFF29AFFF);
            timeTextView.setTextColor(0xFF29AFFF);
            String right;
            // A running course that started before the start of today (nextDayTime minus one day)
            // is labelled by weekday. Later starts follow the same 今天/明天/后天 windows as the
            // upcoming case.
            if (date.getTime() < nextDayTime - 1000 * 60 * 60 * 24) {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(date);
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                right = String.format("周%s", DateUtils.week[dayOfWeek - 1]);
            } else if (date.getTime() < nextDayTime) {
                right = "今天";
            } else if (date.getTime() < nextDayTime + 1000 * 60 * 60 * 24) {
                right = "明天";
            } else if (date.getTime() < nextDayTime + 1000 * 60 * 60 * 24 * 2) {
                right = "后天";
            } else {
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTime(date);
                int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                right = String.format("周%s", DateUtils.week[dayOfWeek - 1]);
            }
            dateTextView.setText(String.format("%s · %s", dateFormat.format(date), right));
        } else {
            timeTextView.setVisibility(View.GONE);
            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            String right = String.format("周%s", DateUtils.week[dayOfWeek - 1]);
            dateTextView.setText(String.format("%s · %s", dateFormat.format(date), right));
        }
        timeTextView.notifyChanged();
    }

    public static String priceToString(Double price) {
        // A null Double becomes 0.0, which the Float overload shows as "￥0". A null Float passed
        // directly returns an empty string instead.
        double p = Optional.fromNullable(price).or(0.0);
        return priceToString((float) p);
    }

    public static String priceToString(Float price) {
        String string;
        if (price == null) {
            string = "";
        } else {
            // Rounds half-up to two decimals before the whole-number check, so 12.999 becomes 13.0
            // and prints "￥13", while 12.5 prints "￥12.50".
            double current = new BigDecimal(price).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (current == 0) {
                string = "￥0";
            } else if ((int) current == current) {
                string = String.format(Locale.getDefault(), "￥%d", (int) current);
            } else {
                string = String.format(Locale.getDefault(), "￥%.2f", current);
            }
        }
        return string;
    }


    public static void setPrice(TextView priceTextView, Float price, TextView oldPriceView, Float oldPrice) {
        oldPrice = Optional.fromNullable(oldPrice).or(0.0f);
        price = Optional.fromNullable(price).or(0.0f);
        setPrice(priceTextView, (double) price, oldPriceView, (double) oldPrice);
    }

    /**
     * Both values default to 0 when null and are rounded half-up to cents. A current price of 0
     * shows 免费 instead of an amount.
     */
    public static void setPrice(TextView priceView, Double price, TextView oldPriceView, Double oldPrice) {
        double current = new BigDecimal(Optional.fromNullable(price).or(0.0))
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        double old = new BigDecimal(Optional.fromNullable(oldPrice).or(0.0))
                .setScale(2, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
        if (current == 0) {
            priceView.setText("免费");
        } else if ((int) current == current) {
            priceView.setText(String.format(Locale.getDefault(), "￥%d", (int) current));
        } else {
            priceView.setText(String.format(Locale.getDefault(), "￥%.2f", current));
        }
        if (old == 0 || current >= old) {   //原价为0或者原价小于等于优惠价格，不显示原价
            oldPriceView.setVisibility(View.INVISIBLE);
        } else {
            // For example, price 9.9 with original 19.9 shows "￥9.90" and a struck-through
            // "￥19.90". An original of 30 shows "￥30". INVISIBLE in the branch above keeps the old
            // price's layout space.
            if ((int) old == old) {
                oldPriceView.setText(String.format(Locale.getDefault(), "￥%d", (int) old));
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceView.setVisibility(View.VISIBLE);
            } else {
                oldPriceView.setText(String.format(Locale.getDefault(), "￥%.2f", old));
                oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                oldPriceView.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void startCourseDetail(Context context, Course course) {
        long uid = AccountHelper.getInstance().getUid();
        Long instructorId = course.getInstructorId();
        // The record screen opens only when LangUtils.compareTo finds the current uid equal to the
        // instructor id and recordStatus is not 3. Otherwise squirrelCourseType 1 opens the PPT
        // live room, and any other type opens the mixed live room.
        if (3 != course.getRecordStatus() && 0 == LangUtils.compareTo(uid, instructorId)) {//讲师查看录像回放，其他访问学生的
            CourseRecordActivity.start(context, course.getId());
        } else if (course.getSquirrelCourseType() == 1) {
            LiveRoomPPTActivity.start(context, course.getId());
        } else {
            LiveRoomMixedActivity.start(context, course.getId());
        }
    }


    /**
     * Builds text shaped like "yyyy.MM.dd(周X)HH:mm" in the default locale. It uses the same
     * Sunday-first weekday lookup as setTimeAndTag.
     */
    public static String getPPTStartTime(Date startTime) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(startTime);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String week = String.format("周%s", DateUtils.week[dayOfWeek - 1]);
        String date = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(startTime);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(startTime);

        return String.format("%s(%s)%s", date, week, time);
    }

    public static void setTheWeekCourseCount(final TextView view, final int count) {
        // Only the first and last characters are styled in grey at 12dp, leaving the number in the
        // view's own style. For example, count 5 gives "共5节" with length 3, so the spans cover 0–1
        // and 2–3.
        SpannableString spannableString = new SpannableString("共" + count + "节");
        int length = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#898D96")), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(0xFF898D96), length - 1, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(12, true), length - 1, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(spannableString);
    }
}

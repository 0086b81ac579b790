/*
 * Shows the courses of one chapter as rows, each with its name, a buy or status label and, for
 * some bought courses, a circular download control. How a row looks depends on the buy-id set and
 * status map the owner passes in through the setters before binding. A tap on the buy label goes
 * to OnBuyButtonListener, and start, resume and pause on the download control go to
 * OnCourseButtonListener. Live progress comes from CourseCacheHelper through a listener added on
 * each bind, which checks the row's tag so that a recycled row ignores updates meant for another
 * course.
 */
package com.norvatec.college.ui.courses.system;

import android.view.View;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.cache.OnCourseCacheListener;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.widget.progress.CircleProgressBar;

import java.util.Map;
import java.util.Set;

public class ChapterCourseAdapter extends RecycleViewAdapter<Course> {


  private OnCourseButtonListener onCourseButtonListener;
  private OnBuyButtonListener onBuyButtonListener;
  /**
   * Ids of the courses the user owns, as handed in by setBuyIds; while null, every row is treated
   * as not bought and shows the buy label.
   */
  private Set<Long> buyIds;

  /**
   * Course id to cache status, read only while binding to set the bar's starting state; later
   * changes arrive through the cache listener registered in bindDownload.
   */
  private Map<Long, Integer> statusMap;

  public void setStatusMap(Map<Long, Integer> statusMap) {
    this.statusMap = statusMap;
  }


  @Override
  protected int getItemLayout(int viewType) {
    return R.layout.item_course_package_chapter_course;
  }


  @Override
  protected boolean onBindData(final ItemViewHolder viewHolder, int position) {
    final Course course = getItem(position);

    final long courseId = course.getId();

    // The row is tagged with this course id before the download bar is bound, so the download
    // callbacks can tell whether the row still shows their course.
    viewHolder.setTag(courseId);


    TextView courseNameTextView = (TextView) viewHolder.findViewById(R.id.chapter_course_name_text_view);
    TextView hasBuyView = (TextView) viewHolder.findViewById(R.id.has_buy_view);

    CircleProgressBar circleProgressBar = (CircleProgressBar) viewHolder.findViewById(R.id.progress_bar);

    // A squirrel course type of 0 selects the text drawables and hides the download bar; any other
    // type selects the audio drawables and, for a bought course with status 2, shows the bar.
    boolean mix = LangUtils.isEquals(course.getSquirrelCourseType(), 0);

    // Bought courses show either nothing (status 2), a grey label for status 1, or a grey label
    // for any other status; only status 2 with a non-zero type gets a download bar.
    if (buyIds != null && buyIds.contains(courseId)) {
      if (course.getStatus() == 2) {
        hasBuyView.setText("");
        if (mix) {
          circleProgressBar.setVisibility(View.INVISIBLE);
        } else {
          circleProgressBar.setVisibility(View.VISIBLE);
          bindDownload(circleProgressBar, courseId, viewHolder);
        }
      } else if (course.getStatus() == 1) {
        circleProgressBar.setVisibility(View.INVISIBLE);
        hasBuyView.setText("进行中");
        hasBuyView.setTextColor(0xffaaaaaa);
      } else {
        circleProgressBar.setVisibility(View.INVISIBLE);
        hasBuyView.setText("未开始");
        hasBuyView.setTextColor(0xffaaaaaa);
      }
      // Rows are recycled, so a row that last showed an unbought course would otherwise keep its
      // buy handler.
      hasBuyView.setOnClickListener(null);
    } else {
      circleProgressBar.setVisibility(View.INVISIBLE);
      hasBuyView.setText("购买");
      hasBuyView.setOnClickListener(v -> {
        if (onBuyButtonListener != null) {
          onBuyButtonListener.onBuy(course);
        }

      });
      hasBuyView.setTextColor(0xffff8347);
    }

    courseNameTextView.setText(course.getName());
    // The icon's enabled or disabled look depends only on status 0, not on whether the course was
    // bought.
    boolean noStart = course.getStatus() == 0;
    int leftIcon;
    if (mix) {
      leftIcon = noStart ? R.drawable.icon_theme_course_type_text_unenable : R.drawable.icon_theme_course_type_text_enable;
    } else {
      leftIcon = noStart ? R.drawable.icon_theme_course_type_audio_unenable : R.drawable.icon_theme_course_type_audio_enable;
    }
    courseNameTextView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);

    // Courses already read get a lighter name colour than unread ones.
    boolean read = AccountConfig.isReadCourse(courseId);
    courseNameTextView.setTextColor(read ? 0xff9BA9B4 : 0xff222222);

    return true;
  }

  /**
   * Sets the starting state from statusMap: wait shows progress 0, pause shows paused, completed
   * shows completed, and no entry resets the bar. It then wires the bar's taps to
   * OnCourseButtonListener and registers a new cache listener for this course on every bind.
   */
  private void bindDownload(CircleProgressBar circleProgressBar, long courseId, ItemViewHolder viewHolder) {
    //先显示当前的进度状态
    if (statusMap != null && statusMap.containsKey(courseId)) {
      if (statusMap.get(courseId) == CourseCache.STATUS_WAIT) {
        circleProgressBar.progress(0);
      } else if (CourseCache.STATUS_PAUSE == statusMap.get(courseId)) {
        circleProgressBar.pause();
      } else if (CourseCache.STATUS_COMPELTED == statusMap.get(courseId)) {
        circleProgressBar.completed();
      }
    } else {
      circleProgressBar.reset();
    }
    //监听点击事件
    circleProgressBar.setOnDownloadProgressListener(new CircleProgressBar.OnDownloadProgressListener() {
      @Override
      public void onStart() {
        if (onCourseButtonListener != null) {
          onCourseButtonListener.toStart(courseId);
        }
      }

      @Override
      public void onResume() {
        if (onCourseButtonListener != null) {
          onCourseButtonListener.toResume(courseId);
        }
      }

      @Override
      public void onPause() {
        if (onCourseButtonListener != null) {
          onCourseButtonListener.toPause(courseId);
        }
      }
    });
    //监听数据变化
    CourseCacheHelper.getInstance().addOnCourseCacheListener(courseId, new OnCourseCacheListener() {
      @Override
      public void onProgress(long courseId, float progress) {
        // The tag is the Long set in onBindData and is unboxed for the comparison; after the
        // holder is rebound to another course, callbacks for the old id change nothing.
        if ((long) viewHolder.getTag() == courseId) {
          circleProgressBar.progress(progress);
        }
      }

      @Override
      public void onCompleted(long courseId) {
        if ((long) viewHolder.getTag() == courseId) {
          circleProgressBar.toCompleted();
        }
      }

      @Override
      public void onPause(long courseId) {
        if ((long) viewHolder.getTag() == courseId) {
          circleProgressBar.pause();
        }
      }

      @Override
      public void onError(long courseId, RxException e) {
        if ((long) viewHolder.getTag() == courseId) {
          // An error puts the bar back into the same reset state as a course with no cache entry.
          circleProgressBar.reset();
        }
      }
    });
  }


  public void setOnCourseButtonListener(OnCourseButtonListener onCourseButtonListener) {
    this.onCourseButtonListener = onCourseButtonListener;
  }

  public void setOnBuyButtonListener(OnBuyButtonListener onBuyButtonListener) {
    this.onBuyButtonListener = onBuyButtonListener;
  }

  /**
   * The set is stored as passed, so later changes the caller makes to it show up the next time
   * rows bind.
   */
  public void setBuyIds(Set<Long> buyIds) {
    this.buyIds = buyIds;
  }

  public interface OnBuyButtonListener {
    void onBuy(Course course);
  }

  public interface OnCourseButtonListener {
    void toStart(long courseId);

    void toResume(long courseId);

    void toPause(long courseId);
  }

}

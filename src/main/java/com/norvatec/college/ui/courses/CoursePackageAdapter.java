/*
 * Builds a two-level list of course chapters and courses: each item is either a CourseChapter,
 * shown as a header whose nested RecyclerView, driven by a ChapterCourseAdapter, lists the
 * chapter's courses when expanded, or a Course, shown as a single row. Chapter rows take their
 * expanded state from position-keyed sets, so a recycled row is rebuilt from those sets rather
 * than from old view state. Course rows derive their label, icon and download bar from the
 * bought-id set and the cache-status map handed in through the setters. They also subscribe to
 * CourseCacheHelper so download events update the bar while the row still shows that course.
 * Clicks go to the caller's listeners, each checked for null before use.
 */
package com.norvatec.college.ui.courses;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.common.config.AccountConfig;
import com.norvatec.college.data.bean.Course;
import com.norvatec.college.data.bean.CourseCache;
import com.norvatec.college.data.bean.CourseChapter;
import com.norvatec.college.data.cache.CourseCacheHelper;
import com.norvatec.college.data.cache.OnCourseCacheListener;
import com.norvatec.college.ui.RecycleViewAdapter;
import com.norvatec.college.ui.courses.system.ChapterCourseAdapter;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.voice.OnChangeListener;
import com.norvatec.college.widget.progress.CircleProgressBar;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Items are untyped Objects; the row kind is chosen per item from its runtime class.
 */
public class CoursePackageAdapter extends RecycleViewAdapter<Object> {

    /**
     * View-type keys returned by getItemViewType; getItemLayout maps the chapter key to the
     * chapter layout and every other value to the course layout.
     */
    private static final int KEY_CHAPTER_LAYOUT = 2;
    private static final int KEY_COURSE_LAYOUT = 4;

    /**
     * Ids of bought courses; a null set is treated as nothing bought, so every course row then
     * shows the buy label.
     */
    private Set<Long> buyCourseIds;
    /**
     * Download status per course id, compared against the CourseCache status constants; a null map
     * or a missing id makes bindDownload reset the bar.
     */
    private Map<Long, Integer> courseCache;

    /**
     * Adapter positions of chapters currently shown expanded; taps on the chapter name add or
     * remove them.
     */
    private Set<Integer> expands = new HashSet<>();
    /**
     * Positions that have already had the default expansion once, so later binds follow expands
     * and a chapter the user collapsed stays collapsed.
     */
    private Set<Integer> isFirst = new HashSet<>();

    private ChapterCourseAdapter.OnCourseButtonListener onCourseButtonListener;
    private ChapterCourseAdapter.OnBuyButtonListener onBuyButtonListener;
    private OnChangeListener<Course> onCourseActionListener;

    /**
     * When true, each chapter position opens expanded the first time it is bound.
     */
    private boolean defaultCourseExpend;

    public CoursePackageAdapter(Context context, boolean defaultCourseExpend) {
        this.defaultCourseExpend = defaultCourseExpend;
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        // Any item that is not a CourseChapter, a Course included, is bound as a course row.
        return data instanceof CourseChapter ? KEY_CHAPTER_LAYOUT : KEY_COURSE_LAYOUT;
    }

    @Override
    protected int getItemLayout(int viewType) {
        int layout;
        switch (viewType) {
            case KEY_CHAPTER_LAYOUT:
                layout = R.layout.item_course_package_chapter;
                break;
            default:
                layout = R.layout.item_course_package_chapter_course;
                break;
        }
        return layout;
    }

    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, int position) {
        int layoutId = getItemViewType(position);
        switch (layoutId) {
            case KEY_CHAPTER_LAYOUT:
                bindChapterLayout(viewHolder, position);
                break;
            case KEY_COURSE_LAYOUT:
                bindCourseLayout(viewHolder, position);
                break;
            default:
                break;
        }
        return false;
    }

    private void bindCourseLayout(ItemViewHolder viewHolder, int position) {
        // The cast holds because onBindData routes only non-chapter items here; an item of any
        // other class would throw ClassCastException.
        Course course = (Course) getItem(position);
        // The listener is set on every bind so a recycled row reports the course it shows now, not
        // an earlier one.
        viewHolder.findViewById(R.id.root_view).setOnClickListener(v -> {
            if (onCourseActionListener != null) {
                onCourseActionListener.onChange(course);
            }
        });
        long courseId = course.getId();
        // Records the course this holder shows; the cache callbacks in bindDownload cast it back
        // to long and drop events for any other id.
        viewHolder.setTag(courseId);
        TextView courseNameTextView = (TextView) viewHolder.findViewById(R.id.chapter_course_name_text_view);
        TextView hasBuyView = (TextView) viewHolder.findViewById(R.id.has_buy_view);
        CircleProgressBar circleProgressBar = (CircleProgressBar) viewHolder.findViewById(R.id.progress_bar);
        // mix is true when the type equals 0; such courses get no download bar and use the text
        // icons below.
        boolean mix = LangUtils.isEquals(course.getSquirrelCourseType(), 0);
        // Bought courses: status 2 shows the download bar unless mix, while status 1 and every
        // other value hide the bar and show a grey label. Example: bought, status 1, type 3 gives
        // an invisible bar and a grey label.
        if (buyCourseIds != null && buyCourseIds.contains(courseId)) {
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
            // Clears a buy handler left by an earlier bind of this recycled row, so tapping the
            // label of a bought course does nothing.
            hasBuyView.setOnClickListener(null);
        } else {
            // Not bought: the label becomes an orange buy button wired to onBuyButtonListener, and
            // the download bar stays hidden whatever the status.
            hasBuyView.setOnClickListener(v -> {
                if (onBuyButtonListener != null) {
                    onBuyButtonListener.onBuy(course);
                }
            });
            circleProgressBar.setVisibility(View.INVISIBLE);
            hasBuyView.setText("购买");
            hasBuyView.setTextColor(0xFFFF8347);
        }
        courseNameTextView.setText(course.getName());
        // Only status 0 selects the disabled icon; status 1, 2 or any other value selects the
        // enabled one.
        boolean noStart = course.getStatus() == 0;
        int leftIcon;
        if (mix) {
            if (noStart) {
                leftIcon = R.drawable.icon_theme_course_type_text_unenable;
            } else {
                leftIcon = R.drawable.icon_theme_course_type_text_enable;
            }
        } else {
            if (noStart) {
                leftIcon = R.drawable.icon_theme_course_type_audio_unenable;
            } else {
                leftIcon = R.drawable.icon_theme_course_type_audio_enable;
            }
        }

        courseNameTextView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        // Courses that AccountConfig reports as read get the lighter grey name colour, all others
        // the dark one.
        courseNameTextView.setTextColor(AccountConfig.isReadCourse(courseId) ? 0xff9BA9B4 : 0xff222222);
    }

    /**
     * Restores the bar from courseCache, then forwards the bar's button taps to
     * onCourseButtonListener and subscribes to cache events for this course.
     */
    private void bindDownload(CircleProgressBar circleProgressBar, long courseId, ItemViewHolder viewHolder) {
        // 恢复progressBar的状态
        if (courseCache != null && courseCache.containsKey(courseId)) {
            // Values are unboxed from the map; a stored status that matches none of the three
            // constants makes no call on the bar.
            if (courseCache.get(courseId) == CourseCache.STATUS_WAIT) {
                circleProgressBar.progress(0f);
            } else if (CourseCache.STATUS_PAUSE == courseCache.get(courseId)) {
                circleProgressBar.pause();
            } else if (CourseCache.STATUS_COMPELTED == courseCache.get(courseId)) {
                circleProgressBar.completed();
            }
        } else {
            // With no entry for this course, reset() is called so the bar does not keep state from
            // the course this row showed before.
            circleProgressBar.reset();
        }

        // User taps on the bar become start, resume and pause requests for this course id; the
        // cache events below feed the results back into the bar.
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

        // A listener is registered on the CourseCacheHelper singleton for this course id each time
        // the row is bound; it maps progress, completion, pause and error onto the bar.
        CourseCacheHelper.getInstance().addOnCourseCacheListener(courseId, new OnCourseCacheListener() {
            @Override
            public void onProgress(long courseId, float progress) {
                // Progress events change this bar only while the holder's tag, the course the
                // row shows now, equals the reported id.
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
                    // An error resets the bar rather than leaving partial progress shown.
                    circleProgressBar.reset();
                }
            }
        });
    }

    /**
     * Shows the chapter name and either fills and shows the nested course list or hides it,
     * choosing by defaultCourseExpend, isFirst and expands. Example: with default expansion, the
     * first bind of position 3 expands it and adds 3 to both sets; after a tap removes 3 from
     * expands, the next bind finds 3 in isFirst but not in expands and hides the list.
     */
    private void bindChapterLayout(ItemViewHolder viewHolder, int position) {
        CourseChapter chapter = (CourseChapter) getItem(position);
        TextView chapterNameView = (TextView) viewHolder.findViewById(R.id.chapter_name_text_view);
        RecyclerView courseRecyclerView = (RecyclerView) viewHolder.findViewById(R.id.course_recycler_view);
        chapterNameView.setText(chapter.getChapterName());
        if (defaultCourseExpend && !isFirst.contains(position)) {         // 默认展开，并且第一次展开
            expendCourses(viewHolder.getContext(), courseRecyclerView, chapter.getSquirrelCourses());        // 展开
            chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_up, 0);
            isFirst.add(position);
            expands.add(position);
        } else if (expands.contains(position)) {    // 原本是展开状态
            expendCourses(viewHolder.getContext(), courseRecyclerView, chapter.getSquirrelCourses());
            chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_up, 0);
        } else {        // 本来是闭合状态
            courseRecyclerView.setVisibility(View.GONE);
            chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_down, 0);
        }
        // A tap toggles the position in expands and updates the views directly, without a rebind;
        // position is the value captured at bind time.
        chapterNameView.setOnClickListener(v -> {
            if (expands.contains(position)) {   // 展开状态，进行关闭
                expands.remove(position);
                courseRecyclerView.setVisibility(View.GONE);
                chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_down, 0);
            } else {                       // 闭合状态，进行展开
                expands.add(position);
                chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_up, 0);
                expendCourses(viewHolder.getContext(), courseRecyclerView, chapter.getSquirrelCourses());
            }
        });
    }

    /**
     * Reuses the nested ChapterCourseAdapter when the RecyclerView already has one, so a recycled
     * chapter row keeps its adapter and layout manager. The buy ids and status map are handed over
     * only when that adapter is created, while the listeners and course list are reapplied on
     * every call and followed by a full refresh.
     */
    private void expendCourses(Context context, RecyclerView courseRecyclerView, List<Course> courses) {
        ChapterCourseAdapter adapter = (ChapterCourseAdapter) courseRecyclerView.getAdapter();
        if (adapter == null) {
            adapter = new ChapterCourseAdapter();
            adapter.setBuyIds(buyCourseIds);
            adapter.setStatusMap(courseCache);
            courseRecyclerView.setAdapter(adapter);
            // The item click handler looks up the course in the list the nested adapter shows
            // now.
            adapter.setOnItemClickListener((view, position) -> {
                if (onCourseActionListener != null) {
                    onCourseActionListener.onChange(((ChapterCourseAdapter) courseRecyclerView.getAdapter()).getItem(position));
                }
            });
            courseRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            courseRecyclerView.setHasFixedSize(true);
        }
        adapter.setOnCourseButtonListener(onCourseButtonListener);
        adapter.setOnBuyButtonListener(onBuyButtonListener);
        adapter.setDataCollection(courses);
        adapter.notifyDataSetChanged();
        courseRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Kept by reference and read on each later bind; the setter triggers no rebind, and nested
     * adapters that already exist keep the set they were given when they were created.
     */
    public void setBuyCourseIds(Set<Long> buyCourseIds) {
        this.buyCourseIds = buyCourseIds;
    }

    /**
     * Passed to nested adapters on each expansion and used by the download bars of course rows.
     */
    public void setOnCourseButtonListener(ChapterCourseAdapter.OnCourseButtonListener onCourseButtonListener) {
        this.onCourseButtonListener = onCourseButtonListener;
    }

    public void setOnBuyButtonListener(ChapterCourseAdapter.OnBuyButtonListener onBuyButtonListener) {
        this.onBuyButtonListener = onBuyButtonListener;
    }

    /**
     * Called with the course when a course row, or a course inside an expanded chapter, is tapped.
     */
    public void setOnCourseClickListener(OnChangeListener<Course> onCourseActionListener) {
        this.onCourseActionListener = onCourseActionListener;
    }

    /**
     * Read when rows are bound, by bindDownload and by nested adapters created after this call.
     */
    public void setCourseCache(Map<Long, Integer> courseCache) {
        this.courseCache = courseCache;
    }
}

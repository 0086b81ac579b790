/*
 * Feeds a course series list in one of two modes. When the chapter list is non-empty, every row is
 * a chapter header whose nested RecyclerView, driven by a ChapterCourseAdapter, lists that
 * chapter's courses and can be expanded or collapsed. Otherwise every row is a single course
 * showing purchase state, a download progress bar fed by the cache status map and live
 * CourseCacheHelper events, and a read or unread colour. Setters only store data and listeners,
 * and expansion state is kept per adapter position in two sets.
 */
package com.norvatec.college.ui.courses.series;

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
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.LangUtils;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.voice.OnChangeListener;
import com.norvatec.college.widget.progress.CircleProgressBar;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseSeriesAdapter extends RecycleViewAdapter<Object> {
    private final Context context;
    private List<CourseChapter> chapters;
    private List<Course> courses;
    /**
     * Ids of purchased courses; null counts as none bought.
     */
    private Set<Long> buyCourseIds;
    private ChapterCourseAdapter.OnCourseButtonListener onCourseButtonListener;
    private ChapterCourseAdapter.OnBuyButtonListener onBuyButtonListener;
    /**
     * Maps a course id to a CourseCache status; an id missing from it shows a reset progress bar.
     */
    private Map<Long, Integer> courseCache;
    private OnChangeListener<Course> onCourseActionListener;

    /**
     * Adapter positions of the chapters that are currently expanded.
     */
    private Set<Integer> expands;
    /**
     * Positions that have already had the default expansion applied, so it happens once per
     * position and a later collapse sticks.
     */
    private Set<Integer> isFirst;
    /**
     * When true, each chapter starts expanded the first time its position is bound.
     */
    private boolean defaultCourseExpend;


    public CourseSeriesAdapter(Context context, boolean courseExpend) {
        super();
        this.context = context;
        this.expands = new HashSet<>();
        this.isFirst = new HashSet<>();
        this.defaultCourseExpend = courseExpend;
    }

    @Override
    public int getItemCount() {
        // The count is the sum of both list sizes, with a null or empty list adding zero.
        int size = 0;
        if (!CollectionUtils.isEmpty(chapters)) {
            size += chapters.size();
        }
        if (!CollectionUtils.isEmpty(courses)) {
            size += courses.size();
        }
        return size;
    }

    @Override
    protected int getItemLayout(int viewType) {
        // viewType is ignored: the layout depends only on whether the chapter list is non-empty.
        return !CollectionUtils.isEmpty(chapters) ? R.layout.item_course_package_chapter : R.layout.item_course_package_chapter_course;
    }

    @Override
    protected boolean onBindData(ItemViewHolder viewHolder, final int position) {
        if (!CollectionUtils.isEmpty(chapters)) {
            bindChapterLayout(viewHolder, position);
        } else {
            bindCourseLayout(viewHolder, position);
        }
        return false;
    }

    @Override
    public Object getItem(int position) {
        // Chapters take precedence; courses is read only when the chapter list is null or empty.
        return !CollectionUtils.isEmpty(chapters) ? chapters.get(position) : courses.get(position);
    }

    private void bindCourseLayout(ItemViewHolder viewHolder, int position) {
        final Course course = (Course) getItem(position);
        viewHolder.findViewById(R.id.root_view).setOnClickListener(v -> {
            if (onCourseActionListener != null) {
                onCourseActionListener.onChange(course);
            }
        });
        long courseId = course.getId();
        // The tag records which course this recycled holder shows now; the cache listeners in
        // bindDownload compare against it.
        viewHolder.setTag(courseId);
        TextView courseNameTextView = (TextView) viewHolder.findViewById(R.id.chapter_course_name_text_view);
        TextView hasBuyView = (TextView) viewHolder.findViewById(R.id.has_buy_view);
        CircleProgressBar circleProgressBar = (CircleProgressBar) viewHolder.findViewById(R.id.progress_bar);

        // Type 0 counts as mix: it gets the text icon and never shows a download bar, while other
        // types get the audio icon and, once bought and in status 2, the download bar.
        boolean mix = LangUtils.isEquals(course.getSquirrelCourseType(), 0);

        // A bought course in status 2 shows no label, plus the download bar for non-mix types;
        // status 1 shows grey "进行中" (in progress); any other status shows grey "未开始" (not
        // started).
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
                hasBuyView.setTextColor(0xFFAAAAAA);
            } else {
                circleProgressBar.setVisibility(View.INVISIBLE);
                hasBuyView.setText("未开始");
                hasBuyView.setTextColor(0xFFAAAAAA);
            }
            // Cleared because a recycled holder may still carry a buy listener from a course bound
            // earlier.
            hasBuyView.setOnClickListener(null);
        } else {
            // An unbought course shows an orange "购买" (buy) label that passes the course to
            // onBuyButtonListener, and never shows the progress bar.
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

        int leftIcon;
        // Status 0 picks the disabled icon whether or not the course is bought; for example, a
        // bought type-0 course in status 0 gets the disabled text icon.
        boolean noStart = course.getStatus() == 0;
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
        int textColor;
        // Courses marked read in AccountConfig get a lighter blue-grey text, unread ones
        // near-black.
        if (AccountConfig.isReadCourse(courseId)) {
            textColor = 0xFF9BA9B4;
        } else {
            textColor = 0xFF222222;
        }
        courseNameTextView.setTextColor(textColor);
    }

    private void bindDownload(CircleProgressBar circleProgressBar, long courseId, ItemViewHolder viewHolder) {
        // The starting bar state comes from the status map: wait shows zero progress, pause and
        // completed show those states, and an id absent from the map resets the bar.
        if (courseCache != null && courseCache.containsKey(courseId)) {
            if (courseCache.get(courseId) == CourseCache.STATUS_WAIT) {
                circleProgressBar.progress(0);
            } else if (CourseCache.STATUS_PAUSE == courseCache.get(courseId)) {
                circleProgressBar.pause();
            } else if (CourseCache.STATUS_COMPELTED == courseCache.get(courseId)) {
                circleProgressBar.completed();
            }
        } else {
            circleProgressBar.reset();
        }

        // Set on every bind with the current courseId, so taps on the bar report start, resume and
        // pause for the course bound now.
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
        // Cache events only touch the bar while their id matches the holder's tag, the course the
        // row shows now.
        CourseCacheHelper.getInstance().addOnCourseCacheListener(courseId, new OnCourseCacheListener() {
            @Override
            public void onProgress(long courseId, float progress) {
                // The parameter courseId shadows the captured one, so this compares the event's id
                // with the Long stored as the holder's tag.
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
            public void onError(long courseId, RxException throwable) {
                if ((long) viewHolder.getTag() == courseId) {
                    circleProgressBar.reset();
                }
            }
        });
    }

    private void bindChapterLayout(ItemViewHolder viewHolder, int position) {
        CourseChapter chapter = (CourseChapter) getItem(position);
        TextView chapterNameView = (TextView) viewHolder.findViewById(R.id.chapter_name_text_view);
        RecyclerView courseRecyclerView = (RecyclerView) viewHolder.findViewById(R.id.course_recycler_view);
        chapterNameView.setText(chapter.getChapterName());
        // With default expansion on, position 0 is expanded on its first bind and added to both
        // sets; if the user then collapses it, expands loses 0 while isFirst keeps it, so the next
        // bind takes the collapsed branch.
        if (defaultCourseExpend && !isFirst.contains(position)) {
            expendCourses(viewHolder.getContext(), courseRecyclerView, chapter.getSquirrelCourses());
            chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_up, 0);
            isFirst.add(position);
            expands.add(position);
        } else if (expands.contains(position)) {
            expendCourses(viewHolder.getContext(), courseRecyclerView, chapter.getSquirrelCourses());
            chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_up, 0);
        } else {
            courseRecyclerView.setVisibility(View.GONE);
            chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_down, 0);
        }
        // Toggles using the bind-time position and updates expands, so a later rebind of this
        // position restores the state the user chose.
        chapterNameView.setOnClickListener(v -> {
            if (expands.contains(position)) {
                expands.remove(position);
                courseRecyclerView.setVisibility(View.GONE);
                chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_down, 0);
            } else {
                expands.add(position);
                chapterNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_course_chapter_indicator_up, 0);
                expendCourses(viewHolder.getContext(), courseRecyclerView, chapter.getSquirrelCourses());
            }
        });

    }

    private void expendCourses(Context context, RecyclerView courseRecyclerView, List<Course> courses) {

        // A recycled holder's nested list keeps its adapter, so the setup below runs only once for
        // each nested RecyclerView.
        ChapterCourseAdapter adapter = (ChapterCourseAdapter) courseRecyclerView.getAdapter();
        if (adapter == null) {
            adapter = new ChapterCourseAdapter();
            // Buy ids and the status map are handed over only here, when the nested adapter is
            // created, whereas listeners and data below are set on every call.
            adapter.setBuyIds(buyCourseIds);
            adapter.setStatusMap(courseCache);
            courseRecyclerView.setAdapter(adapter);
            // The course is looked up in the list the nested adapter shows now.
            adapter.setOnItemClickListener((view, position) -> {
                if (onCourseActionListener != null) {
                    onCourseActionListener.onChange(((ChapterCourseAdapter) courseRecyclerView.getAdapter()).getItem(position));
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                    LinearLayoutManager.VERTICAL, false);
            courseRecyclerView.setLayoutManager(layoutManager);
            // Declares that adapter content changes do not alter the nested list's own size.
            courseRecyclerView.setHasFixedSize(true);
        }

        adapter.setOnCourseButtonListener(onCourseButtonListener);
        adapter.setOnBuyButtonListener(onBuyButtonListener);
        // The nested data is replaced and fully refreshed each time, since the reused adapter may
        // still hold another chapter's courses.
        adapter.setDataCollection(courses);
        adapter.notifyDataSetChanged();

        courseRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * None of the setters notifies the adapter; the caller refreshes the rows after changing data.
     */
    public void setChapters(List<CourseChapter> chapters) {
        this.chapters = chapters;
    }

    public void setBuyCourseIds(Set<Long> buyCourseIds) {
        this.buyCourseIds = buyCourseIds;
    }

    public void setCourses(List<Course> courses) {
        this.courses = courses;
    }

    public void setOnCourseButtonListener(ChapterCourseAdapter.OnCourseButtonListener onCourseButtonListener) {
        this.onCourseButtonListener = onCourseButtonListener;
    }

    public void setOnBuyButtonListener(ChapterCourseAdapter.OnBuyButtonListener onBuyButtonListener) {
        this.onBuyButtonListener = onBuyButtonListener;
    }

    public void setOnCourseClickListener(OnChangeListener<Course> onCourseActionListener) {
        this.onCourseActionListener = onCourseActionListener;
    }

    public void setCourseCache(Map<Long, Integer> courseCache) {
        this.courseCache = courseCache;
    }

    protected class Notice {
        String key;
        String value;

        Notice(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}

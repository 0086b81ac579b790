/*
 * Auto-advances a ViewPager of course stations and keeps a row of dot indicators in step with the
 * shown page. setData rebuilds the dots and the adapter only when the incoming list differs from
 * the adapter's list, then starts the timer. startPlay posts the task on a handler shared by all
 * instances, and each run of the task moves one page and posts itself again while isAutoPlay
 * holds. The page-change listener clears isAutoPlay while the user drags, which ends the chain at
 * its next run, and restarts it once the pager is idle; attaching restarts the timer and detaching
 * drops the pending task.
 */
package com.norvatec.college.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvatec.college.R;
import com.norvatec.college.data.bean.CourseStation;
import com.norvatec.college.ui.courses.all.StationsPagerAdapter;
import com.norvatec.college.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CarouselViewPager extends FrameLayout {

    //循环间隔时间
    private static final int DEFAULT_DELAY_MILLIS = 5000;
    //循环任务
    private static final Handler handler = new Handler();
    /**
     * Moves to the next page and schedules its own next run; when isAutoPlay is false it returns
     * without moving or reposting, so the chain stays stopped until startPlay runs again.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            LogUtils.d("task_---------");
            if (isAutoPlay) {
                if (imageCount == 0) {
                    return;
                }
                // Wraps to the first page after the last one: with imageCount 3, currentItem 0
                // becomes 1, 1 becomes 2, and 2 becomes 0 because (2 + 1) % 3 is 0.
                currentItem = (currentItem + 1) % imageCount != 0 ? ++currentItem : 0;
                viewPager.setCurrentItem(currentItem, true);
                handler.postDelayed(task, DEFAULT_DELAY_MILLIS);
            }
        }
    };
    //viewpager
    private ViewPager viewPager;
    //dot布局
    private LinearLayout dotLayout;
    //dot集合
    private List<ImageView> dotImages;
    //是否轮播
    private boolean isAutoPlay;
    //数据数量
    private int imageCount;
    //当前数据索引
    private int currentItem;

    private StationsPagerAdapter adapter;

    public CarouselViewPager(Context context) {
        this(context, null);
    }

    public CarouselViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new StationsPagerAdapter(context);
        dotImages = new ArrayList<ImageView>();
        View view = LayoutInflater.from(context).inflate(R.layout.view_carouse_layout, this, true);
        dotLayout = (LinearLayout) view.findViewById(R.id.view_carouse_dot);
        viewPager = (ViewPager) view.findViewById(R.id.view_carouse_viewpager);
        viewPager.setFocusable(true);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new CarousePageChangeListener());
    }

    /**
     * Two lists count as equal only when both are non-null, the same size, and pairwise equal by
     * CourseStation.isEquals. A null list on either side always counts as different, so a first
     * call while the adapter holds no list always rebuilds.
     */
    private boolean isEquals(List<CourseStation> list1, List<CourseStation> list2) {
        if (list1 == null || list2 == null || list1.size() != list2.size())
            return false;
        if (list1.equals(list2)) {
            return true;
        }
        for (int i = 0; i < list1.size(); i++) {
            CourseStation o1 = list1.get(i);
            CourseStation o2 = list2.get(i);
            if (o1 == null || o2 == null || !o1.isEquals(o2)) {
                return false;
            }
        }
        return true;
    }

    public void setData(List<CourseStation> data) {
        // A changed list rebuilds the dots, the adapter and the position; an equal list only
        // restarts the timer. data has its size read on the rebuild path, so it must not be null
        // when it differs from the adapter's list.
        if (!isEquals(adapter.getData(), data)) {
            //停止轮播
            isAutoPlay = false;
            //刷新dot
            //记录数量
            imageCount = data.size();
            dotImages.clear();
            dotLayout.removeAllViews();
            // Builds one dot per item, all unselected at first; the first dot is marked selected
            // after the adapter refresh.
            for (int i = 0; i < imageCount; i++) {
                ImageView dotImage = new ImageView(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = 5;
                params.rightMargin = 5;
                dotImage.setImageResource(R.drawable.img_dot_unselected);
                dotLayout.addView(dotImage, params);
                dotImages.add(dotImage);
            }
            //刷新图片轮播
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            //显示第一张
            if (!dotImages.isEmpty()) {
                dotImages.get(0).setImageResource(R.drawable.img_dot_selected);
            }
            viewPager.setCurrentItem(0);
            currentItem = 0;
            //开始轮播
            startPlay();
        } else {
            startPlay();
        }
    }

    /**
     * With fewer than two pages nothing scrolls, so no task is posted. Removing pending callbacks
     * before posting keeps a single task chain per view, even when startPlay is called from
     * setData, attach and the idle state in turn.
     */
    private void startPlay() {
        if (imageCount >= 2) {//两张以上才轮播
            isAutoPlay = true;
            handler.removeCallbacks(task);
            handler.postDelayed(task, DEFAULT_DELAY_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler is static, so a pending task would keep this view and its screen alive.
        handler.removeCallbacks(task);
        super.onDetachedFromWindow();
    }

    public void setOnViewItemClickListener(StationsPagerAdapter.OnStationClick onViewItemClickListener) {
        adapter.setOnViewItemClickListener(onViewItemClickListener);
    }

    private class CarousePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            //刷新dot
            for (int j = 0; j < dotImages.size(); j++) {
                if (j == position) {
                    dotImages.get(j).setImageResource(R.drawable.img_dot_selected);
                } else {
                    dotImages.get(j).setImageResource(R.drawable.img_dot_unselected);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // 0, 1 and 2 are ViewPager's idle, dragging and settling states. On idle, the
                // timer starts again, as a task that ran during a drag ended its chain, and
                // currentItem is synced so the next step continues from the page the user landed
                // on.
                case ViewPager.SCROLL_STATE_IDLE://非拖动状态，如果在拖动状态操作后页面滑到自身对应位置也会调用
                    startPlay();
                    currentItem = viewPager.getCurrentItem();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING://正在拖动 在一个大的状态内，某些变化可能会连接发生如果前一个是静止0，则表示刚刚开始拖拽，2的前一个必定是1.
                case ViewPager.SCROLL_STATE_SETTLING://手指脱离 只有在拖动状态下才可能调用，表示已经脱离屏幕，但是未必就彻底停在那个页面，仍然需要看接下来的动作是哪一个。
                    // Stops the chain: a task that is already posted still runs once, but it sees
                    // isAutoPlay false and neither moves the page nor reposts itself.
                    isAutoPlay = false;
                    break;
            }
        }
    }

}

/*
 * Maps playback time to entries of PlayData.lrcs for the PPT player view. getLrcByTime serves the
 * audio ticks, getLivingLrc picks the entry for a wall-clock elapsed time when playback starts,
 * and getVideoSum totals the inserted video time. getLrcPosition runs a binary search that needs
 * lrcs sorted by getTime. lastTime and lastPosition are shared between these methods, so that a
 * video is started once and the slide before it comes back after the clip.
 */
package com.norvatec.college.ui.courses.pptplay;

import com.norvatec.college.data.bean.Lrc;
import com.norvatec.college.ui.base.BasePresenter;
import com.norvatec.college.ui.chat.PPTPlayData;
import com.norvatec.college.utils.CollectionUtils;
import com.norvatec.college.utils.DateUtils;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.google.Optional;

import java.util.HashMap;
import java.util.Map;

public class PPTPlayPresenter extends BasePresenter {

    /**
     * The audio time at which a video entry was first returned; it is reset to 0 on slide entries.
     */
    private long lastTime = 0;

    private int lastPosition = -1;

    //视频播放完毕之后PPT歌词对象的map
    private Map<Integer, Lrc> afterVideoLrcMap = new HashMap<>();

    private final PPTPlayView mView;
    private final PPTPlayData mPlayData;

    public PPTPlayPresenter(PPTPlayView view, PPTPlayData playData) {
        mView = view;
        mPlayData = playData;
    }

    public void initData() {
        mView.setData(mPlayData);
    }

    /**
     *
     * @param time 当前播放时间，单位毫秒
     * @return 对应的歌词对象，没有歌词时为null
     */
    public Lrc getLrcByTime(long time) {
        Lrc lrc = null;
        int position = getLrcPosition(time);
        if (position < 0) {
            return null;
        }
        lrc = mPlayData.lrcs.get(position);

        //播放到哪个PPT哪个视频
        if (lrc.getWareType() == 1) { //视频
            //判断是否是刚播放完视频，需要回到PPT
            long startMillis = DateUtils.MMss2millis(lrc.getTime());
            // Milliseconds that the audio time is past the video's insertion point.
            long diff = time - startMillis;
            if (diff < 300) {
                // Within 300 ms of the insertion point, the first hit returns the video. A repeat
                // at the same position within 1000 ms, such as the tick after the clip ends,
                // returns the slide before it. For example, a video at "01:00" is returned at
                // 60100, and a tick at 60200 gives the previous slide.
                if (lastPosition == position && Math.abs(time - lastTime) <= 1000) {
                    lrc = getAfterLrc(lrc, position);
                } else {
                    //跳转定位
                    lastPosition = position;
                    lastTime = time;
                }
            } else {
                //跳转定位
                lastTime = time;
                // Once the audio is 300 ms or more past the insertion point the video is skipped,
                // and the previous slide is returned.
                lastPosition = position - 1;
                lrc = getAfterLrc(lrc, position);
            }
        } else {
            lastPosition = position;
            lastTime = 0;
        }

        return lrc;
    }

    /**
     * Clones the entry before the video. A video at index 0 has none, so null is returned and the
     * shown slide stays. The clone uses sum = videoLength + videoSum, for example 30000 + 60000 =
     * 90000.
     */
    private Lrc getAfterLrc(Lrc lrc, int position) {
        Lrc afterVideoLrc;

        if (position == 0) {
            return null;
        }

        if (afterVideoLrcMap.containsKey(position - 1)) {
            afterVideoLrc = afterVideoLrcMap.get(position - 1);
        } else {
            Lrc lastLrc = mPlayData.lrcs.get(position - 1);
            long sum = lrc.getVideoLength() + lrc.getVideoSum();
            afterVideoLrc = lastLrc.cloneData(sum);
            afterVideoLrcMap.put(position - 1, afterVideoLrc);
        }

        return afterVideoLrc;
    }

    /**
     * 最接近的歌词的位置
     */
    private int getLrcPosition(long time) {
        // An empty or null list is the only case that gives -1; a time before the first entry
        // gives 0.
        if (CollectionUtils.isEmpty(mPlayData.lrcs)) return -1;

        int start = 0;
        int end = mPlayData.lrcs.size();

        String ts = DateUtils.millis2MMssmisc(time);

        int size = mPlayData.lrcs.size();
        Lrc lastLrc = mPlayData.lrcs.get(size - 1);
        // Times are compared as formatted strings. A time at or after the last entry returns the
        // last index straight away.
        if (StringUtil.timeCompareTo(ts, lastLrc.getTime()) >= 0) {
            return size - 1;
        }
        int middle = (end - start) / 2 + start;

        // Searches the range from start up to end for the last entry at or before ts. For example,
        // with 00:00, 01:00 and 02:00, a ts of 01:30 ends at index 1.
        while (middle >= start && middle < end && start != end) {
            Lrc middleLrc = mPlayData.lrcs.get(middle);
            if (StringUtil.timeCompareTo(ts, middleLrc.getTime()) > 0) {
                lastLrc = mPlayData.lrcs.get(end - 1);
                if (StringUtil.timeCompareTo(ts, lastLrc.getTime()) >= 0) {
                    return end - 1;
                }
                start = middle;
                middle = (end - start) / 2 + start;
            } else if (StringUtil.timeCompareTo(middleLrc.getTime(), ts) == 0) {
                return middle;
            } else {
                end = middle;
                middle = (end - start) / 2 + start;
            }
        }

        return start;
    }

    public PPTPlayData getPlayData() {
        return mPlayData;
    }

    public Lrc getLivingLrc(long time) {
        Lrc lrc = null;

        if (CollectionUtils.isEmpty(mPlayData.lrcs)) return null;
        int tempPosition = -1;
        long videoLength = -1;
        for (int i = 0; i < mPlayData.lrcs.size() - 1; i++) {
            Lrc nextLrc = mPlayData.lrcs.get(i + 1);
            Lrc currentLrc = mPlayData.lrcs.get(i);
            long startTime = DateUtils.MMss2millis(nextLrc.getTime());
            // Skips each entry whose successor, shifted by its video time, has already started, so
            // the loop stops at the entry that is active now.
            if (nextLrc.getVideoSum() + startTime <= time) {
                continue;
            }

            if (currentLrc.getWareType() == 0) { //图片
                tempPosition = i;
            } else {
                long currentTime = DateUtils.MMss2millis(currentLrc.getTime()) + currentLrc.getVideoSum();
                if (currentLrc.getVideoLength() + currentTime > time) { //视频还没播放完
                    tempPosition = i;
                } else { //视频已经播放完，回到前一张PPT
                    videoLength = currentLrc.getVideoLength() + currentLrc.getVideoSum();
                    tempPosition = i - 1;
                }
            }

            break;
        }

        // When no entry matched, or a finished video left the index at -1, the last entry is used.
        if (tempPosition < 0 || tempPosition >= mPlayData.lrcs.size()) {
            tempPosition = mPlayData.lrcs.size() - 1;
        }
        lrc = mPlayData.lrcs.get(tempPosition);

        if (videoLength > 0) {
            lrc = lrc.cloneData(videoLength);
        }

        lastPosition = tempPosition;

        //首先在满足视频播放的情况下
        if (lrc.getWareType() == 1) {
            long realStartTime = DateUtils.MMss2millis(lrc.getTime()) + lrc.getVideoSum();
            long videoPlayedTime = time - realStartTime;
            //音频开始播放的时间应该是减去视频已经播放的时间。
            lastTime = time - lrc.getVideoSum() - videoPlayedTime;
        }
        return lrc;
    }

    public long getVideoSum() {
        if (CollectionUtils.isEmpty(mPlayData.lrcs)) return 0;


        int size = mPlayData.lrcs.size();
        Lrc lastLrc = mPlayData.lrcs.get(size - 1);
        // videoSum is the video time before an entry. When the last entry is a video its own
        // length is added, for example 60000 + 30000 = 90000; a null value counts as 0.
        if (lastLrc.getWareType() == 1) {
            long videoSum = Optional.fromNullable(lastLrc.getVideoSum()).or(0L);
            videoSum += Optional.fromNullable(lastLrc.getVideoLength()).or(0L);
            return videoSum;
        } else {
            return Optional.fromNullable(lastLrc.getVideoSum()).or(0L);
        }
    }
}

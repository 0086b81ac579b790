/*
 * Records microphone audio as raw 16-bit PCM into a file named by recordData, with pause, resume,
 * a pause for video playback and a final stop that converts the file in the background. prepare
 * must run first: it builds the timer and restores recordData, and recordData's status drives
 * everything else, since the capture loop in start runs only while that status is RECORDING.
 * pause, playVideo and stop halt the timer and AudioRecord and save the elapsed time into
 * recordData, so a later prepare of the same name seeks the timer back to it. The capture thread
 * writes the volume field, and updateMicStatus polls it every 100 ms for the volume listener.
 */
package com.norvatec.college.utils.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.norvatec.college.utils.FileUtil;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.SupperTimer;
import com.norvatec.college.utils.rx.AsynThread;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SuMediaRecorder implements SupperTimer.OnTimerListener {

    private static final String TAG = "SuMediaRecorder";
    /**
     * Capture settings shared by every instance: at 8000 Hz stereo 16-bit, one second is 8000 × 2
     * × 2 = 32,000 bytes of PCM.
     */
    private static int audioSource = MediaRecorder.AudioSource.MIC;//设置音频的录制的声音来源
    private static int audioRate = 8000;//设置录制的音频的采样率
    private static int audioChannel = AudioFormat.CHANNEL_IN_STEREO;//设置录制的音频通道
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//录制的音频的格式大小
    /**
     * Smallest internal buffer AudioRecord accepts for these settings, kept so start can rebuild
     * the recorder with the same size.
     */
    private int bufferSize = 0;
    /**
     * -1 means no mark yet, so after reset the first putAction is always stored unless its id is
     * also -1.
     */
    private long lastWareId = -1;//最后标签的课件ID，防止短时间内重复标签
    private AudioRecord audioRecord;
    /**
     * Holds the capture, conversion and volume-poll subscriptions so release can clear them
     * together.
     */
    private CompositeDisposable mSubscriptions = new CompositeDisposable();
    private SupperTimer mTimer;
    private OnChangeListener<Double> onVolumeListener;
    private OnChangeListener<Status> onStatusChangeListener;
    private OnChangeListener<Long> onTimeChangeListener;
    private OnChangeListener<Exception> onErrorListener;
    private RecordData recordData;

    /**
     * Builds the AudioRecord at once, but prepare must still be called before any recording
     * method, as they all use mTimer and recordData.
     */
    public SuMediaRecorder() {

        //音频获取源 采样率 录制通道 录制精度 缓存的大小  的值
        bufferSize = AudioRecord.getMinBufferSize(audioRate, audioChannel, audioFormat);
        //创建AudioRecorder对象
        audioRecord = new AudioRecord(audioSource, audioRate, audioChannel, audioFormat, bufferSize);
    }

    /**
     * 获取讲课记录的所有的课件
     *
     * @return
     */
    public Map<String, List<String>> getActions() {
        return recordData.getActions();
    }

    /**
     * Marks the courseware id at the current elapsed time and skips only a repeat of the last id:
     * ids 5, 5, 7, 5 store 5, 7 and 5.
     */
    public void putAction(long noteId) { //新增动作

        if (lastWareId != noteId) {
            lastWareId = noteId;
            //noteId 保存为对应的课件ID
            recordData.putAction(noteId, getTime());
        }

    }

    public long getLastWareId() {
        return lastWareId;
    }

    //暂停录制进入播放视频模式；
    public void playVideo(boolean playing) {
        // Unlike pause, this also puts recordData into its video state and reports VIDEOING; the
        // status listener must already be set, as it is called without a null check.
        if (playing) {
            //视频播放的时候暂停 录音
            mTimer.pause();
            audioRecord.stop();
            // Saving the timer value lets a later prepare of the same file seek back to it.
            recordData.setDuration(mTimer.getTime());
            recordData.playVideo();
            onStatusChangeListener.onChange(Status.VIDEOING);
        } else { //开始录制
            // Resuming goes through start, which appends to the same PCM file.
            start();
        }
    }

    /**
     * Must precede every other recording call: it creates the timer, restores recordData for the
     * name and moves the timer to the saved duration, so a resumed take keeps counting from where
     * it paused. The restored status is returned and also sent to the listener if one is set.
     */
    public Status prepare(String filename) {

        mTimer = new SupperTimer();
        mTimer.setOnTimerListener(this);

        recordData = RecordData.restore(filename);
        //设置暂停时的 时间戳
        mTimer.seekTo(recordData.getDuration());
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onChange(recordData.getStatus());
        }
        return recordData.getStatus();
    }

    public String getFilename() {
        return recordData.getFilename();
    }

    //暂停录制；
    public void pause() {
        // Acts only while the timer runs, so pausing twice or before start does nothing; the
        // status listener must be set.
        if (mTimer.isRunning()) {
            //已经从本地存储了 pcm文件了；
            mTimer.pause();
            audioRecord.stop();
            //保存一些参数；
            recordData.setDuration(mTimer.getTime());
            recordData.pause();
            onStatusChangeListener.onChange(Status.PAUSE);
        }
    }

    public void stop() {

        // A take still running is paused first, so its duration is saved before conversion.
        if (mTimer.isRunning()) {
            audioRecord.stop();
            mTimer.pause();
            //保存状态
            recordData.setDuration(mTimer.getTime());
            recordData.pause();
        }
        // A repeated stop, or one made during conversion, returns here, so the file is converted
        // only once.
        if (recordData.getStatus() == Status.STOP || recordData.getStatus() == Status.ENCODING) {
            return;
        }
        // ENCODING is set before the background work starts, and that is what the check above sees
        // on a second call.
        recordData.setStatus(SuMediaRecorder.Status.ENCODING);

        if (onStatusChangeListener != null) {
            onStatusChangeListener.onChange(SuMediaRecorder.Status.ENCODING);
        }
        //进行格式转化
        Disposable d = RxUtils.create(e -> {
            // recordData.stop is reached only when the conversion returns without throwing.
            AudioHelper.convertAudioFiles(recordData.getFilename(), audioRate);
            recordData.stop();
            e.onComplete();
        }).compose(new AsynThread<>()).subscribe(object -> {

        }, e -> {
            // The take is kept paused, so a later stop() converts it again.
            recordData.pause();
            if (onStatusChangeListener != null) {
                onStatusChangeListener.onChange(Status.PAUSE);
            }
            if (onErrorListener != null) {
                onErrorListener.onChange(RxException.create(e));
            }
        }, () -> {
    //完成后更新 状态码
            if (onStatusChangeListener != null) {
                onStatusChangeListener.onChange(SuMediaRecorder.Status.STOP);
            }
        });
        mSubscriptions.add(d);
    }

    /**
     * 重启音频录制
     */
    public void reset() {
        // Clears the duplicate-mark guard along with the timer and stored data, so the same id can
        // be marked again at once.
        lastWareId = -1;
        mTimer.reset();
        recordData.reset();
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onChange(Status.NOTSTART);
        }
    }

    /**
     * @return
     */
    public Status getStatus() {
        // Before prepare there is no recordData, and that reads as NOTSTART.
        return recordData != null ? recordData.getStatus() : Status.NOTSTART;
    }

    /**
     * 释放掉录制的audioRecord
     */
    public void release() {
        if (audioRecord != null) {
            audioRecord.release();
        }
        // Clearing the subscriptions also ends the volume poll and drops pending conversion
        // callbacks.
        mSubscriptions.clear();
    }

    /**
     * 开始录制，录制数据写入 pcm 文件
     */
    public void start() {

        // Capture runs in the emitter body: it opens the take's file, starts AudioRecord, sets
        // recordData to recording and emits true, then loops until recordData's status changes,
        // appending each read to the file.
        Disposable d = RxUtils.create(e -> {
            //重新初始化 AudioRecord;
            if (audioRecord == null) {
                audioRecord = new AudioRecord(audioSource, audioRate, audioChannel, audioFormat, bufferSize);
            }
            //创建流 指定开始的位置
            RandomAccessFile ra = null;
            try {
                //这里将录制的pcm文件 保存为对应的课件的名字；
                ra = FileUtil.getRandomAccessFile(recordData.getFilename());
                //开始录制；
                audioRecord.startRecording();
                // 2048 bytes hold 512 stereo 16-bit frames, about 64 ms at 8000 Hz.
                byte[] buffer = new byte[2048];
                int readSize = 0;
                recordData.start();
                // Emitted only after recordData.start, so the subscriber starts the timer and the
                // volume poll once the status is RECORDING, which updateMicStatus needs in order
                // to keep polling.
                e.onNext(true);
                while (recordData.getStatus() == Status.RECORDING) { //存数据
                    readSize = audioRecord.read(buffer, 0, buffer.length);//固定读取buffer.length长度的数据
                    if (readSize > 0) {//存数据 将数据丢入到文件流中；
                        // Seeking to the end appends, so resuming after a pause adds to the PCM
                        // already saved instead of overwriting it.
                        ra.seek(ra.length());
                        ra.write(buffer, 0, readSize);
                        //计算音量
                        double sum = 0;
                        double level = 0;
                        // Root mean square over the 1024 samples in the buffer, each scaled to
                        // -1..1; for example, bytes 0x00, 0x80 give -32768 / 32768 = -1.0.
                        for (int i = 0; i < buffer.length / 2; i++) {
                            // little-endian 16-bit sample: the low byte is unsigned
                            double y = (buffer[i * 2] & 0xff | buffer[i * 2 + 1] << 8) / 32768.0;
                            sum += y * y;
                        }
                        level = Math.sqrt(sum / (buffer.length / 2));
                        // Decibels shifted up by 55: a full-scale RMS of 1.0 gives 55, an RMS of
                        // 0.01 gives 15, and an all-zero buffer gives negative infinity.
                        volume = 20.0 * Math.log10(level) + 55;
                    }
                }
                // Reached once the status leaves RECORDING; closing the file here ends this take's
                // writes.
                audioRecord.stop();
                ra.close();
                e.onComplete();
            } catch (FileNotFoundException e1) {
                e.onError(e1);
            } catch (IOException e1) {
                e.onError(e1);
            }
        }).compose(new AsynThread<>()).subscribe(started -> {
            //录制已开始 启动计时和音量监听
            mTimer.start();
            // The status listener is called without a null check, so it must be set before start.
            onStatusChangeListener.onChange(Status.RECORDING);
            updateMicStatus();
        }, e -> {
            //异常监控 开始录制异常
            LogUtils.e(e.getMessage(), e);
            // Capture has ended: it is paused as a tap on pause would, and the error passed on.
            pause();
            if (onErrorListener != null) {
                onErrorListener.onChange(RxException.create(e));
            }
        }, () -> LogUtils.d("录制结束"));
        mSubscriptions.add(d);

    }

    public long getTime() {
        return mTimer.getTime();
    }

    @Override
    public void onTick(long time) {
        // Forwards each timer tick as the elapsed time.
        if (onTimeChangeListener != null) {
            onTimeChangeListener.onChange(time);
        }
    }

    @Override
    public void onFinish() {
    }

    public void setOnVolumeListener(OnChangeListener<Double> onVolumeListener) {
        this.onVolumeListener = onVolumeListener;
    }

    // 默认状态、录制状态、暂停状态、停止状态
    public enum Status {
        /**
         * VIDEOING and PAUSE both leave capture halted with the duration saved; ENCODING lasts
         * while stop converts the file.
         */
        NOTSTART, RECORDING, VIDEOING, PAUSE, ENCODING, STOP
    }

    public void setOnStatusChangeListener(OnChangeListener<Status> onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    public void setOnErrorListener(OnChangeListener<Exception> onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void setOnTimeChangeListener(OnChangeListener<Long> onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * Written by the capture thread and read by the poll in updateMicStatus; it keeps its last
     * value between reads.
     */
    private double volume;

    /**
     * Emits the latest volume after 100 ms and reschedules itself while recordData is still
     * RECORDING, so polling ends on its own once capture stops; each round adds a new subscription
     * to mSubscriptions.
     */
    private void updateMicStatus() {
        Disposable d = Flowable.timer(100, TimeUnit.MILLISECONDS).subscribe(aLong -> {
            if (audioRecord != null) {
                if (onVolumeListener != null) {
                    onVolumeListener.onChange(volume);
                }
                if (recordData.getStatus() == Status.RECORDING) { //仍在录制则继续监听音量
                    updateMicStatus();
                }
            }
        });
        mSubscriptions.add(d);
    }
}

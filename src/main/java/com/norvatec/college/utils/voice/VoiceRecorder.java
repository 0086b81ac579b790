/*
 * Records microphone audio as mono 8000 Hz AMR-NB into a file and reports to the hooks a subclass
 * provides. The timer built in the constructor is reused across takes: start launches it along
 * with a fresh MediaRecorder, and each tick reports the elapsed ms and the peak amplitude. stop
 * cancels the timer and runs its onFinish directly, which stops and releases the recorder and
 * passes the file and length to onFinish, or to onError when stopping fails.
 */
package com.norvatec.college.utils.voice;

import android.media.MediaRecorder;
import android.os.CountDownTimer;

import com.norvatec.college.App;

import java.io.File;

public abstract class VoiceRecorder {
    private File mVoiceFile;
    private long startTime;
    private long voiceLength;
    private CountDownTimer countDownTimer;
    /**
     * Ticks every 500 ms.
     */
    private int countDownInterval = 500;
    private int maxRecordTime = Integer.MAX_VALUE;
    private MediaRecorder recorder;
    private static final String PRE = "voice_";
    private static final String EXTENSION = ".amr";


    public VoiceRecorder() {
        reset();
    }

    public void setVoiceFile(File voiceFile) {
        mVoiceFile = voiceFile;
    }

    /**
     * 创建定时器
     */
    private void reset() {
        //初始化定时器
        countDownTimer = new CountDownTimer(maxRecordTime, countDownInterval) {
            // Elapsed time is the limit minus the time left: 1,500 ms in, millisUntilFinished is
            // Integer.MAX_VALUE − 1,500, so 1,500 is reported.
            @Override
            public void onTick(long millisUntilFinished) {
                int max = recorder.getMaxAmplitude();
                //回调已录制时长和当前振幅
                VoiceRecorder.this.onTick(maxRecordTime - millisUntilFinished , max);
            }

            @Override
            public void onFinish() {
                // The length is the wall-clock time since a successful start.
                voiceLength = System.currentTimeMillis() - startTime;
                if (recorder != null) {
                    try {
                        recorder.stop();
                    } catch (RuntimeException e) {
                        // stop throws when nothing was recorded (or start failed): there is no take.
                        voiceLength = 0;
                        VoiceRecorder.this.onError(e);
                        return;
                    } finally {
                        // Runs on both paths, so the recorder is released and nulled even when
                        // stop throws.
                        recorder.release();
                        recorder = null;
                    }
                }
                VoiceRecorder.this.onFinish(mVoiceFile, voiceLength);
            }
        };
    }

    /**
     * The timer starts before the recorder, and a file that was set or left by an earlier take is
     * reused; only when there is none is a new voice_<current millis>.amr created in the voice
     * folder.
     */
    public void start() {
        //开始计时
        countDownTimer.start();

        //1. 首先在保存语音前 获取随机的文件
        if (mVoiceFile == null) {
            //定义随机防重名文件
            String voiceFileName = PRE + System.currentTimeMillis() + EXTENSION;
            //在语音路径下创建指定文件
            mVoiceFile = new File(App.getVoiceFolder(), voiceFileName);
        }
        // A recorder left by an unfinished take is released before a new one is built.
        if(recorder!=null)
        {
            recorder.release(); //释放资源 设置为空
            recorder = null;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);//音频输出格式
        //我们设置为 声音编码为 AMR_NB
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//音频编码格式
        recorder.setAudioChannels(1);//音频通道(单声道)
        recorder.setAudioSamplingRate(8000);//音频采样率
        recorder.setAudioEncodingBitRate(64);//指定音频编码比特率
        //设置输出的语音路径
        recorder.setOutputFile(mVoiceFile.getAbsolutePath());
        //2. 在点了开始之后 初始化 MediaRecorder
        try {
            recorder.prepare();
            recorder.start();
            // startTime is set only after start succeeds, so the length measures actual recording.
            startTime = System.currentTimeMillis();
            //执行开始录音处理
            onStart();
        } catch (Exception e) {
            // Nothing records, so the timer must not tick on (getMaxAmplitude would throw).
            countDownTimer.cancel();
            //获取出错之后的 各种异常和原因
            onError(e);
        }
    }

    /**
     * Calls onFinish directly, because cancel alone never invokes it.
     */
    public void stop() {
        countDownTimer.cancel();
        countDownTimer.onFinish();
    }

    /**
     * 兜底释放录音资源
     *
     * @throws Throwable
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Releases a recorder still held when the object is collected.
        if (recorder != null) {
            recorder.release();
        }
    }

    public abstract void onTick(long mills, long max);

    public abstract void onError(Throwable e);

    public abstract void onFinish(File voiceFile, long voiceLength);

    public abstract void onStart();

    public File getVoiceFile() {
        return mVoiceFile;
    }

    public long getVoiceLength() {
        return voiceLength;
    }

    /**
     * False after a failed stop, which sets the length to 0, and after setNoRecord.
     */
    public boolean hasRecord(){
        return mVoiceFile != null && voiceLength > 0;
    }

    public void setNoRecord(){
        // Clearing the file makes the next start create a new file name.
        mVoiceFile = null;
        voiceLength = 0;
    }

}

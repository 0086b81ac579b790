/*
 * Plays one voice clip at a time from a web link, a local path, a file URI or base64 content
 * carried by an IM message. A prepare call stores the source in the static mCurrentMusic and halts
 * anything still playing. start then routes it: links and paths go to download, anything else to
 * decoderBase64File, and each of these reuses a file cached in the voice folder when one exists,
 * or else fetches or decodes it on an Rx stream, and ends in player. player starts the media
 * player and a 50 ms progress timer, and the completion handler, stop, release or a failure clears
 * the current source and message.
 */
package com.norvatec.college.utils.voice;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.norvatec.college.App;
import com.norvatec.college.data.bean.IMMessage;
import com.norvatec.college.utils.DownloadUtils;
import com.norvatec.college.utils.LogUtils;
import com.norvatec.college.utils.Md5Util;
import com.norvatec.college.utils.StringUtil;
import com.norvatec.college.utils.rx.RxException;
import com.norvatec.college.utils.rx.RxUtils;

import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VoicePlayer {

    private final SensorMediaPlayer mMediaPlayer;
    /**
     * Static, so every instance shares it and getCurrentMusic reports the same source; an empty
     * string means nothing is prepared or playing.
     */
    private static String mCurrentMusic = "";
    private CountDownTimer countDownTimer;
    /**
     * The message being played, or null for a plain URL; it is handed to OnPlayingListener on
     * start and end.
     */
    private IMMessage mCurentMessage;
    private int countDownInterval = 50; // 播放进度回调间隔（毫秒）
    /**
     * Progress timer length in ms: Integer.MAX_VALUE is about 24.8 days, so ticks go on until
     * playback ends or is stopped.
     */
    private int maxPlayTime = Integer.MAX_VALUE;
    private VoicePlayCallback callback;
    private String voiceFolder = App.getVoiceFolder() + File.separator;
    /**
     * Holds the one pending download or decode; each new load clears it first.
     */
    private CompositeDisposable mCompositeSubscription = new CompositeDisposable();
    private OnPlayingListener listener;

    public interface OnPlayingListener {
        void onVoiceStart(@Nullable IMMessage message);

        void onVoiceEnd(@Nullable IMMessage message);
    }

    public VoicePlayer(Context context) {
        mMediaPlayer = new SensorMediaPlayer(context);
    }

    /**
     * 收到一个网络语音我们先下载下来 然后在播放
     */
    private void download(String voiceUrl) {
        // 保证只有一个
        mCompositeSubscription.clear();
        //如果是本地文件 则直接播放
        if (voiceUrl.startsWith("/")) {
            // An absolute path that exists plays as it is; a missing one falls through to the
            // checks below.
            if (new File(voiceUrl).exists()) {
                if (callback != null) {
                    callback.onDownLoadSuccess(voiceUrl);
                }
                player(voiceUrl);
                return;
            }
        }

        if (voiceUrl.startsWith("file")) {
            String path = Uri.parse(voiceUrl).getPath();
            if (new File(path).exists()) {
                if (callback != null) {
                    callback.onDownLoadSuccess(path);
                }
                player(path);
                return;
            }
        }
        String fileName = getFileName(voiceUrl);
        if (!StringUtil.isEmpty(fileName)) {
            String filePath = voiceFolder + fileName;
            if (new File(filePath).exists()) {
                if (callback != null) {
                    callback.onDownLoadSuccess(filePath);
                }
                player(filePath);
            } else {
                // Downloads on an io thread and delivers on the main thread, so player and the
                // success callback run there; a failure goes to onVoiceFailed.
                Disposable subscribe = RxUtils.create((FlowableOnSubscribe<String>) emitter -> {
                    File file = new File(filePath);
                    DownloadUtils.downLoadFile(voiceUrl, file, new DownloadUtils.ReqCallBack() {
                        @Override
                        public void failedCallBack(String path, Throwable e) {
                            emitter.onError(e);
                        }

                        @Override
                        public void successCallBack(String path) {
                            // Emits the cache path computed above, not the path the download
                            // callback reports.
                            emitter.onNext(filePath);
                            emitter.onComplete();
                        }

                        @Override
                        public void progress(long cur, long total) {
                            // Progress reaches the callback directly, without the main-thread hop
                            // that the emitted path takes.
                            if (callback != null) {
                                callback.onDownLoadProgress(cur, total);
                            }
                        }
                    });
                }).subscribeOn(Schedulers.io()) // IO 线程下载
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
                            if (callback != null) {
                                callback.onDownLoadSuccess(s);
                            }
                            player(s);
                        }, this::onVoiceFailed);
                mCompositeSubscription.add(subscribe);
            }

        }

    }

    /**
     * 对应IM的语音解码
     *
     * @param base64
     */
    private void decoderBase64File(String base64) {
        // Names the cache file by the MD5 of the content, so the same message is decoded to disk
        // once and later plays from the cached file.
        String cache = String.format("voice_%s.amr", Md5Util.generate(base64));
        mCompositeSubscription.clear();
        String path = voiceFolder + cache;
        File file = new File(path);
        if (file.exists()) {
            if (callback != null) {
                callback.onDownLoadSuccess(path);
            }
            player(path);
        } else {
            Disposable subscribe = RxUtils.create((FlowableOnSubscribe<String>) emitter -> {
                // Decodes the whole string in memory, then writes the bytes as the .amr file.
                byte[] decode = Base64.decode(base64, Base64.DEFAULT);
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    out.write(decode);
                    out.close();
                    emitter.onNext(path);
                    emitter.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write reaches onVoiceFailed as an RxException with code -400.
                    emitter.onError(new RxException(-400, "语音存储失败!"));
                }
            }).subscribe(s -> {
                if (callback != null) {
                    callback.onDownLoadSuccess(s);
                }
                player(s);
            }, this::onVoiceFailed);
            mCompositeSubscription.add(subscribe);
        }
    }

    /**
     * A voice that could not be fetched or stored ends as a stop does, so its row leaves loading.
     */
    private void onVoiceFailed(Throwable e) {
        // Clearing the source and the message leaves the next prepare with nothing to halt.
        if (callback != null) {
            callback.onVoiceStop(false);
        }
        mCurrentMusic = "";
        mCurentMessage = null;
    }

    /**
     * 播放本地的音频文件
     */
    private void player(String path) {
        try {
            // reset returns the shared player to idle so each clip can set a new data source;
            // prepare is synchronous, so the file is ready before start.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            // Set for each clip: on natural completion it reports isComplete true, ends the
            // listener's message, cancels the progress timer and clears the current source.
            mMediaPlayer.setOnCompletionListener(mp -> {
                // 播放停止之后
                LogUtils.d(" ==== onVoiceStop");
                if (callback != null) {
                    callback.onVoiceStop(true);
                }
                if (listener != null) {
                    listener.onVoiceEnd(mCurentMessage);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                mCurentMessage = null;
                mCurrentMusic = "";
            });
            mMediaPlayer.start();
            //start
            if (callback != null) {
                // The duration comes from the prepared player, in ms.
                callback.onVoiceStart(mMediaPlayer.getDuration());
            }
            if (listener != null) {
                listener.onVoiceStart(mCurentMessage);
            }
            timer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks only while a clip is playing; the ms value is narrowed to int.
     */
    public void seekTo(long msec) {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.seekTo((int) msec);
            }
        }
    }

    /**
     * Needs a prior prepare and a callback that is already set, as callback.start is called
     * without a null check; any source not starting with http, file or / is treated as base64
     * content.
     */
    public void start() {
        if (mCurrentMusic != null) {
            callback.start();
            if (mCurrentMusic.startsWith("http") || mCurrentMusic.startsWith("file")
                    || mCurrentMusic.startsWith("/")) {
                //如果是链接或本地路径 则下载或直接播放
                download(mCurrentMusic);
            } else {
                decoderBase64File(mCurrentMusic);
            }
        }


    }

    public void release() {
        mCompositeSubscription.clear();
        // Unlike stop, release notifies neither the callback nor the listener.
        if (mMediaPlayer.isPlaying()) {
            // The completion handler is removed first, so the handler set in player cannot run for
            // this clip and report it as complete.
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        mCurrentMusic = "";
        mCurentMessage = null;
    }

    private String getFileName(String path) {
        String fileName = null;
        if (!StringUtil.isEmpty(path)) {
            int start = path.lastIndexOf("/");
            if (start != -1) {
                fileName = path.substring(start, path.length());
            }
        }
        return fileName;
    }

    /**
     * Cancels any pending load and, if a clip is playing, halts it and reports onVoiceStop(false)
     * and onVoiceEnd; the source is cleared either way.
     */
    public void stop() {
        mCompositeSubscription.clear();
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            if (callback != null) {
                callback.onVoiceStop(false);
            }
            if (listener != null) {
                listener.onVoiceEnd(mCurentMessage);
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        mCurrentMusic = "";
        mCurentMessage = null;
    }

    private void timer() {
        // Reports the playback position every countDownInterval ms; the timer is replaced on each
        // play and cancelled by completion, stop or prepare.
        countDownTimer = new CountDownTimer(maxPlayTime, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (callback != null) {
                    callback.onVoicePlaying(mMediaPlayer.getCurrentPosition());
                }
            }

            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
    }


    public void setCallback(VoicePlayCallback callback) {
        this.callback = callback;
    }

    /**
     * A null message is ignored. If a source was already set, its pending load is cancelled and
     * any playing clip is halted with onVoiceStop(false), though OnPlayingListener is not told;
     * then the message content becomes the source.
     */
    public void prepare(IMMessage message) {
        if (message != null) {
            if (!TextUtils.isEmpty(mCurrentMusic)) {
                mCompositeSubscription.clear();
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.setOnCompletionListener(null);
                    mMediaPlayer.stop();
                    if (callback != null) {
                        callback.onVoiceStop(false);
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            }
            mCurrentMusic = message.getContent();
            mCurentMessage = message;
        }
    }

    /**
     * Switches sources the same way as the message form, but the source is a URL, path or base64
     * text and no message is kept.
     */
    public void prepare(String voiceUrl) {
        if (!TextUtils.isEmpty(mCurrentMusic)) {
            mCompositeSubscription.clear();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.stop();
                if (callback != null) {
                    callback.onVoiceStop(false);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        }
        mCurrentMusic = voiceUrl;
        mCurentMessage = null;
    }

    public static String getCurrentMusic() {
        return mCurrentMusic;
    }

    public IMMessage getCurentMessage() {
        return mCurentMessage;
    }

    public void seOnPlayingListener(OnPlayingListener listener) {
        this.listener = listener;
    }

    // 播放进度和状态的回调
    public static abstract class VoicePlayCallback {

        public void start() {

        }

        public abstract void onVoiceStart(long duration);

        public void onDownLoadProgress(long cur, long total) {

        }

        public abstract void onVoicePlaying(long currTime);

        public abstract void onVoiceStop(boolean isComplete);

        // 下载完成之后直接进行播放
        public void onDownLoadSuccess(String path) {

        }

    }
}

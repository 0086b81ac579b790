// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2.SimpleExoPlayer), which no registry
// here serves. A plain player: it decodes nothing, it keeps the position and the play state
// against SystemClock.uptimeMillis with a Handler on the main looper (so Robolectric's
// ShadowLooper.idleFor moves it on), learns the duration from MediaMetadataRetriever when it can,
// and reports state changes and errors to its listeners on the main thread.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player over one media Uri. prepare opens the source on a worker thread (a missing file or an
 * http error status is a playback error; a duration it cannot read stays C.TIME_UNSET, and such
 * media never ends), then goes BUFFERING to READY. While READY with playWhenReady the position
 * runs with the clock; at a known duration it stops there and the state becomes ENDED.
 * setPlayWhenReady reports at once, as the real player does; the other transitions are posted.
 */
public class SimpleExoPlayer implements ExoPlayer {

    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();

    private AudioAttributes audioAttributes;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady = false;
    private long durationMs = C.TIME_UNSET;
    /**
     * Position at clockStartMs; while running the position is this plus the time since then.
     */
    private long basePositionMs = 0;
    private long clockStartMs = 0;
    private boolean running = false;
    /**
     * Bumped by prepare and release so results of an older preparation are dropped.
     */
    private int generation = 0;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            basePositionMs = durationMs;
            running = false;
            playbackState = STATE_ENDED;
            notifyStateChanged();
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        final int gen = ++generation;
        handler.removeCallbacksAndMessages(null);
        durationMs = C.TIME_UNSET;
        basePositionMs = 0;
        running = false;
        playbackState = STATE_BUFFERING;
        handler.post(() -> {
            if (gen == generation) {
                notifyStateChanged();
            }
        });
        final Uri uri = ((ExtractorMediaSource) mediaSource).getUri();
        Thread opener = new Thread(() -> {
            long duration;
            Exception failure = null;
            try {
                duration = open(uri);
            } catch (IOException e) {
                duration = C.TIME_UNSET;
                failure = e;
            }
            final long readDuration = duration;
            final Exception error = failure;
            handler.post(() -> {
                if (gen == generation) {
                    onOpened(readDuration, error);
                }
            });
        }, "player-open");
        opener.setDaemon(true);
        opener.start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        notifyStateChanged();
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        this.audioAttributes = audioAttributes;
    }

    public long getCurrentPosition() {
        if (!running) {
            return basePositionMs;
        }
        long position = basePositionMs + SystemClock.uptimeMillis() - clockStartMs;
        return durationMs != C.TIME_UNSET ? Math.min(position, durationMs) : position;
    }

    public long getDuration() {
        return durationMs;
    }

    public void seekTo(long positionMs) {
        long position = Math.max(0, positionMs);
        if (durationMs != C.TIME_UNSET) {
            position = Math.min(position, durationMs);
        }
        basePositionMs = position;
        clockStartMs = SystemClock.uptimeMillis();
        if (playbackState == STATE_ENDED && (durationMs == C.TIME_UNSET || position < durationMs)) {
            // Leaving the end goes through a posted transition back to READY.
            final int gen = generation;
            handler.post(() -> {
                if (gen == generation && playbackState == STATE_ENDED) {
                    playbackState = STATE_READY;
                    updateClock();
                    notifyStateChanged();
                }
            });
        } else {
            updateClock();
        }
        final int gen = generation;
        handler.post(() -> {
            if (gen == generation) {
                for (Player.EventListener listener : listeners) {
                    listener.onPositionDiscontinuity();
                }
            }
        });
    }

    public void release() {
        generation++;
        handler.removeCallbacksAndMessages(null);
        basePositionMs = getCurrentPosition();
        running = false;
        playbackState = STATE_IDLE;
    }

    private void onOpened(long duration, Exception error) {
        if (error != null) {
            playbackState = STATE_IDLE;
            updateClock();
            ExoPlaybackException exception = new ExoPlaybackException(error);
            for (Player.EventListener listener : listeners) {
                listener.onPlayerError(exception);
            }
            notifyStateChanged();
            return;
        }
        durationMs = duration;
        if (durationMs != C.TIME_UNSET && basePositionMs > durationMs) {
            basePositionMs = durationMs;
        }
        Timeline timeline = new Timeline();
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null);
        }
        playbackState = STATE_READY;
        updateClock();
        notifyStateChanged();
    }

    /**
     * Folds the elapsed time into the base position, restarts the clock when READY with
     * playWhenReady, and schedules the end for a known duration.
     */
    private void updateClock() {
        basePositionMs = getCurrentPosition();
        clockStartMs = SystemClock.uptimeMillis();
        running = playbackState == STATE_READY && playWhenReady;
        handler.removeCallbacks(endRunnable);
        if (running && durationMs != C.TIME_UNSET) {
            handler.postDelayed(endRunnable, Math.max(0, durationMs - basePositionMs));
        }
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    /**
     * Opens the media far enough to know it is there, and returns its duration or C.TIME_UNSET.
     */
    private long open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try {
                    int code = connection.getResponseCode();
                    if (code >= 400) {
                        throw new IOException("Response code: " + code + " for " + uri);
                    }
                } finally {
                    connection.disconnect();
                }
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath() == null ? "" : uri.getPath());
                if (!file.isFile()) {
                    throw new FileNotFoundException(uri.toString());
                }
                retriever.setDataSource(file.getAbsolutePath());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            // The media is there but its duration cannot be read.
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing left to free
            }
        }
    }
}

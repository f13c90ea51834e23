// Stand-in for ExoPlayer 1.x's player implementation (not served here); not the SDK.
// prepare() passes through STATE_PREPARING, STATE_BUFFERING and STATE_READY; while ready and
// playWhenReady is set, the position runs on the main looper's clock (SystemClock.uptimeMillis)
// up to DURATION_MS, then STATE_ENDED. Every listener call is posted to the main looper.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {

    /** The fixed length of every medium the stand-in "plays". */
    static final long DURATION_MS = 30_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = this::ended;
    private final int rendererCount;
    private TrackRenderer[] renderers;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /** Position when the clock last stopped. */
    private long positionMs;
    /** Uptime at which the clock started, or -1 while it stands still. */
    private long clockStartedAt = -1;

    ExoPlayerImpl(int rendererCount) {
        this.rendererCount = rendererCount;
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        this.renderers = renderers;
        postState(STATE_PREPARING);
        postState(STATE_BUFFERING);
        postState(STATE_READY);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        updateClock();
        handler.post(() -> {
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        });
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, Math.min(DURATION_MS, positionMs));
        if (clockStartedAt >= 0) {
            clockStartedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(end);
            handler.postDelayed(end, DURATION_MS - this.positionMs);
        } else if (state == STATE_ENDED && this.positionMs < DURATION_MS) {
            postState(STATE_READY);
        }
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        clockStartedAt = -1;
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        renderers = null;
    }

    /** The stand-in draws nothing, so messages such as the video surface are dropped. */
    @Override
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
    }

    @Override
    public long getDuration() {
        return DURATION_MS;
    }

    @Override
    public long getCurrentPosition() {
        if (clockStartedAt < 0) {
            return positionMs;
        }
        return Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - clockStartedAt);
    }

    private void postState(int newState) {
        handler.post(() -> changeState(newState));
    }

    private void changeState(int newState) {
        state = newState;
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
        updateClock();
    }

    /** Runs the clock exactly while ready and playWhenReady. */
    private void updateClock() {
        boolean run = playWhenReady && state == STATE_READY;
        if (run && clockStartedAt < 0) {
            clockStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, DURATION_MS - positionMs);
        } else if (!run && clockStartedAt >= 0) {
            positionMs = getCurrentPosition();
            clockStartedAt = -1;
            handler.removeCallbacks(end);
        }
    }

    private void ended() {
        positionMs = DURATION_MS;
        clockStartedAt = -1;
        changeState(STATE_ENDED);
    }
}

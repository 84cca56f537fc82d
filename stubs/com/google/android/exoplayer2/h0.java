// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.h_2;
import com.google.android.exoplayer2.util.n_2;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The player. States: 1 idle, 2 buffering, 3 ready, 4 ended. */
public class h0 {
    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final List<z.a> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mp;
    private SurfaceHolder holder;
    private boolean prepared;
    private boolean playWhenReady;
    private int state = 1;
    private int window;
    private long startPosition;
    private j_2 error;

    h0(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
    }

    public void n(z.a listener) { listeners.add(listener); }

    public void h0(n_2 logger) { listeners.add(logger); }

    public void l0(v source, boolean resetPosition, boolean resetState) {
        m0();
        if (resetPosition) {
            window = 0;
            startPosition = 0;
        }
        error = null;
        MediaPlayer player = mp = new MediaPlayer();
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(m -> setState(4));
        player.setOnSeekCompleteListener(m -> {
            for (z.a l : listeners) l.e(1);
        });
        player.setOnErrorListener((m, what, extra) -> {
            fail(what, extra);
            return true;
        });
        player.setOnInfoListener((m, what, extra) -> {
            // 805: video not playing, 804: audio not playing
            if ((what == 805 || what == 804) && trackSelector != null && trackSelector.g() != null) {
                trackSelector.g().setUnsupported(what == 805 ? 2 : 1);
                tracksChanged();
            }
            return false;
        });
        try {
            Uri uri = source.uri;
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                player.setDataSource(uri.getPath());
            } else {
                Map<String, String> headers = new HashMap<>();
                if (source.factory != null && source.factory.userAgent != null) {
                    headers.put("User-Agent", source.factory.userAgent);
                }
                player.setDataSource(context, uri, headers);
            }
            if (holder != null) attach();
            setState(2);
            player.prepareAsync();
        } catch (Exception e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private void onPrepared(MediaPlayer player) {
        prepared = true;
        if (startPosition > 0) player.seekTo((int) startPosition);
        startPosition = 0;
        if (trackSelector != null) trackSelector.bind(player);
        tracksChanged();
        if (mp != player) return; // released by a listener
        if (playWhenReady) player.start();
        setState(3);
    }

    private void tracksChanged() {
        for (z.a l : listeners) l.I(new TrackGroupArray(), new h_2());
    }

    private void setState(int state) {
        this.state = state;
        for (z.a l : listeners) l.x(playWhenReady, state);
    }

    private void fail(int what, int extra) {
        error = new j_2(what, extra);
        prepared = false;
        state = 1;
        for (z.a l : listeners) l.i(error);
    }

    public j_2 k() { return error; }

    public void u(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared && playWhenReady) {
            mp.start();
            if (state == 4) state = 3; // plays again from the start
        } else if (prepared && mp.isPlaying()) {
            mp.pause();
        }
        setState(state);
    }

    public boolean h() { return playWhenReady; }

    public void seekTo(long ms) {
        if (prepared) mp.seekTo((int) ms);
        else startPosition = ms;
    }

    public long getCurrentPosition() {
        return prepared ? mp.getCurrentPosition() : Math.max(startPosition, 0);
    }

    /** Start window and position, applied once prepared. */
    public void f(int window, long ms) {
        this.window = window;
        startPosition = ms;
    }

    public int s() { return window; }

    public long w() { return getCurrentPosition(); }

    public void m0() {
        if (mp != null) mp.release();
        mp = null;
        prepared = false;
        state = 1;
        if (trackSelector != null) trackSelector.bind(null);
    }

    // For PlayerView:

    /** Shows the video on the holder's surface once valid; null takes it off. */
    public void setDisplay(SurfaceHolder holder) {
        this.holder = holder;
        attach();
    }

    private void attach() {
        try {
            if (mp != null && (holder == null || holder.getSurface() != null && holder.getSurface().isValid())) {
                mp.setDisplay(holder);
            }
        } catch (RuntimeException e) {
            // the surface went away
        }
    }

    public int getPlaybackState() { return state; }

    /** Video width / height; 0 while unknown. */
    public float getVideoAspect() {
        return prepared && mp.getVideoHeight() > 0 ? (float) mp.getVideoWidth() / mp.getVideoHeight() : 0;
    }
}

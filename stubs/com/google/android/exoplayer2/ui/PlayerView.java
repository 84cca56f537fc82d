// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.x;
import com.google.android.exoplayer2.z;

/** Video surface at index 0; every other child (from the layout XML) is the controller. */
public class PlayerView extends FrameLayout {
    private final SurfaceView surface;
    private final z.a listener = new z.a() {
        @Override
        public void x(boolean playWhenReady, int playbackState) {
            update(); // also lays out the surface once the video size is known
        }
    };
    private h0 player;
    private x preparer;
    private g_2.c visibilityListener;
    private View playButton;
    private View pauseButton;
    private boolean shown = true;
    private int resizeMode;

    public PlayerView(Context context) { this(context, null); }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) player.setDisplay(null);
            }
        });
        setOnClickListener(v -> setShown(!shown));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(surface, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = button("exo_play", v -> play());
        pauseButton = button("exo_pause", v -> {
            if (player != null) player.u(false);
        });
        update();
    }

    /** The app's view with this id name, clicks going to the listener. */
    private View button(String idName, OnClickListener click) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        View button = id != 0 ? findViewById(id) : null;
        if (button != null) button.setOnClickListener(click);
        return button;
    }

    private void play() {
        if ((player == null || player.getPlaybackState() == 1) && preparer != null) {
            preparer.h(); // may set a new player
        }
        if (player != null) player.u(true);
    }

    /** Shows pause while playing, else play, keeping the focus on the shown one. */
    private void update() {
        boolean playing = player != null && player.h() && player.getPlaybackState() != 4;
        View show = playing ? pauseButton : playButton;
        View hide = playing ? playButton : pauseButton;
        boolean focused = hide != null && hide.isFocused();
        if (hide != null) hide.setVisibility(GONE);
        if (show != null) show.setVisibility(VISIBLE);
        if (show != null && focused) show.requestFocus();
        requestLayout();
    }

    public void setPlayer(h0 player) {
        if (player != null && player != this.player) {
            player.n(listener);
            player.setDisplay(surface.getHolder());
        }
        this.player = player;
        update();
    }

    public void setPlaybackPreparer(x preparer) { this.preparer = preparer; }

    public void setControllerVisibilityListener(g_2.c listener) { visibilityListener = listener; }

    private void setShown(boolean show) {
        if (show == shown) return;
        shown = show;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != surface) getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
        if (visibilityListener != null) visibilityListener.u(show ? VISIBLE : GONE);
    }

    /** Shows the controller. */
    public void U() { setShown(true); }

    /** Hides the controller. */
    public void F() { setShown(false); }

    public boolean G() { return shown; }

    /** 0 fit, 1 fixed width, 2 fixed height, 3 fill, 4 zoom. */
    public void setResizeMode(int mode) {
        resizeMode = mode;
        requestLayout();
    }

    /** Resume hook. */
    public void O() { surface.setVisibility(VISIBLE); }

    /** Pause hook. */
    public void M() { surface.setVisibility(GONE); }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        float aspect = player != null ? player.getVideoAspect() : 0;
        if (w <= 0 || h <= 0 || aspect <= 0) return;
        boolean wider = (float) w / h > aspect; // the view is wider than the video
        int sw = w;
        int sh = h;
        // derive the height from the width, or the width from the height; fill (3) keeps both
        if (resizeMode == 1 || resizeMode == 4 && wider || resizeMode == 0 && !wider) {
            sh = Math.round(w / aspect);
        } else if (resizeMode != 3) {
            sw = Math.round(h * aspect);
        }
        surface.layout((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
    }
}

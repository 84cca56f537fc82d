// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

/** DRM failure; a: 1 unsupported scheme, 2 other. */
public class v extends Exception {
    public final int a;

    public v(int a, Throwable cause) {
        super(cause);
        this.a = a;
    }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** A playback error: MediaPlayer's what/extra codes. */
public class j_2 extends Exception {
    public final int what;
    public final int extra;

    public j_2(int what, int extra) {
        super("MediaPlayer error " + what + "/" + extra);
        this.what = what;
        this.extra = extra;
    }
}

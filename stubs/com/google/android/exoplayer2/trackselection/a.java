// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public class a {
    /** Adaptive selection factory. */
    public static class a_2 implements g_2.a {}
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public class e {
    /** Random selection factory. */
    public static class a implements g_2.a {}
}

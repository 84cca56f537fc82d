// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source.h0;

public class f {
    /** SmoothStreaming manifest parser. */
    public static class b {}
}

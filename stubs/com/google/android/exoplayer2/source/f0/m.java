// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source.f0;

public class m {
    /** DASH manifest parser. */
    public static class c {}
}

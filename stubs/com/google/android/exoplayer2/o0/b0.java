// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.o0;

public class b0 {
    /** HTTP data source factory. */
    public static class b extends m_2.a {
        public b(String userAgent) { super(userAgent); }
    }
}

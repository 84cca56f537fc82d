// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.o0;

public class m_2 {
    /** Data source factory; only its user agent is used. */
    public static class a {
        public final String userAgent;

        public a(String userAgent) { this.userAgent = userAgent; }
    }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

public class q {
    /** Holds the media type of what plays. */
    public static class a {
        private static final a INSTANCE = new a();
        String type;

        public static a a() { return INSTANCE; }

        public void c(String type) { this.type = type; }
    }
}

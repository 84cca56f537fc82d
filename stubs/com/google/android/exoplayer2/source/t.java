// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.o0.m_2;

public class t {
    /** Progressive source factory; base of the DASH, SmoothStreaming and HLS ones. */
    public static class b {
        private final m_2.a factory;

        public b(m_2.a factory) { this.factory = factory; }

        /** Sets the manifest parser; unused, as MediaPlayer parses by itself. */
        public b b(Object parser) { return this; }

        public l_2 a(Uri uri) { return new l_2(uri, factory); }
    }
}

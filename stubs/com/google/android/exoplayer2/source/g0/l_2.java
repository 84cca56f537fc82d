// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source.g0;

import com.google.android.exoplayer2.o0.m_2;
import com.google.android.exoplayer2.source.t;

public class l_2 {
    /** HLS media source factory. */
    public static class b extends t.b {
        public b(m_2.a factory) { super(factory); }
    }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source.f0;

import com.google.android.exoplayer2.o0.m_2;
import com.google.android.exoplayer2.source.t;

public class f_2 {
    /** DASH media source factory. */
    public static class d extends t.b {
        public d(m_2.a factory) { super(factory); }
    }
}

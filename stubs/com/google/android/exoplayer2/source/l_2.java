// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.o0.m_2;

public class l_2 extends v {
    public l_2(Uri uri, m_2.a factory) { super(uri, factory); }
}

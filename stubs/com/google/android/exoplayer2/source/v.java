// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.o0.m_2;

/** A media source: a uri and its data source factory. */
public class v {
    public final Uri uri;
    public final m_2.a factory;

    public v(Uri uri, m_2.a factory) {
        this.uri = uri;
        this.factory = factory;
    }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;
import com.google.android.exoplayer2.drm.l_2;
import com.google.android.exoplayer2.drm.q_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/** Player factory. */
public class k_2 {
    public static h0 f(Context context, i_2 renderers, DefaultTrackSelector trackSelector, l_2<q_2> drm) {
        return new h0(context, trackSelector);
    }
}

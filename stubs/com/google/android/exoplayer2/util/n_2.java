// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.util.Log;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.z;

/** Event logger. */
public class n_2 implements z.a {
    public n_2(DefaultTrackSelector trackSelector) {}

    @Override
    public void x(boolean playWhenReady, int playbackState) {
        Log.d("EventLogger", "state " + playWhenReady + " " + playbackState);
    }

    @Override
    public void i(j_2 error) { Log.e("EventLogger", "error", error); }
}

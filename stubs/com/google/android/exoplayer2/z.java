// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.h_2;

public interface z {
    /** Player listener; states: 1 idle, 2 buffering, 3 ready, 4 ended. */
    interface a {
        default void e(int reason) {}

        default void x(boolean playWhenReady, int playbackState) {}

        default void i(j_2 error) {}

        default void I(TrackGroupArray groups, h_2 selections) {}
    }
}

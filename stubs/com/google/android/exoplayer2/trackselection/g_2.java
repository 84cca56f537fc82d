// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

public interface g_2 {
    /** Track selection factory. */
    interface a {}
}

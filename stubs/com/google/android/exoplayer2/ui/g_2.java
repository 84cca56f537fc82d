// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.ui;

public class g_2 {
    /** Told the controller's new visibility (View.VISIBLE or View.GONE). */
    public interface c {
        void u(int visibility);
    }
}

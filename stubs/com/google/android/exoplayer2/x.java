// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

/** Playback preparer: called to (re)prepare when the user presses play on an idle player. */
public interface x {
    void h();
}

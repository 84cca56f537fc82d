// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

/** Track selections. */
public class h_2 {}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

/** Crypto type. */
public class q_2 {}

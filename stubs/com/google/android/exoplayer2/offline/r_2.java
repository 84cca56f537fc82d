// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.offline;

/** Stream key. */
public class r_2 {}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source;

public class TrackGroupArray {}

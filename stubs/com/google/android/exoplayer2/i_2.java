// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

/** Renderers factory; MediaPlayer renders everything itself. */
public class i_2 {
    public i_2(Context context, int extensionMode) {}
}

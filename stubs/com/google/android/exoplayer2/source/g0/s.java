// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.source.g0;

import com.google.android.exoplayer2.offline.r_2;
import java.util.List;

public class s {
    /** HLS playlist parser factory filtered to stream keys. */
    public static class b {
        public b(List<r_2> streamKeys) {}
    }
}

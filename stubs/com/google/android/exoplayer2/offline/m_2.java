// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.offline;

import java.util.List;

/** Manifest parser filtered to stream keys; MediaPlayer reads manifests itself. */
public class m_2 {
    public m_2(Object parser, List<r_2> streamKeys) {}
}

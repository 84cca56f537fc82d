// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.o0.b0;
import java.util.HashMap;

/** License callback. */
public class s {
    final String licenseUrl;
    final HashMap<String, String> properties = new HashMap<>();

    public s(String licenseUrl, b0.b httpFactory) { this.licenseUrl = licenseUrl; }

    public void e(String name, String value) { properties.put(name, value); }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.UUID;

/** DRM session manager. */
public class l_2<T extends q_2> {
    final UUID uuid;
    final r_2 drm;
    final s callback;
    final HashMap<String, String> params;
    final boolean multiSession;

    public l_2(UUID uuid, r_2 drm, s callback, HashMap<String, String> params, boolean multiSession) {
        this.uuid = uuid;
        this.drm = drm;
        this.callback = callback;
        this.params = params;
        this.multiSession = multiSession;
    }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;
import java.util.UUID;

/** Wraps android.media.MediaDrm. */
public class r_2 {
    private final MediaDrm drm;

    private r_2(MediaDrm drm) { this.drm = drm; }

    public static r_2 w(UUID uuid) throws v {
        try {
            if (MediaDrm.isCryptoSchemeSupported(uuid)) {
                return new r_2(new MediaDrm(uuid));
            }
        } catch (UnsupportedSchemeException e) {
            throw new v(1, e);
        } catch (Exception | LinkageError e) {
            throw new v(2, e);
        }
        throw new v(1, null);
    }

    @SuppressWarnings("deprecation")
    public void x() { drm.release(); }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import java.util.Locale;
import java.util.UUID;

public class l0 {
    public static final int a = Build.VERSION.SDK_INT;

    /** Content type: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int P(Uri uri, String extension) {
        String name = extension != null && !extension.isEmpty() ? "." + extension : uri.getLastPathSegment();
        name = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) return 0;
        if (name.endsWith(".ism") || name.endsWith(".isml") || name.equals("manifest")) return 1;
        return name.endsWith(".m3u8") ? 2 : 3;
    }

    /** False when an http uri's host is not permitted cleartext traffic. */
    public static boolean j(Uri... uris) {
        for (Uri uri : uris) {
            if (a >= 24 && uri != null && "http".equals(uri.getScheme())
                    && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(uri.getHost())) {
                return false;
            }
        }
        return true;
    }

    /** Requests READ_EXTERNAL_STORAGE when a local file lacks it; true if it did. */
    public static boolean X(Activity activity, Uri... uris) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        for (Uri uri : uris) {
            if (a >= 23 && uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()))
                    && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[] {permission}, 0);
                return true;
            }
        }
        return false;
    }

    /** The DRM scheme UUID for a name or UUID string; null when unknown. */
    public static UUID C(String name) {
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        try {
            return UUID.fromString(lower.equals("widevine") ? "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"
                    : lower.equals("playready") ? "9a04f079-9840-4286-ab92-e65be0885f95"
                    : lower.equals("clearkey") ? "e2719d58-a985-b3c9-781a-b030af78d30e" : name);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

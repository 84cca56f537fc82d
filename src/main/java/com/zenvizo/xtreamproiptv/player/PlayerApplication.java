package com.zenvizo.xtreamproiptv.player;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.o0.b0;
import com.google.android.exoplayer2.o0.m_2;
import com.google.android.exoplayer2.offline.r_2;

import java.util.Collections;
import java.util.List;

/**
 * The app's Application; it also gives its context to callers that have none.
 */
public class PlayerApplication extends Application {
    private static PlayerApplication instance;
    private final DownloadTracker downloadTracker = new DownloadTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static PlayerApplication getInstance() {
        return instance;
    }

    public static PlayerApplication getInstance(Context context) {
        return (PlayerApplication) context.getApplicationContext();
    }

    private String getUserAgent() {
        return getPackageName() + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    public m_2.a buildDataSourceFactory() {
        return new m_2.a(getUserAgent());
    }

    public b0.b buildHttpDataSourceFactory() {
        return new b0.b(getUserAgent());
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    public static final class DownloadTracker {
        /**
         * The stream keys of a downloaded uri; nothing in the app downloads, so there are none.
         */
        public List<r_2> getOfflineStreamKeys(Uri uri) {
            return Collections.emptyList();
        }
    }
}

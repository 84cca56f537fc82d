/*
 * The process-wide Application. onCreate stores it in a static field so code without a context can
 * reach it, and it builds ExoPlayer data source factories. Http sources send a user agent made of
 * the package name and the Android release. One DownloadTracker lives as long as the application.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Collections;
import java.util.List;

/**
 * The app's Application; it also gives its context to callers that have none.
 */
public class PlayerApplication extends Application {
    /**
     * Null until onCreate runs. PlaybackPrefs, ToastHelper and CategoryRepository reach it through
     * the static getInstance.
     */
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

    /**
     * Casts the application context, so it works only while the app's Application class is
     * PlayerApplication. Unlike the static form, it does not depend on onCreate having run.
     */
    public static PlayerApplication getInstance(Context context) {
        return (PlayerApplication) context.getApplicationContext();
    }

    /**
     * Produces the package name followed by "(Linux; Android " plus Build.VERSION.RELEASE and a
     * closing parenthesis.
     */
    private String getUserAgent() {
        return getPackageName() + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }

    /** Reads files and content uris itself, and hands http(s) uris to the http factory. */
    public DataSource.Factory buildDataSourceFactory() {
        // Builds a new factory on each call. Its http branch comes from
        // buildHttpDataSourceFactory, so both paths send the same user agent.
        return new DefaultDataSourceFactory(this, buildHttpDataSourceFactory());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(getUserAgent());
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }

    public static final class DownloadTracker {
        /**
         * The stream keys of a downloaded uri; nothing in the app downloads, so there are none.
         */
        public List<StreamKey> getOfflineStreamKeys(Uri uri) {
            return Collections.emptyList();
        }
    }
}

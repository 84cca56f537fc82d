/*
 * Keeps the player's settings in the private "playback" SharedPreferences file, reached through
 * the application instance.
 */
package com.zenvizo.xtreamproiptv.media.storage

import android.content.Context
import android.content.SharedPreferences
import com.zenvizo.xtreamproiptv.player.PlayerApplication

/**
 * The player's settings: the resize mode index and what audio and video play now.
 */
object PlaybackPrefs {
    /**
     * Fetched on every access, so it needs PlayerApplication.onCreate to have set the instance
     * first.
     */
    private val prefs: SharedPreferences
        get() = PlayerApplication.getInstance().getSharedPreferences("playback", Context.MODE_PRIVATE)

    /**
     * Returns 0 until saveResizeMode has stored an index.
     */
    fun getLastResizeModeIndex(): Int = prefs.getInt("resize_mode", 0)

    /**
     * apply updates memory at once and writes to disk in the background, so a following read
     * already sees the new index.
     */
    fun saveResizeMode(index: Int) = prefs.edit().putInt("resize_mode", index).apply()

    /**
     * After setting null, the getter returns null, as if the value had never been set.
     */
    var currentAudioId: String?
        get() = prefs.getString("current_audio_id", null)
        set(value) = prefs.edit().putString("current_audio_id", value).apply()
    var currentAudioThumb: String?
        get() = prefs.getString("current_audio_thumb", null)
        set(value) = prefs.edit().putString("current_audio_thumb", value).apply()
    var currentVideoId: String?
        get() = prefs.getString("current_video_id", null)
        set(value) = prefs.edit().putString("current_video_id", value).apply()
    var currentVideoThumb: String?
        get() = prefs.getString("current_video_thumb", null)
        set(value) = prefs.edit().putString("current_video_thumb", value).apply()
}

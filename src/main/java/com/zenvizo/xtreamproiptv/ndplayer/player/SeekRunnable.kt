package com.zenvizo.xtreamproiptv.ndplayer.player

import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer

// Applies the accumulated seek offset, then hides the seek overlay after a delay.
internal class SeekRunnable(
    private val player: SimpleExoPlayer,
    private val activity: FilePlayerActivity,
    forward: Boolean) : Runnable {
    override fun run() {
        // A target at or below 0 seeks to 0. For example, position 5 000 with offset -10 000 seeks
        // to 0.
        val newPos = player.currentPosition + activity.seekOffsetMs
        if (newPos > 0L) {
            player.seekTo(player.currentPosition + activity.seekOffsetMs)
        } else {
            player.seekTo(0L)
        }
        // The offset is applied now, so a press before the hide starts again from 0.
        activity.seekOffsetMs = 0

        // Restarts the 3 s hide.
        activity.overlayHandler?.removeCallbacksAndMessages(null)
        activity.overlayHandler?.postDelayed({
            activity.seekOffsetMs = 0
            activity.seekOverlayLayout?.visibility = View.GONE
        }, 3000)
    }

}

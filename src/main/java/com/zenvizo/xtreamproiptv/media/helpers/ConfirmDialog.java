/*
 * Builds the prompt shown before playing media that has a saved position, and reports the choice
 * as a number.
 */
package com.zenvizo.xtreamproiptv.media.helpers;

import android.app.Activity;
import android.app.AlertDialog;

import com.devcoder.fireottplus.R;
import com.zenvizo.xtreamproiptv.media.callbacks.PlaybackCallback;

public final class ConfirmDialog {
    private ConfirmDialog() {
    }

    /**
     * Asks how to play a media with a saved position: start over (1), resume (2) or leave (3).
     */
    public static void showResumeDialog(Activity activity, String title, PlaybackCallback callback) {
        // setCancelable(false) stops back from closing the dialog without a choice. which is
        // zero-based, so the second entry, index 1, arrives as 2 (resume).
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(R.array.resume_options, (dialog, which) -> callback.onChoice(which + 1))
                .setCancelable(false)
                .show();
    }
}

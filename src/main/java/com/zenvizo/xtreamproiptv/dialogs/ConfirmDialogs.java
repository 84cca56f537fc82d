/*
 * Shows the delete-category confirmation on the given context and runs the caller's
 * ConfirmCallback when yes is pressed.
 */
package com.zenvizo.xtreamproiptv.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.devcoder.fireottplus.R;
import com.zenvizo.xtreamproiptv.dialogs.ConfirmCallbacks.ConfirmCallback;

public final class ConfirmDialogs {
    public static final class ConfirmDialog {
        /**
         * A yes/no question; only yes calls back.
         */
        public static void show(Context context, ConfirmCallback callback) {
            // The message is always the delete-category text. No has a null listener, which only
            // dismisses the dialog; back also closes it without any callback.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.delete_category_confirm)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> callback.onConfirm())
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }
}

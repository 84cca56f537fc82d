/*
 * Builds two dialogs for the category screen. One is a refresh confirmation that reports through a
 * RefreshListener. The other is a per-category options dialog that deletes the category from the
 * CategoryStore and then reports completion.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.devcoder.fireottplus.R;
import com.zenvizo.xtreamproiptv.database.CategoryStore;
import com.zenvizo.xtreamproiptv.interfaces.CompleteListener;
import com.zenvizo.xtreamproiptv.interfaces.RefreshListener;
import com.zenvizo.xtreamproiptv.models.CategoryModel;

public final class DialogUtils {
    private DialogUtils() {
    }

    /**
     * Asks to refresh the type's content; dismissing it counts as cancel.
     */
    public static void showRefreshDialog(Context context, String type, RefreshListener listener) {
        // The message has type inserted into it. OK calls onRefreshed, while both the cancel
        // button and a back-press call onCancelled, so the caller can stop its spinner either way.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.refresh_confirm, type))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onRefreshed())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> listener.onCancelled())
                .setOnCancelListener(dialog -> listener.onCancelled())
                .show();
    }

    /**
     * The category's options: delete removes it from the store, then completes.
     */
    public static void showDeleteDialog(Activity activity, CategoryModel model, CompleteListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(model.getCategoryName())
                .setPositiveButton(R.string.delete, (dialog, which) -> {
                    // The row is deleted on the main thread before onComplete runs, so a reload
                    // started from onComplete no longer finds it.
                    new CategoryStore(activity).delete(model.getCategoryId());
                    listener.onComplete();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}

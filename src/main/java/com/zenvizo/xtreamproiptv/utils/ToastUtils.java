/*
 * Shows a short toast on an activity, and does nothing when the activity is null.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.Activity;
import android.widget.Toast;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(Activity activity, String text) {
        if (activity != null) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}

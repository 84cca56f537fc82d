/*
 * Shows a short toast with the application context, so it needs no activity but requires
 * PlayerApplication to exist.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.widget.Toast;

import com.zenvizo.xtreamproiptv.player.PlayerApplication;

public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showToast(String text) {
        Toast.makeText(PlayerApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}

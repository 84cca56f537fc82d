/*
 * Holds the callback interface that ConfirmDialog calls once yes is pressed.
 */
package com.zenvizo.xtreamproiptv.dialogs;

public final class ConfirmCallbacks {
    public interface ConfirmCallback {
        void onConfirm();
    }
}

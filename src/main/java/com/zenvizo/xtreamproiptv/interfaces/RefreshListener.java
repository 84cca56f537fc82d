/*
 * Callbacks for the refresh dialog: onRefreshed runs on confirm, and onCancelled runs on the
 * cancel button or on a back-press.
 */
package com.zenvizo.xtreamproiptv.interfaces;

public interface RefreshListener {
    void onRefreshed();

    void onCancelled();
}

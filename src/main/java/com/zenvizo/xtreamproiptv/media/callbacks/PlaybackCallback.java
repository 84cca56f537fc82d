/*
 * Receives the resume dialog's choice, already shifted up from the list's zero-based index.
 */
package com.zenvizo.xtreamproiptv.media.callbacks;

public interface PlaybackCallback {
    /**
     * 1 start over, 2 resume, 3 leave.
     */
    void onChoice(int optionId);
}

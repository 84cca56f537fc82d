// Stand-in for a piece of the player's customised media library that no registry serves.
package com.google.android.exoplayer2.ui;

/** Holds the media type of what plays. */
public class MediaTypeHolder {
    private static final MediaTypeHolder INSTANCE = new MediaTypeHolder();
    String mediaType;

    public static MediaTypeHolder getInstance() { return INSTANCE; }

    public void setMediaType(String mediaType) { this.mediaType = mediaType; }
}

// Media library stand-in that hands playback to android.media.MediaPlayer.
package com.google.android.exoplayer2.trackselection;

import android.media.MediaPlayer;
import android.media.MediaPlayer.TrackInfo;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.Arrays;

/** Selects tracks of the bound MediaPlayer by index. */
public class DefaultTrackSelector {
    private Parameters parameters = new d().a();
    private MediaPlayer player;
    private MappedTrackInfo info;

    public DefaultTrackSelector(g_2.a factory) {}

    public void K(Parameters parameters) {
        this.parameters = parameters != null ? parameters : new d().a();
        for (int index : this.parameters.tracks) select(index);
    }

    public Parameters w() { return parameters; }

    /** The current media's track info; null before any media is prepared. */
    public MappedTrackInfo g() { return info; }

    /** Binds the prepared player (null once released) and applies the parameters to it. */
    public void bind(MediaPlayer mp) {
        player = mp;
        if (mp != null) {
            info = new MappedTrackInfo();
            K(parameters);
        }
    }

    /** The bound player's tracks; empty when none is bound or they can't be read. */
    public TrackInfo[] getTracks() {
        try {
            TrackInfo[] tracks = player != null ? player.getTrackInfo() : null;
            return tracks != null ? tracks : new TrackInfo[0];
        } catch (RuntimeException e) {
            return new TrackInfo[0];
        }
    }

    /** Switches to a track and records it in place of a recorded one of the same type. */
    public void selectTrack(int index) {
        select(index);
        TrackInfo[] tracks = getTracks();
        int[] kept = new int[parameters.tracks.length + 1];
        int n = 0;
        for (int i : parameters.tracks) {
            if (i != index && typeOf(tracks, i) != typeOf(tracks, index)) kept[n++] = i;
        }
        kept[n++] = index;
        parameters = new Parameters(Arrays.copyOf(kept, n));
    }

    private void select(int index) {
        try {
            if (player != null) player.selectTrack(index);
        } catch (RuntimeException e) {
            // not a track of this media
        }
    }

    private static int typeOf(TrackInfo[] tracks, int index) {
        return index >= 0 && index < tracks.length ? tracks[index].getTrackType() : -1;
    }

    /** Parameters builder. */
    public static class d {
        public Parameters a() { return new Parameters(new int[0]); }
    }

    /** The MediaPlayer track indexes the user selected. */
    public static class Parameters implements Parcelable {
        public static final Creator<Parameters> CREATOR = new Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel in) { return new Parameters(in.createIntArray()); }

            @Override
            public Parameters[] newArray(int size) { return new Parameters[size]; }
        };
        final int[] tracks;

        Parameters(int[] tracks) { this.tracks = tracks; }

        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel out, int flags) { out.writeIntArray(tracks); }
    }

    public static class MappedTrackInfo {
        private int unsupported; // bit per track type (2 video, 1 audio)

        /** 1 when the media has tracks of this type that the device can't play, else 0. */
        public int h(int trackType) { return unsupported >> trackType & 1; }

        public void setUnsupported(int trackType) { unsupported |= 1 << trackType; }
    }
}

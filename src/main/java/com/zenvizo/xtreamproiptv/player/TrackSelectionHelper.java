package com.zenvizo.xtreamproiptv.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer.TrackInfo;

import com.devcoder.fireottplus.R;
import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;

public final class TrackSelectionHelper {
    private TrackSelectionHelper() {
    }

    /**
     * Lists the media's audio and subtitle tracks; picking one switches to it.
     */
    public static void showTrackSelection(Activity activity, DefaultTrackSelector trackSelector, h0 player) {
        ArrayList<Integer> indexes = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        TrackInfo[] tracks = trackSelector == null ? new TrackInfo[0] : trackSelector.getTracks();
        for (int i = 0; i < tracks.length; i++) {
            int type = tracks[i].getTrackType();
            if (type == TrackInfo.MEDIA_TRACK_TYPE_AUDIO || type == TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE
                    || type == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
                indexes.add(i);
                labels.add(activity.getString(type == TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                        ? R.string.track_audio : R.string.track_subtitle, tracks[i].getLanguage()));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tracks);
        if (indexes.isEmpty()) {
            builder.setMessage(R.string.no_tracks);
        } else {
            builder.setItems(labels.toArray(new String[0]),
                    (dialog, which) -> trackSelector.selectTrack(indexes.get(which)));
        }
        builder.show();
    }
}

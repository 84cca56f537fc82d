/*
 * Offers a dialog for choosing an ExoPlayer audio or subtitle track. It walks the selector's
 * current mapped track info and records each handled track as a renderer, group and track triple,
 * with a label. When the user picks one, it writes a selection override for that renderer back
 * into the selector's parameters.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Activity;
import android.app.AlertDialog;

import com.devcoder.fireottplus.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;

import java.util.ArrayList;

public final class TrackSelectionHelper {
    private TrackSelectionHelper() {
    }

    /**
     * Lists the media's playable audio and subtitle tracks; picking one switches its renderer to it.
     */
    public static void showTrackSelection(Activity activity, DefaultTrackSelector trackSelector, SimpleExoPlayer player) {
        ArrayList<int[]> choices = new ArrayList<>(); // renderer, group, track
        ArrayList<String> labels = new ArrayList<>();
        // With no selector or no mapped info, info stays null and the loop runs zero times, which
        // leads to the no-tracks message.
        MappedTrackInfo info = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        for (int renderer = 0; info != null && renderer < info.getRendererCount(); renderer++) {
            int type = info.getRendererType(renderer);
            // Video renderers and any other non-audio, non-text types are skipped.
            if (type != C.TRACK_TYPE_AUDIO && type != C.TRACK_TYPE_TEXT) {
                continue;
            }
            TrackGroupArray groups = info.getTrackGroups(renderer);
            for (int group = 0; group < groups.length; group++) {
                for (int track = 0; track < groups.get(group).length; track++) {
                    // Only tracks that the renderer reports as FORMAT_HANDLED are offered.
                    if (info.getTrackSupport(renderer, group, track) == C.FORMAT_HANDLED) {
                        choices.add(new int[] {renderer, group, track});
                        // The label is the audio or subtitle string resource, formatted with the
                        // track's language tag.
                        labels.add(activity.getString(type == C.TRACK_TYPE_AUDIO ? R.string.track_audio
                                : R.string.track_subtitle, groups.get(group).getFormat(track).language));
                    }
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.tracks);
        // choices is non-empty only when trackSelector and info were both non-null, which is why
        // the click handler can use them unchecked.
        if (choices.isEmpty()) {
            builder.setMessage(R.string.no_tracks);
        } else {
            builder.setItems(labels.toArray(new String[0]), (dialog, which) -> {
                // which indexes choices and labels alike, because both lists grew together.
                int[] choice = choices.get(which);
                // The override names a group and track within renderer choice[0]'s groups, using
                // the info captured when the dialog was built. It replaces any earlier override
                // for that renderer. For example, {1, 0, 2} picks the third track of group 0 on
                // renderer 1.
                trackSelector.setParameters(trackSelector.buildUponParameters().setSelectionOverride(choice[0],
                        info.getTrackGroups(choice[0]), new DefaultTrackSelector.SelectionOverride(choice[1], choice[2])));
            });
        }
        builder.show();
    }
}

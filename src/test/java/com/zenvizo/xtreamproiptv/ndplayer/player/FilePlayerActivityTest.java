/*
 * Robolectric tests that start FilePlayerActivity from an Intent carrying a FileModel and optional
 * string extras. They check the title, orientation, spinner, overlays, dialogs, toasts and saved
 * positions. The helpers write media files into shared-storage folders, register them with the
 * shadow media player, launch the activity through an ActivityController, and advance virtual time
 * on both the main and the playback loopers. The player's loader reads files on real threads, so
 * ready() mixes real sleeps with looper idling, and positions are then compared within 200 ms.
 * Within one test, files written to the same folder, PlaybackPositionStore entries and
 * PlaybackPrefs carry over from one start call to the next.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.devcoder.fireottplus.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zenvizo.xtreamproiptv.media.storage.PlaybackPositionStore;
import com.zenvizo.xtreamproiptv.media.storage.PlaybackPrefs;
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FilePlayerActivityTest {
    /**
     * Kept so tests can drive the lifecycle (pause, stop, destroy, recreate) of the latest
     * activity. start() overwrites it and never destroys the earlier activity.
     */
    private ActivityController<FilePlayerActivity> controller;
    private FilePlayerActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any test starts the activity, so its storage permission check passes
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * A file in shared storage's folder: silent MP3 frames (32 kbit/s, 36 ms each) for the media
     * library, which has no decoder here and so plays it on its own clock, and the same duration
     * registered with the device's player, which the activity asks for the video's size.
     */
    private static FileModel media(String folder, String name, int durationMs) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        File file = new File(dir, name);
        // One 144-byte frame with a four-byte header; the remaining bytes stay zero.
        byte[] frame = new byte[144];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = 0x18;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Integer division drops the remainder: 10_000 / 36 gives 277 frames, about 9,972 ms,
            // slightly less than the duration registered below.
            for (int i = 0; i < durationMs / 36; i++) {
                out.write(frame);
            }
        }
        // Keyed by the file's path, so the shadow player created for that path reports this
        // duration, with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 100));
        // Only the Music folder gives type_audio; every other folder, Movies included, gives
        // type_video.
        String type = Environment.DIRECTORY_MUSIC.equals(folder) ? "type_audio" : "type_video";
        // The title is the name up to its first dot, so "wide.mp4" becomes "wide". A name without
        // a dot would throw, because indexOf returns -1.
        return new FileModel(file.getPath(), name.substring(0, name.indexOf('.')), file.getPath(), type, null, 0L);
    }

    private static FileModel video(String name, int durationMs) throws Exception {
        return media(Environment.DIRECTORY_MOVIES, name, durationMs);
    }

    /**
     * Extras are read as key/value pairs, so an odd count throws on the last key. A null model
     * leaves the "model" extra out, which lets a test check that the activity finishes.
     */
    private FilePlayerActivity start(FileModel model, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilePlayerActivity.class);
        if (model != null) {
            intent.putExtra("model", model);
        }
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs create, start, resume and visible, so the activity is fully shown when this
        // returns.
        controller = Robolectric.buildActivity(FilePlayerActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private SimpleExoPlayer player() {
        // Read from the view on every call, so after a new start or a recreate it is the current
        // activity's player. It can be null before one is attached.
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.playerView)).getPlayer();
    }

    /** Time passes on the main looper and on the player's own, 10 ms at a time. */
    private void idle(long ms) {
        // Rounds up to whole 10 ms steps, so idle(995) runs 100 steps, or 1,000 ms.
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The playback thread has its own looper, and its messages run only when that looper
            // is idled here.
            if (player() != null) {
                shadowOf(player().getPlaybackLooper()).idle();
            }
            // Idled again so that events the playback thread posted back to the main thread are
            // delivered in the same step.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Gives the player's loader real time to read the file, until the player is ready. */
    private SimpleExoPlayer ready() throws InterruptedException {
        // At most 500 rounds of 5 ms real sleep plus 10 ms virtual time, roughly 2.5 s of real
        // waiting before the assertion below fails.
        for (int i = 0; i < 500 && player().getPlaybackState() != Player.STATE_READY; i++) {
            Thread.sleep(5);
            idle(10);
        }
        assertEquals(Player.STATE_READY, player().getPlaybackState());
        return player();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.exo_title)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(int option) {
        // Options are 1-based while clickOnItem is 0-based, so choose(2) clicks item 1. In the
        // saved-position dialog, 1 starts over, 2 resumes and 3 leaves.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Playback goes on while the looper idles, so positions are checked to 0.2 s. */
    private static void assertNear(long expected, long actual) {
        // The longs widen to doubles for JUnit's delta overload, so any value from 19,800 to
        // 20,200 passes for 20,000.
        assertEquals(expected, actual, 200);
    }

    private PlaybackPositionStore positions() {
        // A new store on each call reads whatever is persisted at that moment.
        return new PlaybackPositionStore(activity);
    }

    @Test
    public void videoPlaysInItsOrientationAfterPreparing() throws Exception {
        FileModel wide = video("wide.mp4", 10_000);
        start(wide);
        assertEquals("wide", title());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(ready().getPlayWhenReady());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // The spinner shows while the player buffers, here after a seek.
        player().seekTo(2_000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        ready();
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        click(R.id.exo_pause);
        assertFalse(player().getPlayWhenReady());

        // Each shadow media player created from now on reports 1080 by 1920, so the next video is
        // taller than it is wide. The listener stays set for the rest of this test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 1080);
            ReflectionHelpers.setField(shadow, "videoHeight", 1920);
        });
        start(video("tall.mp4", 10_000));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Implements(MediaMetadataRetriever.class)
    public static class ShadowArtRetriever extends ShadowMediaMetadataRetriever {
        /**
         * Static, so it must be set before start(); each new activity's retriever then returns the
         * current value.
         */
        static byte[] art;

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return art;
        }
    }

    @Test
    @Config(shadows = ShadowArtRetriever.class)
    public void audioPlaysWithItsEmbeddedArtwork() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 bitmap compressed to PNG bytes serves as the embedded artwork.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShadowArtRetriever.art = png.toByteArray();
        start(media(Environment.DIRECTORY_MUSIC, "song.mp3", 10_000));
        assertTrue(ready().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bl_audio_bg).getVisibility());

        // With no artwork, the audio background stays hidden.
        ShadowArtRetriever.art = null;
        start(media(Environment.DIRECTORY_MUSIC, "plain.mp3", 10_000));
        assertEquals(View.GONE, activity.findViewById(R.id.bl_audio_bg).getVisibility());
    }

    @Test
    public void savedPositionAsksToStartOverResumeOrLeave() throws Exception {
        FileModel model = video("film.mp4", 60_000);
        model.setPosition(20_000);
        // Stored before start, so the activity finds a 20 s entry and asks how to continue.
        new PlaybackPositionStore(RuntimeEnvironment.getApplication()).addEntry(model);

        start(model);
        choose(2);
        assertNear(20_000, ready().getCurrentPosition());

        start(model);
        choose(1);
        assertNear(0, ready().getCurrentPosition());

        start(model);
        choose(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingSavesThePositionAndTheEndRemovesItAndPlaysNext() throws Exception {
        FileModel first = video("a.mp4", 10_000);
        FileModel second = video("b.mp4", 10_000);
        start(first);
        ready();
        // About 4 s of virtual playback before the lifecycle is torn down; leaving stores the
        // position reached.
        idle(4_000);
        controller.pause().stop().destroy();
        assertNear(4_000, positions().getPosition(first.getId()));

        start(first);
        choose(2);
        ready();
        // Resuming at about 4 s, 6.2 s more runs past the ~9.97 s end. The entry is then removed
        // and the next file in the folder starts.
        idle(6_200);
        assertFalse(positions().hasEntry(first.getId()));
        assertEquals("b", title());
        // Played to the end from the start: no entry is left either.
        ready();
        // 10.2 s plays "b" through from its start; the playlist then wraps back to "a".
        idle(10_200);
        assertFalse(positions().hasEntry(second.getId()));
        assertEquals("a", title());
    }

    @Test
    public void nextAndPreviousWrapAround() throws Exception {
        FileModel first = video("a.mp4", 10_000);
        video("b.mp4", 10_000);
        start(first);
        // Previous from the first file wraps to the last.
        click(R.id.exo_prevv);
        assertEquals("b", title());
        click(R.id.exo_nextt);
        assertEquals("a", title());
        click(R.id.exo_nextt);
        assertEquals("b", title());
    }

    @Test
    public void seekStepsAddUpAndApplyOnceNeverBelowZero() throws Exception {
        start(video("film.mp4", 120_000));
        ready();
        idle(5_000);
        // Three 10 s steps add up to +30s before any seek happens.
        for (int i = 0; i < 3; i++) {
            click(R.id.exo_ffwdd);
        }
        assertEquals("+30s", ((TextView) activity.findViewById(R.id.tv_seek_overlay)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_seek_overlay).getVisibility());
        // At 990 ms after the last press nothing is applied yet: 5 s plus about 1 s of play stays
        // under 7 s.
        idle(990);
        assertTrue(player().getCurrentPosition() < 7_000);
        idle(10);
        // Applied once at 1 s: 5 s + 1 s of play + 30 s = 36 s.
        assertNear(36_000, ready().getCurrentPosition());
        // A press while the overlay still shows moves on from the new position by its own step.
        long applied = player().getCurrentPosition();
        click(R.id.exo_ffwdd);
        idle(1_000);
        // One 10 s step plus 1 s of play while waiting for it to apply gives +11 s.
        assertNear(applied + 11_000, ready().getCurrentPosition());
        idle(3_000);
        // About 4 s after the last press, the overlay is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_seek_overlay).getVisibility());

        // Six steps of 10 s each. From about 50 s (47 s + 3 s of play), 50 − 60 = −10 s, which
        // clamps to 0.
        for (int i = 0; i < 6; i++) {
            click(R.id.exo_reww);
        }
        assertEquals("-60s", ((TextView) activity.findViewById(R.id.tv_seek_overlay)).getText().toString());
        idle(1_000);
        assertNear(0, ready().getCurrentPosition());
    }

    @Test
    public void aspectRatioCyclesFiveModesAndKeepsTheIndex() throws Exception {
        FileModel model = video("film.mp4", 10_000);
        start(model);
        TextView label = activity.findViewById(R.id.app_aspect_ratio_text);
        // After four more modes the cycle wraps back to the first label on the sixth click.
        String[] expected = {"Fixed width", "Fixed height", "Fill", "Zoom", "Fit", "Fixed width"};
        for (String text : expected) {
            click(R.id.btn_aspect_ratio);
            assertEquals(text, label.getText().toString());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_aspect_ratio).getVisibility());
        idle(3_000);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_aspect_ratio).getVisibility());
        // PlaybackPrefs is a shared instance, so the index stays in place for the next activity.
        assertEquals(1, PlaybackPrefs.INSTANCE.getLastResizeModeIndex());

        start(model);
        click(R.id.btn_aspect_ratio);
        // The saved index makes the first click in a new activity advance to the label after
        // "Fixed width".
        assertEquals("Fixed height", ((TextView) activity.findViewById(R.id.app_aspect_ratio_text)).getText().toString());
    }

    @Test
    public void trackButtonOpensTheTrackDialog() throws Exception {
        start(video("film.mp4", 10_000));
        ready();
        click(R.id.btn_player_tracker);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Tracks", shadowOf(dialog).getTitle().toString());
        // The played file offers no selectable audio or subtitle tracks in this environment, so
        // the dialog shows a message instead of a list.
        assertEquals("No audio or subtitle tracks to choose", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void missingModelOrEmptyFolderLeaves() throws Exception {
        assertTrue(start(null).isFinishing());
        // No files exist under /nowhere, so the playlist is empty and the activity leaves.
        FileModel elsewhere = new FileModel("/nowhere/x.mp4", "x", "/nowhere/x.mp4", "type_video", null, 0L);
        assertTrue(start(elsewhere).isFinishing());
    }

    @Test
    public void drmAndAbrExtrasThatCannotWorkToastAndFinish() throws Exception {
        FileModel model = video("film.mp4", 10_000);
        start(model, "drm_scheme", "no such scheme");
        assertEquals("This device does not support the required DRM scheme", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        start(model, "abr_algorithm", "fastest");
        assertEquals("Unrecognized ABR algorithm", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // "random" is accepted, so the activity stays open.
        start(model, "abr_algorithm", "random");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unplayableTrackTypeToasts() throws Exception {
        // This device has no MP3 decoder.
        start(video("film.mp4", 10_000));
        ready();
        // The file is named .mp4 but holds MP3 frames, and its audio track cannot be decoded here.
        assertEquals("Media includes audio tracks, but none are playable by this device", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controllerVisibilityMovesFocusAndPausesOnPause() throws Exception {
        start(video("film.mp4", 10_000));
        ready();
        PlayerView playerView = activity.findViewById(R.id.playerView);
        // Key down hides the controller and sets the immersive fullscreen flags; the matching key
        // up shows it and puts focus on the pause button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(playerView.isControllerVisible());
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                playerView.getSystemUiVisibility());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(playerView.isControllerVisible());
        assertTrue(activity.findViewById(R.id.exo_pause).isFocused());

        playerView.hideController();
        // Pausing with the controller hidden stops playback and brings the controller up.
        controller.pause();
        assertFalse(player().getPlayWhenReady());
        assertTrue(playerView.isControllerVisible());

        // Paused with the controller showing: it hides, and playback stops too.
        controller.resume();
        click(R.id.exo_play);
        assertTrue(player().getPlayWhenReady());
        // The controller is still showing when the activity is paused below.
        assertTrue(playerView.isControllerVisible());
        controller.pause();
        assertFalse(player().getPlayWhenReady());
    }

    @Test
    public void recreationKeepsThePosition() throws Exception {
        FileModel model = video("film.mp4", 60_000);
        start(model);
        ready();
        idle(3_000);
        controller.recreate();
        // recreate() builds a new activity instance, so the field must be read again.
        activity = controller.get();
        // The recreated activity finds the position saved at about 3 s and asks again; option 2
        // resumes it.
        choose(2);
        assertNear(3_000, ready().getCurrentPosition());
    }
}

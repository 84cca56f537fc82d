/*
 * Drives CategoryFragment inside MainActivity under Robolectric, against the real CategoryStore.
 * Helpers seed the table, launch with a type extra, wait for progress to hide, lay out the list to
 * read its row texts, press dialog buttons and fire the swipe-to-refresh listener. Each test then
 * checks what a user would see: rows, the empty state, toasts, the spinner, store contents, and
 * how pending flags and callbacks are cleared.
 */
package com.zenvizo.xtreamproiptv.fragments;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import org.robolectric.RuntimeEnvironment;

import com.zenvizo.xtreamproiptv.ViewIds;
import com.zenvizo.xtreamproiptv.activities.MainActivity;
import com.zenvizo.xtreamproiptv.database.CategoryStore;
import com.zenvizo.xtreamproiptv.utils.SyncFlags;
import com.zenvizo.xtreamproiptv.utils.holders.LiveCallbackHolder;
import com.zenvizo.xtreamproiptv.utils.holders.MovieCallbackHolder;
import com.zenvizo.xtreamproiptv.utils.holders.SeriesCallbackHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {
    /**
     * The four fixed entries, in the order the repository places them before the stored
     * categories.
     */
    private static final List<String> TITLES = Arrays.asList("Recent Watch", "Favorites", "All", "Uncategorized");
    /**
     * Set by launch, so tests can pause, resume or recreate the most recently launched activity.
     */
    private ActivityController<MainActivity> controller;

    private static CategoryStore store() {
        // Opens a new helper on the same database file each time. The expected rows assume the
        // table starts empty in each test.
        return new CategoryStore(RuntimeEnvironment.getApplication());
    }

    private static void addCategory(String type, String id, String name) {
        // Inserts by position as id, name, type, which is the table's column order, bypassing the
        // store's API. Insertion order then sets the order of the rows on screen.
        store().getWritableDatabase().execSQL("INSERT INTO categories VALUES (?, ?, ?)", new Object[]{id, name, type});
    }

    private CategoryFragment launch(String type) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", type);
        // setup runs create, start, resume and visible, so the fragment's view exists before
        // awaitLoaded reads it.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return awaitLoaded(controller.get());
    }

    /** Waits until the activity's category screen has its list, as the user sees it. */
    public static CategoryFragment awaitLoaded(Activity activity) throws InterruptedException {
        // Assumes the fragment sits in android.R.id.content of a MainActivity, which is where
        // MainActivity adds it.
        CategoryFragment fragment = (CategoryFragment) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        View progress = fragment.requireView().findViewById(ViewIds.progressLayout);
        // The load runs on the view model's worker thread. The loop sleeps to let it post, then
        // idles the main looper to deliver the result. 400 rounds of 5 ms cap the wait at about
        // two seconds.
        for (int i = 0; i < 400 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if loading did not finish within the cap.
        assertEquals(View.GONE, progress.getVisibility());
        return fragment;
    }

    public static List<String> rows(CategoryFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(ViewIds.recyclerView);
        // An explicit measure and layout at 480 by 4000 pixels makes the RecyclerView attach a
        // child for every row that fits, which is enough height for every row in these tests.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        // A hidden list reads as no rows. Casting each child to TextView relies on item_category's
        // root being the name text.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    private static List<String> titlesAnd(String... names) {
        // Expected rows: the fixed titles followed by the given stored names.
        List<String> expected = new ArrayList<>(TITLES);
        expected.addAll(Arrays.asList(names));
        return expected;
    }

    private static void clickDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the test checks the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SwipeRefreshLayout swipe(CategoryFragment fragment) {
        SwipeRefreshLayout layout = fragment.requireView().findViewById(ViewIds.swipeRefreshLayout);
        // setRefreshing(true) mimics the spinner that a real swipe shows. The listener is read
        // from the layout's private mListener field and called directly, because no swipe gesture
        // is simulated.
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        return layout;
    }

    @Test
    public void listsTheTypeCategoriesAfterProgress() throws InterruptedException {
        // A category of another type is seeded to show it is filtered out. Drama and Comedy keep
        // their insertion order.
        addCategory("series", "7", "Drama");
        addCategory("movie", "8", "Action");
        addCategory("series", "9", "Comedy");
        CategoryFragment fragment = launch("series");
        assertEquals(titlesAnd("Drama", "Comedy"), rows(fragment));

        // Forcing the loading state shows the progress layout again. The test expects the progress
        // to clear with the same rows as before.
        fragment.setLoading(true);
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(ViewIds.progressLayout).getVisibility());
        awaitLoaded(controller.get());
        assertEquals(titlesAnd("Drama", "Comedy"), rows(fragment));
    }

    @Test
    public void typeWithoutCategoriesShowsEmptyLayoutWithImage() throws InterruptedException {
        // Only a movie category exists, so the live list is empty and the fixed entries are left
        // out too.
        addCategory("movie", "8", "Action");
        CategoryFragment fragment = launch("live");
        View empty = fragment.requireView().findViewById(ViewIds.emptyLayout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertNotNull(((ImageView) fragment.requireView().findViewById(ViewIds.noDataImage)).getDrawable());
        assertEquals(List.of(), rows(fragment));

        // Turning loading off again must neither hide the empty state nor fill the adapter.
        fragment.setLoading(false);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, fragment.getAdapter().getItemCount());
    }

    @Test
    public void swipeRefreshConfirmShowsTheTypeToast() throws InterruptedException {
        // Each type, plain or with a _category suffix, maps to the same toast text. The live and
        // movie texts begin with a space and the series text does not, and the expected strings
        // match that exactly. c[0] serves as the assertion message.
        String[][] cases = {{"series", "drop only series"}, {"series_category", "drop only series"},
                {"live", " drop only live"}, {"live_category", " drop only live"},
                {"movie", " drop only movie"}, {"movie_category", " drop only movie"}};
        for (String[] c : cases) {
            // Each case uses a fresh launch. The positive button confirms the refresh, after which
            // the spinner must have stopped.
            SwipeRefreshLayout layout = swipe(launch(c[0]));
            clickDialog(AlertDialog.BUTTON_POSITIVE);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(layout.isRefreshing());
        }
    }

    @Test
    public void swipeRefreshCancelStopsSpinnerAndPlaylistCannotSwipe() throws InterruptedException {
        // Cancelling stops the spinner and shows no toast at all.
        SwipeRefreshLayout layout = swipe(launch("movie"));
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(layout.isRefreshing());
        assertNull(ShadowToast.getLatestToast());

        // Swipe-to-refresh is disabled for the playlist type.
        CategoryFragment playlist = launch("playlist");
        assertFalse(playlist.requireView().findViewById(ViewIds.swipeRefreshLayout).isEnabled());
    }

    @Test
    public void rowClickConfirmedDeletesTheCategory() throws InterruptedException {
        addCategory("movie", "1", "Action");
        addCategory("movie", "2", "Horror");
        CategoryFragment fragment = launch("movie");
        RecyclerView list = fragment.requireView().findViewById(ViewIds.recyclerView);
        // rows lays out the list so its children exist before the click.
        rows(fragment);
        // Child 4 is the first stored category, Action, right after the four fixed entries.
        list.getChildAt(4).performClick();
        // The click opens a confirmation, and yes deletes Action, which triggers a reload.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        awaitLoaded(controller.get());
        assertEquals(titlesAnd("Horror"), rows(fragment));
        // Only Horror remains in the store.
        assertEquals(1, store().getCategories("movie").size());
    }

    @Test
    public void longClickDeleteOptionDeletesTheCategory() throws InterruptedException {
        addCategory("live", "1", "News");
        addCategory("live", "2", "Sports");
        CategoryFragment fragment = launch("live");
        RecyclerView list = fragment.requireView().findViewById(ViewIds.recyclerView);
        rows(fragment);
        // Child 5 is the second stored category, Sports. The long click opens its options dialog,
        // and the positive button there deletes it.
        list.getChildAt(5).performLongClick();
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        awaitLoaded(controller.get());
        assertEquals(titlesAnd("News"), rows(fragment));
    }

    @Test
    public void resumeWithPendingFlagClearsItAndRedraws() throws InterruptedException {
        addCategory("series", "1", "Drama");
        CategoryFragment fragment = launch("series");
        // Counts full redraws through the adapter's observer, since onChanged fires on
        // notifyDataSetChanged.
        int[] redraws = {0};
        fragment.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        SyncFlags.INSTANCE.setSeriesPending(true);
        SyncFlags.INSTANCE.setLivePending(true);
        // Pending flags and callbacks are set for both series and live before the series screen
        // resumes.
        SeriesCallbackHolder.Companion.getInstance().setCallback(() -> { });
        LiveCallbackHolder.Companion.getInstance().setCallback(() -> { });
        // A pause followed by a resume makes the screen check its type's flag.
        controller.pause().resume();
        assertFalse(SyncFlags.INSTANCE.isSeriesPending());
        assertNull(SeriesCallbackHolder.Companion.getInstance().getCallback());
        // Exactly one redraw follows from the pending series flag.
        assertEquals(1, redraws[0]);
        // Another type's flag is left for its own screen.
        assertTrue(SyncFlags.INSTANCE.isLivePending());
        // The live flag was already asserted as still pending, and this checks that the live
        // callback also stays set.
        assertNotNull(LiveCallbackHolder.Companion.getInstance().getCallback());
        // Cleared here so the later movie launch is unaffected.
        SyncFlags.INSTANCE.setLivePending(false);

        SyncFlags.INSTANCE.setMoviePending(true);
        MovieCallbackHolder.Companion.getInstance().setCallback(() -> { });
        // A flag set before launch is also cleared on the first resume of a new screen.
        launch("movie");
        assertFalse(SyncFlags.INSTANCE.isMoviePending());
        assertNull(MovieCallbackHolder.Companion.getInstance().getCallback());
    }

    @Test
    public void okResultOfRequest1010Reloads() throws InterruptedException {
        addCategory("movie", "1", "Action");
        CategoryFragment fragment = launch("movie");
        // The store changes under the fragment. A RESULT_CANCELED result on 1010 and a RESULT_OK
        // result on 1011 must both leave the shown rows unchanged.
        store().delete("1");
        fragment.onActivityResult(1010, Activity.RESULT_CANCELED, null);
        fragment.onActivityResult(1011, Activity.RESULT_OK, null);
        assertEquals(titlesAnd("Action"), rows(fragment));

        // An OK result on 1010 reloads and finds no stored categories, so the list becomes empty,
        // fixed entries included.
        fragment.onActivityResult(1010, Activity.RESULT_OK, null);
        awaitLoaded(controller.get());
        assertEquals(List.of(), rows(fragment));
    }

    @Test
    public void typeSurvivesRecreation() throws InterruptedException {
        addCategory("live", "1", "News");
        launch("live");
        // Recreation rebuilds the activity, and MainActivity does not add a second fragment. The
        // restored fragment must keep the type live and show its rows again.
        controller.recreate();
        CategoryFragment fragment = awaitLoaded(controller.get());
        assertEquals("live", fragment.getType());
        assertEquals(titlesAnd("News"), rows(fragment));
    }
}

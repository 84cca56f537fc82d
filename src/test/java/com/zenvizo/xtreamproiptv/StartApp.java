/*
 * Launches the app's real launcher activity under Robolectric and prints the category screen. It
 * resolves the launcher from the launch intent and adds the type extra when the system property is
 * set. It then waits through CategoryFragmentTest.awaitLoaded until the progress layout hides.
 * Finally it prints the fragment's type, a note when the empty layout shows, and each visible row
 * name.
 */
package com.zenvizo.xtreamproiptv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zenvizo.xtreamproiptv.fragments.CategoryFragment;
import com.zenvizo.xtreamproiptv.fragments.CategoryFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host, and prints what the category screen shows. Not a test:
 * run it by name (README); -Dtype= picks the content type.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (System.getProperty("type") != null) {
            launch.putExtra("type", System.getProperty("type"));
        }
        // The launcher must be MainActivity, because awaitLoaded casts the activity to it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        CategoryFragment fragment = CategoryFragmentTest.awaitLoaded(Robolectric.buildActivity(launcher, launch).setup().get());
        System.out.println("Category screen, type " + fragment.getType() + ":");
        // The empty layout is checked before the rows are printed, since in that state no rows
        // follow.
        if (fragment.requireView().findViewById(ViewIds.emptyLayout).getVisibility() == View.VISIBLE) {
            System.out.println("  (empty layout: no categories)");
        }
        for (String row : CategoryFragmentTest.rows(fragment)) {
            System.out.println("  " + row);
        }
    }
}

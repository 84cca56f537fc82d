/*
 * A FragmentActivity base class that lets subclasses look up a view and paint a layout with the
 * app's background colour.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.devcoder.fireottplus.R;

public class BaseActivity extends FragmentActivity {
    /**
     * Calls findViewById on every call, so each lookup walks the view tree again.
     */
    public View findCachedViewById(int id) {
        return findViewById(id);
    }

    /**
     * Puts the app's background on the given layout.
     */
    public void applyBackground(View view) {
        if (view != null) {
            view.setBackgroundResource(R.color.colorBackground);
        }
    }
}

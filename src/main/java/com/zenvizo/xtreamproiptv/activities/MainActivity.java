/*
 * Hosts the category screen as the activity's only content and passes the launch intent's "type"
 * extra to CategoryFragment.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;

import com.zenvizo.xtreamproiptv.fragments.CategoryFragment;

/**
 * The launcher: the category list of the intent's "type" extra (none: the fragment's default).
 */
public final class MainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores it and adding again would stack a second copy. commitNow makes the
        // fragment present before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, CategoryFragment.Companion.newInstance(getIntent().getStringExtra("type")))
                    .commitNow();
        }
    }
}

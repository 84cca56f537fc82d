/*
 * Collects the R.id values of the category screen's views in one place, so the category tests and
 * StartApp can find those views by name.
 */
package com.zenvizo.xtreamproiptv;

import com.devcoder.fireottplus.R;

/**
 * The views of layout fragment_cat that CategoryFragment looks up.
 */
public final class ViewIds {
    public static final int progressLayout = R.id.progressLayout;
    public static final int recyclerView = R.id.recyclerView;
    public static final int emptyLayout = R.id.emptyLayout;
    public static final int noDataImage = R.id.noDataImage;
    public static final int swipeRefreshLayout = R.id.swipeRefreshLayout;

    private ViewIds() {
    }
}

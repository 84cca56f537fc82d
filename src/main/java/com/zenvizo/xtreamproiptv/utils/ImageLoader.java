/*
 * Sets the fixed no-data drawable on an image view, and does nothing when either argument is null.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.content.Context;
import android.widget.ImageView;

import com.devcoder.fireottplus.R;

public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * Shows the no-data placeholder.
     */
    public static void load(Context context, ImageView imageView) {
        if (context != null && imageView != null) {
            imageView.setImageResource(R.drawable.no_data);
        }
    }
}

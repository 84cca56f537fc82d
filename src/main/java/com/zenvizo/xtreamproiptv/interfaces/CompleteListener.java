/*
 * A no-argument callback that runs once some work has finished, such as a category deletion in
 * DialogUtils.
 */
package com.zenvizo.xtreamproiptv.interfaces;

public interface CompleteListener {
    void onComplete();
}

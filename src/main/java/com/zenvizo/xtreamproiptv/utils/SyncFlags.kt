/*
 * Plain in-memory booleans that start false and are lost when the process ends.
 */
package com.zenvizo.xtreamproiptv.utils

/**
 * Per-type flags that content changed elsewhere; the category screen redraws on its next resume.
 */
object SyncFlags {
    var isSeriesPending = false
    var isLivePending = false
    var isMoviePending = false
}

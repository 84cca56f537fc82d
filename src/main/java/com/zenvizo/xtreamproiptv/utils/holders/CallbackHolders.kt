/*
 * Three process-wide holders, one per content type, each with a nullable callback slot.
 * getInstance always returns the same eagerly built object. The tests show that the category
 * screen clears its own type's slot on resume and leaves the other types' slots set.
 */
package com.zenvizo.xtreamproiptv.utils.holders

import com.zenvizo.xtreamproiptv.interfaces.CompleteListener

// One instance per content type, each holding the callback of that type's pending work.

class LiveCallbackHolder private constructor() {
    var callback: CompleteListener? = null

    companion object {
        private val instance = LiveCallbackHolder()
        fun getInstance(): LiveCallbackHolder? = instance
    }
}

class MovieCallbackHolder private constructor() {
    var callback: CompleteListener? = null

    companion object {
        private val instance = MovieCallbackHolder()
        fun getInstance(): MovieCallbackHolder? = instance
    }
}

class SeriesCallbackHolder private constructor() {
    var callback: CompleteListener? = null

    companion object {
        private val instance = SeriesCallbackHolder()
        fun getInstance(): SeriesCallbackHolder? = instance
    }
}

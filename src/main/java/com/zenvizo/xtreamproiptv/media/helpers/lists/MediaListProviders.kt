/*
 * Lists the visible files of a public storage folder as FileModels for the player. It scans again
 * on each call and keeps no cache. Two fixed singletons cover the Movies and Music folders.
 */
package com.zenvizo.xtreamproiptv.media.helpers.lists

import android.os.Environment
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel

/**
 * The files of one shared storage folder, by name, as FileModels of one type; a file's id is
 * its path.
 */
open class MediaListProvider(private val folder: String, private val type: String) {
    /**
     * listFiles gives null when the folder is missing or unreadable, and that ends as an empty
     * list. Names sort case-sensitively, so "Zoo.mp4" comes before "apple.mp4".
     */
    fun getFileList(): List<FileModel> =
        Environment.getExternalStoragePublicDirectory(folder).listFiles()
            ?.filter { it.isFile && !it.isHidden }
            ?.sortedBy { it.name }
            ?.map { FileModel(it.path, it.nameWithoutExtension, it.path, type, null) }
            ?: emptyList()
}

class VideoListProvider private constructor() :
    MediaListProvider(Environment.DIRECTORY_MOVIES, "type_video") {
    companion object {
        private val instance = VideoListProvider()
        /**
         * Never returns null despite the nullable type, because the single instance is created
         * together with the class.
         */
        fun getInstance(): VideoListProvider? = instance
    }
}

class AudioListProvider private constructor() :
    MediaListProvider(Environment.DIRECTORY_MUSIC, "type_audio") {
    companion object {
        private val instance = AudioListProvider()
        fun getInstance(): AudioListProvider? = instance
    }
}

/*
 * Describes a media file and passes between components as a Parcelable. position is the only field
 * that can change after construction.
 */
package com.zenvizo.xtreamproiptv.ndplayer.models

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/**
 * A local media file; type is "type_video" or "type_audio".
 */
class FileModel(
    val id: String,
    val title: String?,
    val path: String?,
    val type: String?,
    val thumb: String?,
    var position: Long = 0L
) : Parcelable {
    /**
     * A new File is built from path on every read.
     */
    val file: File
        get() = File(path ?: "")

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Because id cannot be null,
     * a null read for it is replaced by an empty string.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(path)
        dest.writeString(type)
        dest.writeString(thumb)
        dest.writeLong(position)
    }

    override fun describeContents() = 0

    /**
     * Named CREATOR so that Java sees it as the static CREATOR field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel) = FileModel(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FileModel>(size)
    }
}

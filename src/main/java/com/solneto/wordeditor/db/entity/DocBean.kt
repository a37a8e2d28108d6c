/*
 * Describes one stored document as a Room row in t_docinfo that can also be passed between
 * components as a Parcelable.
 */
package com.solneto.wordeditor.db.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Date

@Keep
@Entity(tableName = "t_docinfo")
class DocBean() : Parcelable {
    /**
     * Reads the fields in the same order that writeToParcel writes them, so reordering either side
     * mixes up the values, and a null string fails at the !! check.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()!!
        path = parcel.readString()!!
        docxPath = parcel.readString()!!
        createTime = parcel.readLong()
    }

    /**
     * When left at 0, Room treats the id as unset and assigns a new one on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo
    var id: Int = 0

    @ColumnInfo
    var title = ""

    @ColumnInfo
    var path = ""

    @ColumnInfo
    var docxPath = ""

    /**
     * Defaults to the moment the object is built, including when Room or the parcel constructor
     * builds it before overwriting the value.
     */
    @ColumnInfo
    var createTime = System.currentTimeMillis()

    /**
     * Formats the millisecond timestamp to the minute, on a 24-hour clock, in the default time
     * zone and locale.
     */
    fun createTimeStr(): String = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(createTime))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(path)
        parcel.writeString(docxPath)
        parcel.writeLong(createTime)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DocBean> {
        override fun createFromParcel(parcel: Parcel) = DocBean(parcel)
        override fun newArray(size: Int): Array<DocBean?> = arrayOfNulls(size)
    }
}

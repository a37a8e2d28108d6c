// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideo (one course video).
package com.solneto.xbqsdk.net.officeeditor.vo;

import android.os.Parcel;
import android.os.Parcelable;

/** A course video; {@code needVip} is both a field (read and written) and the getter {@code isNeedVip()}. */
public class OfficeVideo implements Parcelable {
    public long id;
    public String title;
    public String url;
    public String thumbnail;
    public long collectionId;
    public boolean needVip;

    public OfficeVideo() {
    }

    protected OfficeVideo(Parcel in) {
        id = in.readLong();
        title = in.readString();
        url = in.readString();
        thumbnail = in.readString();
        collectionId = in.readLong();
        needVip = in.readInt() != 0;
    }

    public boolean isNeedVip() {
        return needVip;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(thumbnail);
        dest.writeLong(collectionId);
        dest.writeInt(needVip ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfficeVideo> CREATOR = new Creator<OfficeVideo>() {
        @Override
        public OfficeVideo createFromParcel(Parcel in) {
            return new OfficeVideo(in);
        }

        @Override
        public OfficeVideo[] newArray(int size) {
            return new OfficeVideo[size];
        }
    };
}

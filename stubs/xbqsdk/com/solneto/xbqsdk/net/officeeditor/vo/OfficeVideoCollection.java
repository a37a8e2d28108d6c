// Stand-in for the maker's SDK class com.solneto.xbqsdk.net.officeeditor.vo.OfficeVideoCollection (a course collection).
package com.solneto.xbqsdk.net.officeeditor.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficeVideoCollection implements Parcelable {
    public long id;
    public String title;

    public OfficeVideoCollection() {
    }

    protected OfficeVideoCollection(Parcel in) {
        id = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfficeVideoCollection> CREATOR = new Creator<OfficeVideoCollection>() {
        @Override
        public OfficeVideoCollection createFromParcel(Parcel in) {
            return new OfficeVideoCollection(in);
        }

        @Override
        public OfficeVideoCollection[] newArray(int size) {
            return new OfficeVideoCollection[size];
        }
    };
}

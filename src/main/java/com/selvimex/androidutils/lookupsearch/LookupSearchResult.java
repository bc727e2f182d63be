/*
 * Carries one checked lookup result between components as a Parcelable: position, count, a
 * condition string, the result's JSON and a selection flag. writeToParcel and the Parcel
 * constructor must handle the five fields in the same order, because a Parcel stores no field
 * names; CREATOR rebuilds instances from a parcel.
 */
package com.selvimex.androidutils.lookupsearch;

import android.os.Parcel;
import android.os.Parcelable;

public class LookupSearchResult implements Parcelable {
    public int position;
    public int count;
    public String condition;
    public String homeListJson;

    /**
     * Package-private; the display activity reads it to decide whether any result is checked.
     */
    boolean isSelected;

    public LookupSearchResult() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.position);
        dest.writeInt(this.count);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.condition);
        dest.writeString(this.homeListJson);
    }

    protected LookupSearchResult(Parcel in) {
        this.position = in.readInt();
        this.count = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.condition = in.readString();
        this.homeListJson = in.readString();
    }

    public static final Creator<LookupSearchResult> CREATOR = new Creator<LookupSearchResult>() {
        @Override
        public LookupSearchResult createFromParcel(Parcel source) {
            return new LookupSearchResult(source);
        }

        @Override
        public LookupSearchResult[] newArray(int size) {
            return new LookupSearchResult[size];
        }
    };
}

/*
 * Pairs an int state with a title and moves them through an Android Parcel, reading and writing
 * the int first and then the string.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdSlotInfo implements Parcelable {
    private int state;
    private String title;

    public AdSlotInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, so the int state comes before the title.
     */
    protected AdSlotInfo(Parcel in) {
        state = in.readInt();
        title = in.readString();
    }

    public static final Creator<AdSlotInfo> CREATOR = new Creator<AdSlotInfo>() {
        @Override
        public AdSlotInfo createFromParcel(Parcel in) {
            return new AdSlotInfo(in);
        }

        @Override
        public AdSlotInfo[] newArray(int size) {
            return new AdSlotInfo[size];
        }
    };

    public String getTitle() {
        return this.title;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only state 3 counts as ready. The default 0 and every other value give false.
     */
    public boolean isReady() {
        return state == 3;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        // A null title is allowed; Parcel.writeString accepts null and readString gives it back as
        // null.
        dest.writeString(title);
    }
}

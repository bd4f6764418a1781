/*
 * Holds slot, size, duration, count and URL settings and moves them through an Android Parcel,
 * where the Parcel constructor and writeToParcel must keep one field order.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AdConfig implements Parcelable {
    /**
     * Every field keeps its Java default (0 or null) until a setter runs, because the no-argument
     * constructor sets nothing.
     */
    private int slotId;
    private int width;
    private int height;
    private int duration;
    private int count;
    private String url;

    public AdConfig() {
    }

    /**
     * Reads five ints and then one string in exactly the order writeToParcel writes them; a field
     * added in one place but not the other shifts every later value into the wrong field.
     */
    protected AdConfig(Parcel in) {
        slotId = in.readInt();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
        count = in.readInt();
        url = in.readString();
    }

    /**
     * Android rebuilds instances through this static field, and the Parcelable contract requires
     * that it be named CREATOR.
     */
    public static final Creator<AdConfig> CREATOR = new Creator<AdConfig>() {
        @Override
        public AdConfig createFromParcel(Parcel in) {
            return new AdConfig(in);
        }

        @Override
        public AdConfig[] newArray(int size) {
            return new AdConfig[size];
        }
    };

    public int getCount() {
        return count;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Flags are ignored. A null url is allowed because Parcel.writeString accepts null and
     * readString gives null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(slotId);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
        dest.writeInt(count);
        dest.writeString(url);
    }
}

/*
 * Holds one group of image URLs under an integer id and can be passed through a Parcel; AdInfo2
 * keeps a list of these groups and looks one up by id in getImagesById.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdImageGroup implements Parcelable {
    private int groupId;
    private List<String> images;

    public AdImageGroup() {

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the id first and then the string list. The parcel constructor must read them in that
     * same order, or the values are misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.groupId);
        dest.writeStringList(this.images);
    }

    /**
     * Mirrors writeToParcel. A list written as null by writeStringList comes back as null from
     * createStringArrayList, not as an empty list.
     */
    protected AdImageGroup(Parcel in) {
        this.groupId = in.readInt();
        this.images = in.createStringArrayList();
    }

    public static final Creator<AdImageGroup> CREATOR = new Creator<AdImageGroup>() {
        @Override
        public AdImageGroup createFromParcel(Parcel source) {
            return new AdImageGroup(source);
        }

        @Override
        public AdImageGroup[] newArray(int size) {
            return new AdImageGroup[size];
        }
    };
}

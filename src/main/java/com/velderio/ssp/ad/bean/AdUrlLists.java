/*
 * Holds four URL lists (impression, click, download and close) and moves them through an Android
 * Parcel in that fixed order. The class offers only setters, which store the caller's ArrayList
 * without copying it, so changes made later to a passed-in list are what gets written.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdUrlLists implements Parcelable {
    private ArrayList<String> impressionUrls;
    private ArrayList<String> clickUrls;
    private ArrayList<String> downloadUrls;
    private ArrayList<String> closeUrls;

    public AdUrlLists() {
    }

    /**
     * Reads the four lists in the same order writeToParcel writes them. A list written as null
     * comes back as null rather than as an empty list.
     */
    protected AdUrlLists(Parcel in) {
        impressionUrls = in.createStringArrayList();
        clickUrls = in.createStringArrayList();
        downloadUrls = in.createStringArrayList();
        closeUrls = in.createStringArrayList();
    }

    public static final Creator<AdUrlLists> CREATOR = new Creator<AdUrlLists>() {
        @Override
        public AdUrlLists createFromParcel(Parcel in) {
            return new AdUrlLists(in);
        }

        @Override
        public AdUrlLists[] newArray(int size) {
            return new AdUrlLists[size];
        }
    };

    /**
     * Keeps the given reference; passing null makes this list null again.
     */
    public void setClickUrls(ArrayList<String> clickUrls) {
        this.clickUrls = clickUrls;
    }

    public void setCloseUrls(ArrayList<String> closeUrls) {
        this.closeUrls = closeUrls;
    }

    public void setDownloadUrls(ArrayList<String> downloadUrls) {
        this.downloadUrls = downloadUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setImpressionUrls(ArrayList<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    /**
     * Each list is written as its size followed by its strings, or as a -1 marker when it is null.
     * Changing this order without changing the Parcel constructor would swap lists without any
     * error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(impressionUrls);
        dest.writeStringList(clickUrls);
        dest.writeStringList(downloadUrls);
        dest.writeStringList(closeUrls);
    }
}

/*
 * Carries one ad's app identity, text, media and link strings plus two nullable Boolean flags, and
 * can be moved by Java serialization or as an Android Parcel. The Parcel constructor and
 * writeToParcel list the fields in an order that differs from the declaration order, so the two
 * must be edited together. Values are stored as given, with no checks, and each string may be
 * null.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AdCreative implements Serializable, Parcelable {
    private String appId;
    private String appName;
    private String packageName;
    /**
     * Read and written only through its accessors and Java serialization; the Parcel layout leaves
     * it out, so a copy rebuilt from a Parcel has brand null.
     */
    private String brand;
    private String icon;
    private String desc;
    private String image;
    private String video;
    private String cover;
    private String deepLink;
    private String tag;
    private String ctaText;
    /**
     * Boxed Booleans, so null means "not given" and stays distinct from false.
     */
    private Boolean download;
    private Boolean enabled;

    public AdCreative() {
    }

    /**
     * The order must match writeToParcel field for field; desc and image come before icon here,
     * unlike the declaration order.
     */
    protected AdCreative(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        packageName = in.readString();
        desc = in.readString();
        image = in.readString();
        icon = in.readString();
        video = in.readString();
        cover = in.readString();
        deepLink = in.readString();
        tag = in.readString();
        ctaText = in.readString();
        // readValue pairs with writeValue and keeps a null Boolean as null, which a plain boolean
        // read could not do.
        download = (Boolean) in.readValue(Boolean.class.getClassLoader());
        enabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Creator<AdCreative> CREATOR = new Creator<AdCreative>() {
        @Override
        public AdCreative createFromParcel(Parcel in) {
            return new AdCreative(in);
        }

        @Override
        public AdCreative[] newArray(int size) {
            return new AdCreative[size];
        }
    };

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * May return null; unboxing the result directly in a condition throws NullPointerException
     * when the flag was never set.
     */
    public Boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Same null rule as isEnabled: a null result means the flag was never set or arrived as null.
     */
    public Boolean isDownload() {
        return this.download;
    }

    public void setDownload(Boolean download) {
        this.download = download;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getCtaText() {
        return ctaText;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo() {
        return video;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand() {
        return this.brand;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return this.image;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * Writes eleven strings and then the two flags as values. Any field added to the class must be
     * written here and read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(packageName);
        dest.writeString(desc);
        dest.writeString(image);
        dest.writeString(icon);
        dest.writeString(video);
        dest.writeString(cover);
        dest.writeString(deepLink);
        dest.writeString(tag);
        dest.writeString(ctaText);
        dest.writeValue(download);
        dest.writeValue(enabled);
    }
}

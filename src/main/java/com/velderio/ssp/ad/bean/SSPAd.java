/*
 * Plain holder for one ad as handed to display code: ids, type codes, an optional ready-made View,
 * a main image with its size, an image list, icon, title, description, a destination URL, and a
 * reference back to its source AdInfo2. It has no logic of its own. AdInfo2's conversion methods
 * fill it, and which fields are set depends on which conversion ran. None of them sets destUrl.
 */
package com.velderio.ssp.ad.bean;

import android.view.View;

import java.util.List;

public class SSPAd {
    private String adId;
    /**
     * Set by every AdInfo2 conversion to the AdInfo2 that produced this object; it is the same
     * instance, so later changes to that AdInfo2 show through here.
     */
    private AdInfo2 adInfo;
    private int adType;
    /**
     * Derived from the platform name in AdInfo2's platformInfo.
     */
    private int platformType;
    /**
     * Set only by the express and splash conversions; the other conversions leave it null.
     */
    private View view;
    private int userActionType;
    private int showType;

    /**
     * The first image URL in the SDK adapters, or mainImageUrl in toSspAd. It may be "" or unset
     * when there are no images.
     */
    private String img;
    private String desc;
    private String title;
    /**
     * With height, this is the first image's size in the KsNativeAd and TTFeedAd conversions, or
     * AdInfo2's own size in toSspAd; it stays 0 otherwise.
     */
    private int width;
    private int height;
    private String destUrl;

    /**
     * May be empty, null, or the SDK's own list, depending on which conversion filled it.
     */
    private List<String> images;

    private String icon;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getUserActionType() {
        return userActionType;
    }

    public void setUserActionType(int userActionType) {
        this.userActionType = userActionType;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }
}

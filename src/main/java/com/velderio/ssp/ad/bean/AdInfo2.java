/*
 * Carries one ad's data (ids, URLs, text, image lists, layout and close settings, platform info)
 * and converts it into an SSPAd, the flatter object that display code receives. Each adapt method
 * copies ad id, user action type, ad type, platform type and show type from this object. It then
 * fills either image, icon, title and description, or a ready-made View, from one SDK's ad object.
 * toSspAd fills those fields from this object's own data instead. Every resulting SSPAd points
 * back to this instance. The class is also Cloneable and Parcelable, and the parcel constructor
 * reads fields in exactly the order writeToParcel writes them.
 */
package com.velderio.ssp.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsNativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.vivo.ad.nativead.NativeResponse;
import com.velderio.ssp.ad.core.AdCloseType;
import com.velderio.ssp.base.bean.OfferBean;

import java.util.ArrayList;
import java.util.List;

public class AdInfo2 implements Cloneable, Parcelable {

    private String slotId;
    private String adId;
    private String sourceId;
    private String imageUrl;
    private String iconUrl;
    private String landingUrl;
    private int interactionType;
    /**
     * Its platform name is turned into SSPAd's platform type by every conversion method; when it
     * is null, an empty name is passed instead.
     */
    private OfferBean platformInfo;
    private int deepLinkType;
    private int fullScreenType;
    private AdConfig interactionView;
    private String videoUrl;
    private String appName;
    private String appPackage;
    /**
     * Scanned by getPrimaryUrl. Parcelled as a typed list, so it needs AdSlotInfo.CREATOR to read
     * back.
     */
    private List<AdSlotInfo> creatives;
    private List<String> trackingUrls;
    private List<String> impressionUrls;
    private AdUrlLists adExtra;
    private int userActionType;
    private String mainImageUrl;
    private String logoUrl;
    private int adType;

    private String title;
    private String desc;
    private int width;
    private int height;
    private int showType;
    private int closeDelay;
    private String appDownloadUrl;
    private String subtitle;
    private boolean showClose;
    /**
     * Parcelled by enum ordinal, with null written as -1.
     */
    private AdCloseType closeType;
    private String buttonText;
    private String extraInfo;
    private List<String> imageList;
    private List<String> gallery;
    private List<String> extraImages;
    private List<String> gifImages;
    private List<String> videoFrames;
    private List<String> tagUrls;
    private String appIcon;
    private String cover;
    private String feedbackUrl;
    private String clickUrl;
    private boolean autoPlay;
    private int displayMode;
    private int orientation;
    private AdEventUrls eventUrls;
    private String shareUrl;
    private String reportUrl;
    private String promotionText;
    private int pageType;
    private int layoutType;
    private String appDesc;
    /**
     * Defaults to 5000 only for the no-arg constructor; the parcel constructor overwrites it with
     * the stored value.
     */
    private long duration = 5000L;
    private int sortOrder;
    /**
     * Searched by getImagesById.
     */
    private List<AdImageGroup> imageGroups;
    private String extraTag;
    /**
     * Starts at 1 unless it is set or read from a parcel.
     */
    private int adState = 1;
    private AdCreative adStyle;
    private int templateType;
    private String posId;

    /**
     * True only for the value 1; any other value, including the default 0, gives false. isDeepLink
     * and isFullScreen follow the same rule for their own fields.
     */
    public boolean isInteractive() {
        return interactionType == 1;
    }

    public boolean isDeepLink() {
        return deepLinkType == 1;
    }

    public boolean isFullScreen() {
        return fullScreenType == 1;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setDeepLinkType(int deepLinkType) {
        this.deepLinkType = deepLinkType;
    }

    public void setFullScreenType(int fullScreenType) {
        this.fullScreenType = fullScreenType;
    }

    public OfferBean getPlatformInfo() {
        return platformInfo;
    }

    public void setPlatformInfo(OfferBean platformInfo) {
        this.platformInfo = platformInfo;
    }

    public AdConfig getInteractionView() {
        return interactionView;
    }

    public void setInteractionView(AdConfig interactionView) {
        this.interactionView = interactionView;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCreatives(List<AdSlotInfo> creatives) {
        this.creatives = creatives;
    }

    public List<String> getTrackingUrls() {
        return trackingUrls;
    }

    public void setTrackingUrls(List<String> trackingUrls) {
        this.trackingUrls = trackingUrls;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public void setImpressionUrls(List<String> impressionUrls) {
        this.impressionUrls = impressionUrls;
    }

    /**
     * Walks creatives in order and returns the title of the first non-null entry whose isReady()
     * is true. Returns null when the list is null, is empty, or has no ready entry.
     */
    public String getPrimaryUrl() {
        if(creatives != null && !creatives.isEmpty()) {
            for(AdSlotInfo info : creatives) {
                if(info != null && info.isReady()) {
                    return info.getTitle();
                }
            }
        }
        return null;
    }

    public void setAdExtra(AdUrlLists adExtra) {
        this.adExtra = adExtra;
    }

    public int getUserActionType() {
        return userActionType;
    }

    public void setUserActionType(int userActionType) {
        this.userActionType = userActionType;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public AdCloseType getCloseType() {
        return closeType;
    }

    public void setCloseType(AdCloseType closeType) {
        this.closeType = closeType;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<String> getExtraImages() {
        return extraImages;
    }

    public void setExtraImages(List<String> extraImages) {
        this.extraImages = extraImages;
    }

    public List<String> getGifImages() {
        return gifImages;
    }

    public void setGifImages(List<String> gifImages) {
        this.gifImages = gifImages;
    }

    public List<String> getVideoFrames() {
        return videoFrames;
    }

    public void setVideoFrames(List<String> videoFrames) {
        this.videoFrames = videoFrames;
    }

    public List<String> getTagUrls() {
        return tagUrls;
    }

    public void setTagUrls(List<String> tagUrls) {
        this.tagUrls = tagUrls;
    }

    public String getAppIcon() {
        return appIcon;
    }

    /**
     * Stores into the appIcon field, which getAppIcon returns.
     */
    public void setAppIconUrl(String appIconUrl) {
        this.appIcon = appIconUrl;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so this is false in both cases.
     */
    public boolean hasClickUrl() {
        return !TextUtils.isEmpty(clickUrl);
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public AdEventUrls getEventUrls() {
        return eventUrls;
    }

    public void setEventUrls(AdEventUrls eventUrls) {
        this.eventUrls = eventUrls;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setPromotionText(String promotionText) {
        this.promotionText = promotionText;
    }

    public int getPageType() {
        return pageType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public List<AdImageGroup> getImageGroups() {
        return imageGroups;
    }

    public void setImageGroups(List<AdImageGroup> imageGroups) {
        this.imageGroups = imageGroups;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public int getAdState() {
        return adState;
    }

    public void setAdState(int adState) {
        this.adState = adState;
    }

    /**
     * Returns the images of the first group whose id matches, so with duplicates the earliest
     * wins. For groups {1,[a]}, {2,[b]}, {2,[c]} and id 2, the result is [b]. Null means no
     * groups, no match, or a matching group whose list is itself null; callers cannot tell these
     * cases apart.
     */
    public List<String> getImagesById(int groupId) {
        if(imageGroups == null || imageGroups.isEmpty()) {
            return null;
        }
        // Null entries in the list are skipped, not treated as a match.
        for(AdImageGroup group : imageGroups) {
            if(group != null && group.getGroupId() == groupId) {
                return group.getImages();
            }
        }
        return null;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public AdCreative getAdStyle() {
        return adStyle;
    }

    public void setAdStyle(AdCreative adStyle) {
        this.adStyle = adStyle;
    }

    /**
     * True only when templateType is 2.
     */
    public boolean isVideoTemplate() {
        return templateType == 2;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    /**
     * Builds an SSPAd from a KsNativeAd. The title comes from the SDK's app name, not an ad title.
     * If ksNativeAd is null, image, size, icon, title and description stay unset, but the id and
     * type fields are still filled.
     */
    public SSPAd adaptKsAd(KsNativeAd ksNativeAd) {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());
        if(ksNativeAd != null) {
            // Always a new list, so images is empty rather than null when the SDK has no images.
            List<String> images = new ArrayList<>();
            if(ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                for(int i = 0; i < ksNativeAd.getImageList().size(); i++) {
                    // Only index 0 supplies img, width and height, while every index adds its URL.
                    // Three SDK images give img and size from the first, and an images list of 3
                    // URLs.
                    if(i == 0) {
                        ad.setImg(ksNativeAd.getImageList().get(i).getImageUrl());
                        ad.setWidth(ksNativeAd.getImageList().get(i).getWidth());
                        ad.setHeight(ksNativeAd.getImageList().get(i).getHeight());
                    }
                    images.add(ksNativeAd.getImageList().get(i).getImageUrl());
                }
            }
            ad.setImages(images);
            ad.setIcon(ksNativeAd.getAppIconUrl());
            ad.setTitle(ksNativeAd.getAppName());
            ad.setDesc(ksNativeAd.getAdDescription());
        }
        ad.setAdType(getAdType());
        // Guards against a null platformInfo before reading its name; the same expression appears
        // in every conversion.
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setShowType(getShowType());
        // Set last, so the returned SSPAd holds a reference to this AdInfo2 itself, not a copy.
        ad.setAdInfo(this);
        return ad;
    }

    /**
     * Express ads carry only a View; no image, size or text is set. A null ad gives a null view.
     */
    public SSPAd adaptExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());
        ad.setView(ttNativeExpressAd != null ? ttNativeExpressAd.getExpressAdView() : null);
        ad.setAdType(getAdType());
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setShowType(getShowType());
        ad.setAdInfo(this);
        return ad;
    }

    /**
     * Same image handling as adaptKsAd: the first image supplies img and size, and every image
     * adds its URL. Title and description come from the feed ad itself.
     */
    public SSPAd adaptFeedAd(TTFeedAd ttFeedAd) {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());
        if(ttFeedAd != null) {
            List<String> images = new ArrayList<>();
            if(ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                for(int i = 0; i < ttFeedAd.getImageList().size(); i++) {
                    if(i == 0) {
                        ad.setImg(ttFeedAd.getImageList().get(i).getImageUrl());
                        ad.setWidth(ttFeedAd.getImageList().get(i).getWidth());
                        ad.setHeight(ttFeedAd.getImageList().get(i).getHeight());
                    }
                    images.add(ttFeedAd.getImageList().get(i).getImageUrl());
                }
            }
            ad.setImages(images);
            // Falls back to "" when the SDK has no icon, whereas the other adapters pass the SDK
            // value through unchanged.
            ad.setIcon(ttFeedAd.getIcon() != null ? ttFeedAd.getIcon().getImageUrl() : "");
            ad.setTitle(ttFeedAd.getTitle());
            ad.setDesc(ttFeedAd.getDescription());
        }
        ad.setAdType(getAdType());
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setShowType(getShowType());
        ad.setAdInfo(this);
        return ad;
    }

    /**
     * Like adaptExpressAd, only the splash View is attached, and it is null when ttSplashAd is
     * null.
     */
    public SSPAd adaptSplashAd(TTSplashAd ttSplashAd) {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());
        ad.setView(ttSplashAd != null ? ttSplashAd.getSplashView() : null);
        ad.setAdType(getAdType());
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setShowType(getShowType());
        ad.setAdInfo(this);
        return ad;
    }

    /**
     * Width and height are not set here, so they keep their defaults of 0.
     */
    public SSPAd adaptVivoAd(NativeResponse nativeResponse) {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());
        if(nativeResponse != null) {
            if(nativeResponse.getImgUrl() != null && !nativeResponse.getImgUrl().isEmpty()) {
                ad.setImg(nativeResponse.getImgUrl().get(0));
            }
            // The list returned by getImgUrl is stored as returned, so images is null when that
            // call returns null.
            ad.setImages(nativeResponse.getImgUrl());
            ad.setIcon(nativeResponse.getIconUrl());
            ad.setTitle(nativeResponse.getTitle());
            ad.setDesc(nativeResponse.getDesc());
        }
        ad.setAdType(getAdType());
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setShowType(getShowType());
        ad.setAdInfo(this);
        return ad;
    }

    /**
     * Width and height stay 0, as in adaptVivoAd.
     */
    public SSPAd adaptMimoAd(NativeAdData nativeAdData) {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());
        if(nativeAdData != null) {
            // Uses "" as img when the image list is null or empty, instead of leaving it null.
            ad.setImg(nativeAdData.getImageList() != null && nativeAdData.getImageList().size() > 0 ? nativeAdData.getImageList().get(0) : "");
            ad.setImages(nativeAdData.getImageList());
            ad.setIcon(nativeAdData.getIconUrl());
            ad.setTitle(nativeAdData.getTitle());
            ad.setDesc(nativeAdData.getDesc());
        }
        ad.setAdType(getAdType());
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setShowType(getShowType());
        ad.setAdInfo(this);
        return ad;
    }

    /**
     * Converts using only this object's fields: mainImageUrl becomes img, gallery becomes images,
     * and logoUrl becomes icon. imageUrl and iconUrl are not used here. Unlike the SDK adapters,
     * width and height come from this object.
     */
    public SSPAd toSspAd() {
        SSPAd ad = new SSPAd();
        ad.setAdId(getAdId());
        ad.setUserActionType(getUserActionType());

        ad.setImg(getMainImageUrl());
        ad.setImages(getGallery());
        ad.setIcon(getLogoUrl());

        ad.setAdType(getAdType());
        ad.setPlatformType(OfferBean.getPlatformType(getPlatformInfo() == null ? "" : getPlatformInfo().getPlatformName()));
        ad.setTitle(getTitle());
        ad.setDesc(getDesc());

        ad.setShowType(getShowType());
        ad.setWidth(getWidth());
        ad.setHeight(getHeight());
        ad.setAdInfo(this);
        return ad;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    /**
     * Not written to the parcel, so it is null in any instance rebuilt from a Parcel.
     */
    private Object rawAd;

    public Object getRawAd() {
        return rawAd;
    }

    public void setRawAd(Object rawAd) {
        this.rawAd = rawAd;
    }

    /**
     * Object.clone makes a shallow copy, so lists, nested beans and rawAd are shared between the
     * clone and the original; changing a list through one changes it for both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public AdInfo2() {

    }


    /**
     * Each read must match the type and position of the matching write in writeToParcel.
     * Inserting, removing or reordering a field on only one side shifts every later read.
     */
    protected AdInfo2(Parcel in) {
        slotId = in.readString();
        adId = in.readString();
        sourceId = in.readString();
        imageUrl = in.readString();
        iconUrl = in.readString();
        landingUrl = in.readString();
        interactionType = in.readInt();
        deepLinkType = in.readInt();
        fullScreenType = in.readInt();
        // Nested parcelables are read with their own class's loader so that the correct CREATOR
        // can be found.
        interactionView = in.readParcelable(AdConfig.class.getClassLoader());
        videoUrl = in.readString();
        appName = in.readString();
        appPackage = in.readString();
        creatives = in.createTypedArrayList(AdSlotInfo.CREATOR);
        trackingUrls = in.createStringArrayList();
        impressionUrls = in.createStringArrayList();
        adExtra = in.readParcelable(AdUrlLists.class.getClassLoader());
        userActionType = in.readInt();
        mainImageUrl = in.readString();
        logoUrl = in.readString();
        adType = in.readInt();
        title = in.readString();
        desc = in.readString();
        showType = in.readInt();
        width = in.readInt();
        height = in.readInt();
        closeDelay = in.readInt();
        appDownloadUrl = in.readString();
        subtitle = in.readString();
        buttonText = in.readString();
        extraInfo = in.readString();
        imageList = in.createStringArrayList();
        extraImages = in.createStringArrayList();
        gifImages = in.createStringArrayList();
        videoFrames = in.createStringArrayList();
        tagUrls = in.createStringArrayList();
        appIcon = in.readString();
        cover = in.readString();
        feedbackUrl = in.readString();
        clickUrl = in.readString();
        displayMode = in.readInt();
        eventUrls = in.readParcelable(AdEventUrls.class.getClassLoader());
        shareUrl = in.readString();
        reportUrl = in.readString();
        promotionText = in.readString();
        layoutType = in.readInt();
        orientation = in.readInt();
        adStyle = in.readParcelable(AdCreative.class.getClassLoader());
        templateType = in.readInt();
        appDesc = in.readString();
        sortOrder = in.readInt();
        duration = in.readLong();
        imageGroups = in.createTypedArrayList(AdImageGroup.CREATOR);
        extraTag = in.readString();
        gallery = in.createStringArrayList();
        // Booleans are stored as one byte, and any non-zero byte reads back as true.
        autoPlay = in.readByte() != 0;
        platformInfo = in.readParcelable(OfferBean.class.getClassLoader());
        pageType = in.readInt();
        posId = in.readString();
        // -1 restores null; any other value indexes AdCloseType.values(). Reordering that enum's
        // constants therefore changes what stored ordinals mean, and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        int tmpCloseType = in.readInt();
        closeType = tmpCloseType == -1 ? null : AdCloseType.values()[tmpCloseType];
        showClose = in.readByte() != 0;
        adState = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field except rawAd. The flags value is passed on to each nested parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotId);
        dest.writeString(adId);
        dest.writeString(sourceId);
        dest.writeString(imageUrl);
        dest.writeString(iconUrl);
        dest.writeString(landingUrl);
        dest.writeInt(interactionType);
        dest.writeInt(deepLinkType);
        dest.writeInt(fullScreenType);
        dest.writeParcelable(interactionView, flags);
        dest.writeString(videoUrl);
        dest.writeString(appName);
        dest.writeString(appPackage);
        // A null list is written as null, and createTypedArrayList reads it back as null.
        dest.writeTypedList(creatives);
        dest.writeStringList(trackingUrls);
        dest.writeStringList(impressionUrls);
        dest.writeParcelable(adExtra, flags);
        dest.writeInt(userActionType);
        dest.writeString(mainImageUrl);
        dest.writeString(logoUrl);
        dest.writeInt(adType);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeInt(showType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(closeDelay);
        dest.writeString(appDownloadUrl);
        dest.writeString(subtitle);
        dest.writeString(buttonText);
        dest.writeString(extraInfo);
        dest.writeStringList(imageList);
        dest.writeStringList(extraImages);
        dest.writeStringList(gifImages);
        dest.writeStringList(videoFrames);
        dest.writeStringList(tagUrls);
        dest.writeString(appIcon);
        dest.writeString(cover);
        dest.writeString(feedbackUrl);
        dest.writeString(clickUrl);
        dest.writeInt(displayMode);
        dest.writeParcelable(eventUrls, flags);
        dest.writeString(shareUrl);
        dest.writeString(reportUrl);
        dest.writeString(promotionText);
        dest.writeInt(layoutType);
        dest.writeInt(orientation);
        dest.writeParcelable(adStyle, flags);
        dest.writeInt(templateType);
        dest.writeString(appDesc);
        dest.writeInt(sortOrder);
        dest.writeLong(duration);
        dest.writeTypedList(imageGroups);
        dest.writeString(extraTag);
        dest.writeStringList(gallery);
        dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
        dest.writeParcelable(platformInfo, flags);
        dest.writeInt(pageType);
        dest.writeString(posId);
        // Writes the enum ordinal, with -1 marking null, so the constructor can restore either
        // case.
        dest.writeInt(closeType == null ? -1 : closeType.ordinal());
        dest.writeByte(this.showClose ? (byte) 1 : (byte) 0);
        dest.writeInt(adState);
    }

    /**
     * The Parcelable factory, which rebuilds instances through the protected parcel constructor.
     */
    public static final Creator<AdInfo2> CREATOR = new Creator<AdInfo2>() {
        @Override
        public AdInfo2 createFromParcel(Parcel source) {
            return new AdInfo2(source);
        }

        @Override
        public AdInfo2[] newArray(int size) {
            return new AdInfo2[size];
        }
    };
}

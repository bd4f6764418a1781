/*
 * Shows an e-commerce patch card over a photo in the content detail page and reports its show,
 * click and close events. performEcRequest either fetches patch data for the current photo or
 * builds it from the photo's own product detail. updatePatchInfo then stores that data on the
 * template and rebinds it. createCard picks a native card when no strong-style card URL exists,
 * otherwise a web card fed with rewritten template JSON. Reports and the jump to the detail page
 * all read strongStyleItem, which createCard fills, so they depend on a card having been created
 * first.
 */
package com.kwad.sdk.contentalliance.detail.ec;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.ui.kwai.DensityUtil;
import com.kwad.sdk.contentalliance.detail.ec.request.EcRequestHelper;
import com.kwad.sdk.contentalliance.detail.photo.kwai.NativeCardView;
import com.kwad.sdk.contentalliance.detail.photo.kwai.PhotoBasePresenter;
import com.kwad.sdk.contentalliance.detail.photo.kwai.PhotoWebCard;
import com.kwad.sdk.core.log.Logger;
import com.kwad.sdk.core.request.model.EcRequestCallback;
import com.kwad.sdk.core.request.model.EcRequestParams;
import com.kwad.sdk.core.response.helper.PhotoInfoHelper;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdSkuInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.kwad.sdk.ec.jump.EcJumpHelper;
import com.kwad.sdk.ec.download.EcKwaiInfoManager;
import com.kwad.sdk.utils.ViewUtils;
import com.ksad.download.utils.DownloadHelper;
import com.velderio.ssp.R;

import org.json.JSONObject;

public class PhotoPatchEcPresenter extends PhotoBasePresenter {
    private final String tag = "PhotoPatchEcPresenter";
    /**
     * Item behind the strong-style card; replaced in createCard and read by every report and by
     * jumpToEcDetail.
     */
    private AdSkuInfo strongStyleItem = AdSkuInfo.empty();
    /**
     * Set in onPatchShow; the presenter's own click and close reports measure stay time from it.
     */
    private long pageStartTime = 0;
    /**
     * Set when the native card reports a show; its click and close reports measure from it rather
     * than from pageStartTime.
     */
    private long impressionTime = 0;
    @Nullable
    private PatchListener externalListener;
    /**
     * Listener given to the native card, so its events are reported with click scene 143. Close
     * and show are forwarded to externalListener, but click is not: it is reported and then
     * handled here by jumping to the detail page.
     */
    private final PatchListener adListener = new PatchListener() {
        @Override
        public void onClose(View view) {
            reportEcEventAt(3, 143, impressionTime, false);
            if (externalListener != null) {
                externalListener.onClose(view);
            }
        }

        @Override
        public void onShow() {
            // Reported before impressionTime is updated; reportEcEvent passes 0 as the time
            // anyway.
            reportEcEvent(140, 143);
            impressionTime = System.currentTimeMillis();
            if (externalListener != null) {
                externalListener.onShow();
            }
        }

        @Override
        public void onClick(View view) {
            reportEcEventAt(141, 143, impressionTime, true);
            jumpToEcDetail(view, 143);
        }
    };

    private int getPlatformTypeCode() {
        return patchAdInfo.platformTypeCode;
    }

    /**
     * Reports an event with no time reference: occur time 0 and no stay-time flag.
     */
    private void reportEcEvent(int type, int clickScene) {
        EcReportParams.reportWithStayTime(adTemplate, type,
                EcReportParams.buildItemParams(
                        adTemplate, strongStyleItem, getPlatformTypeCode(),
                        clickScene), 0, false);
    }

    private void reportEcEventAt(int type, int clickScene, long occurTime, boolean stayTime) {
        EcReportParams.reportWithStayTime(adTemplate, type,
                EcReportParams.buildItemParams(
                        adTemplate, strongStyleItem, getPlatformTypeCode(),
                        clickScene), occurTime, stayTime);
    }

    /**
     * Does nothing while the strong-style item has no id, for example before createCard has run or
     * when the data carried none. The link and link code come from the photo's product detail, not
     * from patchAdInfo.
     */
    private void jumpToEcDetail(View view, int clickScene) {
        String backUrl = callerContext.pageContext.scene.getBackUrl();
        if (TextUtils.isEmpty(strongStyleItem.getItemId())) {
            return;
        }
        EcJumpHelper.jumpToDetail(view.getContext(),
                callerContext.adTemplate,
                backUrl,
                getPlatformTypeCode(),
                callerContext.pageContext.scene.getPromoteId(),
                strongStyleItem.getItemId(),
                callerContext.adTemplate.photoInfo.productInfo.productDetail.nebulaKwaiLink,
                callerContext.adTemplate.photoInfo.productInfo.productDetail.linkCode);
    }

    /**
     * Forces the view to the given pixel size, then shows the placeholder at once so nothing stale
     * appears while Glide loads. The same placeholder stays if the load fails.
     */
    private void setIconImage(ImageView imageView, @Nullable String imageUrl, int width, int height,
                              Drawable placeholderDrawable) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
        imageView.setLayoutParams(params);
        imageView.setImageDrawable(placeholderDrawable);
        Glide.with(callerContext.fragment)
                .load(imageUrl)
                .error(placeholderDrawable)
                .into(imageView);
    }

    /**
     * Makes the new data visible in three places: the first AdInfo's style info, the presenter's
     * patchAdInfo and the template's local params. It then rebinds the template. If adStyleInfo or
     * playDetailInfo is null, the first assignment throws and is logged, and nothing after it
     * runs, so no rebind happens.
     */
    private void updatePatchInfo(AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo) {
        try {
            getOrCreateAdInfo().adStyleInfo.playDetailInfo.patchAdInfo = patchEcInfo;
            // Overwrites whatever downloading title the data carried with the app name from the
            // shared info manager.
            patchEcInfo.weakStyleDownloadingTitle = EcKwaiInfoManager.INSTAANCE.getAppName();
            patchAdInfo = patchEcInfo;
            adTemplate.putLocalParams("tag_patchad_data_template", adTemplate);
            bindAdTemplate(adTemplate);
        } catch (NullPointerException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    protected void initEcInfoManager() {
        super.initEcInfoManager();
        // Runs after the base initialisation so the manager is ready before requests and
        // updatePatchInfo read the app name.
        EcKwaiInfoManager.INSTAANCE.init(getContext());
    }

    @Override
    protected void performEcRequest(long currentPhotoId, EcRequestParams request, EcRequestCallback callback) {
        String comment;
        // A missing page context or scene yields an empty comment instead of aborting the request.
        try {
            comment = callerContext.pageContext.scene.getComment();
        } catch (NullPointerException ignore) {
            comment = "";
        }
        Logger.d(tag, "performEcRequest start : currentPhotoId = " + currentPhotoId);
        final PhotoInfo.ProductInfo productInfo = adTemplate.photoInfo.productInfo;
        // Only fetches remotely when the ad asks for it, product info exists and no shennongjiaLog
        // is attached; every other case, including null product info, builds the data locally.
        if (adTemplate.photoAd.requestPatchEc && productInfo != null && productInfo.shennongjiaLog == null) {
            EcRequestHelper.requestEcInfo(currentPhotoId, getPromoteId(), comment, getUserCommRateSharing(), getUserCommRateBuying(),
                    new EcRequestHelper.EcRequestListener() {
                        @Override
                        public void onSuccess(long photoId, AdStyleInfo.PlayDetailInfo.PatchEcInfo info) {
                            Logger.d(tag, "performEcRequest success : "
                                    + "currentPhotoId = " + currentPhotoId
                                    + ",photoId = " + photoId + ",is equal = " + (photoId == currentPhotoId)
                                    + "，isFragmentValid = " + isFragmentValid()
                                    + ",title = " + info.weakStyleTitle);
                            // Drops stale results: if the user has moved to another photo, or the
                            // fragment is no longer added, the response is ignored.
                            if (photoId == currentPhotoId && isFragmentValid()) {
                                updatePatchInfo(info);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Logger.d(tag, "performEcRequest error: currentPhotoId = " + currentPhotoId + ",msg = " + msg);
                            // A failed request leaves patchAdInfo untouched and only clears
                            // hasPatchData.
                            hasPatchData = false;
                        }
                    });
        } else {
            // With null product info, copyProductDetail returns at once, so an empty PatchEcInfo
            // is still applied and bound.
            AdStyleInfo.PlayDetailInfo.PatchEcInfo info = new AdStyleInfo.PlayDetailInfo.PatchEcInfo();
            copyProductDetail(info, productInfo);
            updatePatchInfo(info);
        }
    }

    @Override
    protected void bindImageView(ImageView imageView, @Nullable String imageUrl) {
        super.bindImageView(imageView, imageUrl);

        // Only the patch icon and the ad mark get a fixed size and a placeholder; any other image
        // keeps just the base binding.
        int id = imageView.getId();
        Context context = imageView.getContext();
        int width, height;
        Drawable placeholderDrawable;
        if (id == R.id.ec_patch_icon) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Square 16 dp icon scaled inside its bounds, while the ad mark below is a 32 by 12 dp
            // strip.
            width = DensityUtil.dip2px(context, 16.0f);
            height = width;
            placeholderDrawable = imageView.getResources().getDrawable(R.drawable.ec_patch_icon_placeholder);
        } else if (id == R.id.ec_patch_ad_mark) {
            width = DensityUtil.dip2px(context, 32.0f);
            height = DensityUtil.dip2px(context, 12.0f);
            placeholderDrawable = imageView.getResources().getDrawable(R.drawable.ec_patch_ad_mark_placeholder);
        } else {
            return;
        }

        setIconImage(imageView, imageUrl, width, height, placeholderDrawable);
    }

    public void setListener(@Nullable PatchListener listener) {
        this.externalListener = listener;
    }

    /**
     * Copies the product detail's strong-style, weak-style, link and platform fields into the
     * patch data. It leaves the target untouched if either the product info or its detail is null.
     */
    public void copyProductDetail(AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo, PhotoInfo.ProductInfo productInfo) {
        if (productInfo == null || productInfo.productDetail == null) {
            return;
        }

        patchEcInfo.strongStylePicUrl = productInfo.productDetail.strongStylePicUrl;
        // String concatenation turns the item id into text; a null id would become the text
        // "null".
        patchEcInfo.strongStyleItemId = productInfo.productDetail.strongStyleItemId + "";
        patchEcInfo.strongStyleItemUrl = patchEcInfo.strongStyleItemUrl = productInfo.productDetail.strongStyleItemUrl;

        patchEcInfo.strongStyleItemPrice = productInfo.productDetail.strongStyleItemPrice;
        patchEcInfo.strongStylePriceAfterComm = productInfo.productDetail.strongStylePriceAfterComm;
        patchEcInfo.strongStyleUserCommAmountBuying = productInfo.productDetail.strongStyleUserCommAmountBuying;
        patchEcInfo.strongStyleUserCommAmountSharing = productInfo.productDetail.strongStyleUserCommAmountSharing;
        patchEcInfo.nebulaKwaiLink = productInfo.productDetail.nebulaKwaiLink;
        patchEcInfo.linkCode = productInfo.productDetail.linkCode;

        patchEcInfo.weakStyleIcon = productInfo.productDetail.weakStyleIcon;
        patchEcInfo.weakStyleTitle = productInfo.productDetail.weakStyleTitle;
        patchEcInfo.weakStyleAdMark = productInfo.productDetail.weakStyleAdMark;
        patchEcInfo.weakStyleAppearTime = productInfo.productDetail.weakStyleAppearTime;
        patchEcInfo.weakStyleEnableClose = productInfo.productDetail.weakStyleEnableClose;

        patchEcInfo.strongStyleCardUrl = productInfo.productDetail.strongStyleCardUrl;
        patchEcInfo.strongStyleAppearTime = productInfo.productDetail.strongStyleAppearTime;
        patchEcInfo.strongStyleTitle = productInfo.productDetail.strongStyleTitle;
        patchEcInfo.strongStyleAdMark = productInfo.productDetail.strongStyleAdMark;
        patchEcInfo.strongStyleEnableClose = productInfo.productDetail.strongStyleEnableClose;
        patchEcInfo.platformTypeCode = productInfo.productDetail.platformTypeCode;
    }

    /**
     * Builds the strong-style item first, so reports and jumps made from either card type use this
     * data.
     */
    @Override
    protected NativeCardView createCard() {
        AdStyleInfo.PlayDetailInfo.PatchEcInfo patchEcInfo = patchAdInfo;
        strongStyleItem = new AdSkuInfo(patchEcInfo.getStrongStyleItemId(),
                patchEcInfo.strongStyleTitle,
                patchEcInfo.getStrongStyleItemPrice(),
                patchEcInfo.getStrongStyleItemUrl(),
                patchEcInfo.getStrongStylePriceAfterComm(),
                patchEcInfo.getStrongStyleUserCommAmountBuying(),
                patchEcInfo.getStrongStyleUserCommAmountSharing());

        // With no card URL there is nothing for a web view to load, so the web container is hidden
        // and a native card is used.
        if (TextUtils.isEmpty(patchAdInfo.strongStyleCardUrl)) {
            webContainer.setVisibility(View.GONE);
            Logger.d(tag, "create EcPhotoPatchNativeCard,"
                    + "title = " + patchAdInfo.weakStyleTitle);
            return createNativeCard();
        } else {
            try {
                // Embeds the patch data into the template's original JSON so the web card can read
                // it as itemInfo. Any exception here is logged, and the web card is still created
                // with whatever changes were already applied.
                JSONObject templateJson = new JSONObject(adTemplate.mOriginJString);
                templateJson.put("itemInfo", patchAdInfo.toJson());
                templateJson.put("nativeImpression", true);
                adTemplate.mOriginJString = templateJson.toString();

                String backUrl = callerContext.pageContext.scene.getBackUrl();
                // Also stores a deeplink for this item on the first AdInfo; a missing back URL
                // becomes an empty string.
                getOrCreateAdInfo().adConversionInfo.deeplinkUrl = EcJumpHelper.buildDeeplinkUrl(strongStyleItem.getItemId(),
                        patchEcInfo.platformTypeCode, TextUtils.isEmpty(backUrl) ? "" : backUrl);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }

            final NativeCardView card = super.createCard();
            if (card instanceof PhotoWebCard) {
                ((PhotoWebCard) card).setPromoteInfo(callerContext.pageContext.scene.getPromoteId(),
                        callerContext.pageContext.scene.backUrl);
            }
            Logger.d(tag, "create PatchAdWebCard,"
                    + "title = " + (patchAdInfo == null ? "null" : patchAdInfo.weakStyleTitle));
            return card;
        }
    }

    private NativeCardView createNativeCard() {
        // Each call builds a new card; showWebCard relies on this to replace the current one.
        return new PatchEcCard(callerContext, cardLayout, patchLayout, adTemplate, adListener);
    }


    /**
     * False when there is no fragment or it is not attached, which is why late request results are
     * dropped.
     */
    private boolean isFragmentValid() {
        final KsFragment fragment = callerContext.fragment;
        return fragment != null && fragment.isAdded();
    }

    @Override
    protected boolean isValidTemplate() {
        return PhotoInfoHelper.isValid(adTemplate);
    }

    @Override
    protected boolean isSkipPatchAd() {
        // The patch is never skipped by this presenter.
        return false;
    }

    /**
     * The fallbacks below ("0" and zero rates) replace a missing page context or scene, so a
     * request can still be sent without one.
     */
    private String getPromoteId() {
        try {
            return callerContext.pageContext.scene.getPromoteId();
        } catch (NullPointerException ignore) {
            return "0";
        }
    }

    private long getUserCommRateBuying() {
        try {
            return callerContext.pageContext.scene.getUserCommRateBuying();
        } catch (NullPointerException ignore) {
            return 0;
        }
    }

    private long getUserCommRateSharing() {
        try {
            return callerContext.pageContext.scene.getUserCommRateSharing();
        } catch (NullPointerException ignore) {
            return 0;
        }
    }

    /**
     * Always works on the first AdInfo, creating and appending one only when the list is empty, so
     * repeated calls share the same instance.
     */
    private AdInfo getOrCreateAdInfo() {
        if (adTemplate.adInfoList.isEmpty()) {
            AdInfo adInfo = new AdInfo();
            adTemplate.adInfoList.add(adInfo);
            return adInfo;
        } else {
            return adTemplate.adInfoList.get(0);
        }
    }

    /**
     * The presenter's own show, click and close hooks report with click scene 144, unlike the
     * native card listener's 143.
     */
    @Override
    protected void onPatchShow() {
        pageStartTime = System.currentTimeMillis();
        reportEcEvent(140, 144);
    }

    @Override
    protected void onPatchClick() {
        reportEcEventAt(141, 144, pageStartTime, true);
    }

    @Override
    protected void onPatchClose() {
        reportEcEventAt(3, 144, pageStartTime, false);
    }

    /**
     * Falls back from the web view: releases any current card, swaps in a new native card, hides
     * the web container and shows the native card.
     */
    @Override
    protected void showWebCard() {
        if (currentCard != null) {
            currentCard.release();
        }
        Logger.e(tag, "show ec strong card by webview failed!");
        currentCard = createNativeCard();
        webContainer.setVisibility(View.GONE);
        currentCard.show();
    }

    @Override
    protected void notifyListenerShow() {
        // Goes through adListener so the show is reported, the impression time is recorded and
        // externalListener is told.
        adListener.onShow();
    }

    @Override
    public void onClick(View view) {
        // The action view reports a click with scene 144 and opens the detail page; all other
        // views take the base handling. The click is reported even without a network connection.
        if (view == actionView) {
            if (!DownloadHelper.isNetworkConnected(view.getContext())) {
                ViewUtils.showToast(view.getContext(), "");
            }
            onPatchClick();
            jumpToEcDetail(actionView, 144);
        } else {
            super.onClick(view);
        }
    }

    /**
     * Callbacks for the native patch card; setListener lets outside code receive only onClose and
     * onShow, because adListener handles clicks itself.
     */
    public interface PatchListener {
        void onClose(View view);

        void onShow();

        void onClick(View view);
    }
}

package com.velderio.ssp.ad.core;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velderio.ssp.ad.bean.AdImageGroup;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.ad.bean.AdRequestBuilder;
import com.velderio.ssp.ad.listener.OnAdLoadListener;
import com.velderio.ssp.ad.listener.RewardVideoAdCallback;
import com.velderio.ssp.base.bean.ErrorCodes;
import com.velderio.ssp.base.bean.OfferBean;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.ErrorReporter;
import com.velderio.ssp.interaction.InteractionAdDialog;
import com.velderio.ssp.interaction.InteractionAdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ad.click.AdClickHandler;
import app.ad.click.ClickReporter;
import app.endpoints.ApiEndpoints;
import app.http.HttpClient;
import sdk.common.settings.SdkConfig;

/**
 * 广告请求：向广告服务器请求广告位（pageId）的一条广告。插屏与横幅由 SDK 展示，信息流、激励视频与全屏视频
 * 交给监听器由宿主展示。服务器的应答为 {"code":0,"data":{广告}}，code 不为 0 时 msg 为错误说明；广告的字段名与
 * AdInfo2 的属性名相同。监听器可为 null。
 */
public class AdClient {
    /**
     * The activity hosts the interstitial dialog and the banner ImageView, and is held for the
     * client's lifetime.
     */
    private final Activity activity;

    public AdClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * 插屏广告，以 InteractionAdDialog 显示
     */
    public void requestInteractionAd(String pageId, final OnAdLoadListener listener) {
        // Each request method pairs an AdCloseType with its own typeCode for HttpClient.
        requestAd(AdCloseType.Interaction, 2, pageId, new ListenerHandler(listener) {
            @Override
            public void onAd(AdInfo2 adInfo) {
                InteractionAdDialog dialog = new InteractionAdDialog();
                // This path never calls onAdLoad. The listener goes to the dialog instead.
                dialog.setData(adInfo, listener);
                dialog.showDialog(activity);
            }
        });
    }

    /**
     * 横幅广告，广告图片显示在 container 中并上报展示
     */
    public void requestBannerAd(final ViewGroup container, String pageId, final OnAdLoadListener listener) {
        requestAd(AdCloseType.Banner, 3, pageId, new ListenerHandler(listener) {
            @Override
            public void onAd(AdInfo2 adInfo) {
                ImageView view = new ImageView(activity);
                view.setAdjustViewBounds(true);
                // Clearing the container first makes a repeated request replace the old banner
                // instead of stacking a second one.
                container.removeAllViews();
                // The width fills the container. With adjustViewBounds, the height follows the
                // image's aspect ratio.
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                InteractionAdView.loadImage(view, adInfo.getMainImageUrl());
                new AdClickHandler().bind(view, adInfo, listener);
                // The show is reported as soon as the view is added, using the server's width and
                // height, before the image has loaded.
                ClickReporter.reportShow(adInfo, adInfo.getWidth(), adInfo.getHeight());
            }
        });
    }

    public void requestFeedAd(String pageId, OnAdLoadListener listener) {
        requestAd(AdCloseType.Feed, 4, pageId, deliverTo(listener));
    }

    public void requestRewardAd(String pageId, final RewardVideoAdCallback callback) {
        // RewardVideoAdCallback is not an OnAdLoadListener, so it has its own handler. Its errors
        // are still logged, with a separate prefix.
        requestAd(AdCloseType.RewordVideo, 5, pageId, new AdHandler() {
            @Override
            public void onAd(AdInfo2 adInfo) {
                if (callback != null) {
                    callback.onAdLoad(adInfo.toSspAd());
                }
            }

            @Override
            public void onError(int code, String message) {
                ErrorReporter.error("reward ad error " + code + ":" + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    public void requestFullScreenVideoAd(String pageId, OnAdLoadListener listener) {
        requestAd(AdCloseType.FullScreenVideo, 8, pageId, deliverTo(listener));
    }

    /**
     * 请求体由 AdRequestBuilder 生成（媒体ID与广告位ID），加密签名后发往广告服务器
     */
    private void requestAd(AdCloseType type, int typeCode, String pageId, final AdHandler handler) {
        String body = new AdRequestBuilder().buildRequestJson(SdkConfig.getMediaId(), pageId,
                CommonUtils.getDeviceToken(), CommonUtils.getAppName(), type, 0, 1);
        // RequestCallback runs on the main thread, so the handlers may touch views directly.
        new HttpClient(typeCode).postEncrypted(ApiEndpoints.primaryEventUrl, body, new RequestCallback() {
            @Override
            public void success(String result) {
                AdInfo2 adInfo;
                try {
                    JSONObject answer = new JSONObject(result);
                    // A missing code counts as -1 and goes to onError. A missing msg arrives as an
                    // empty string.
                    int code = answer.optInt("code", -1);
                    if (code != 0) {
                        handler.onError(code, answer.optString("msg"));
                        return;
                    }
                    // getJSONObject throws when data is missing or not an object, and that ends as
                    // PARSE_FAILED.
                    adInfo = parseAd(answer.getJSONObject("data"));
                } catch (JSONException e) {
                    handler.onError(ErrorCodes.PARSE_FAILED, ErrorCodes.getMessage(ErrorCodes.PARSE_FAILED));
                    return;
                }
                // Reached only when code is 0 and parsing finished.
                handler.onAd(adInfo);
            }

            @Override
            public void failed(String error) {
                // The message is the fixed text, a colon, then the transport's error text.
                handler.onError(ErrorCodes.REQUEST_FAILED, ErrorCodes.getMessage(ErrorCodes.REQUEST_FAILED) + ":" + error);
            }
        });
    }

    /**
     * Every field uses opt, so a missing string becomes empty, a missing number 0 and a missing
     * boolean false. Missing arrays become null lists. The icon URL is read from the key
     * "appIcon".
     */
    private static AdInfo2 parseAd(JSONObject data) {
        AdInfo2 ad = new AdInfo2();
        ad.setAdId(data.optString("adId"));
        ad.setAdType(data.optInt("adType"));
        ad.setShowType(data.optInt("showType"));
        ad.setPlatformInfo(new OfferBean(data.optString("platformName")));
        ad.setTitle(data.optString("title"));
        ad.setDesc(data.optString("desc"));
        ad.setMainImageUrl(data.optString("mainImageUrl"));
        ad.setGallery(strings(data.optJSONArray("gallery")));
        ad.setLogoUrl(data.optString("logoUrl"));
        ad.setAppIconUrl(data.optString("appIcon"));
        ad.setWidth(data.optInt("width"));
        ad.setHeight(data.optInt("height"));
        ad.setShowClose(data.optBoolean("showClose"));
        ad.setDeepLinkType(data.optInt("deepLinkType"));
        ad.setUserActionType(data.optInt("userActionType"));
        ad.setVideoUrl(data.optString("videoUrl"));
        ad.setExtraInfo(data.optString("extraInfo"));
        ad.setTrackingUrls(strings(data.optJSONArray("trackingUrls")));
        ad.setImpressionUrls(strings(data.optJSONArray("impressionUrls")));
        ad.setImageList(strings(data.optJSONArray("imageList")));
        ad.setExtraImages(strings(data.optJSONArray("extraImages")));
        ad.setGifImages(strings(data.optJSONArray("gifImages")));
        ad.setVideoFrames(strings(data.optJSONArray("videoFrames")));
        ad.setTagUrls(strings(data.optJSONArray("tagUrls")));
        JSONArray groups = data.optJSONArray("imageGroups");
        if (groups != null) {
            // Groups keep the order of the JSON array.
            List<AdImageGroup> list = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                JSONObject groupJson = groups.optJSONObject(i);
                AdImageGroup group = new AdImageGroup();
                group.setGroupId(groupJson.optInt("groupId"));
                group.setImages(strings(groupJson.optJSONArray("images")));
                list.add(group);
            }
            ad.setImageGroups(list);
        }
        return ad;
    }

    private static List<String> strings(JSONArray array) {
        // Returning null rather than an empty list lets readers tell an absent array from an empty
        // one.
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns non-string elements into text, so the number 5 becomes "5".
            list.add(array.optString(i));
        }
        return list;
    }

    private static AdHandler deliverTo(final OnAdLoadListener listener) {
        return new ListenerHandler(listener) {
            @Override
            public void onAd(AdInfo2 adInfo) {
                // With a null listener the ad is dropped, though errors are still logged.
                if (listener != null) {
                    listener.onAdLoad(adInfo.toSspAd());
                }
            }
        };
    }

    /**
     * 应答的去处：取得的广告或错误
     */
    private interface AdHandler {
        void onAd(AdInfo2 adInfo);

        void onError(int code, String message);
    }

    private abstract static class ListenerHandler implements AdHandler {
        private final OnAdLoadListener listener;

        ListenerHandler(OnAdLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onError(int code, String message) {
            // Logged even when no listener is set.
            ErrorReporter.error("ad error " + code + ":" + message);
            if (listener != null) {
                listener.onError(code, message);
            }
        }
    }
}

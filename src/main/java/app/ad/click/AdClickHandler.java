/*
 * Turns touches on a bound ad view into an ad click and its tracking. A touch listener installed
 * by bind records press and release coordinates, then onAdClicked notifies the listener, fills
 * macros into the ad's URLs, and dispatches on the action type to a details screen, a view intent,
 * an APK download or a download-info request. Click and deep-link tracking is sent through
 * ClickReporter. The steps share state held in fields: the weak context, the ad info whose URLs
 * are rewritten in place, the touch coordinates, and the handled and downloading flags. bind must
 * run before any click can happen, and release drops the context, listener and view.
 */
package app.ad.click;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.http.HttpClient;

import com.velderio.ssp.ad.activity.SSPAdDetailsActivity;
import com.velderio.ssp.ad.bean.AdImageGroup;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.ad.bean.AdResult;
import com.velderio.ssp.ad.bean.SSPAd;
import com.velderio.ssp.ad.listener.OnAdLoadListener;
import com.velderio.ssp.device.DeviceInfo;
import com.velderio.ssp.device.ErrorReporter;
import com.velderio.ssp.device.ExtraInfo;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.interaction.SplashAdView;

import app.sdk.download.AdInfoBean;
import app.sdk.download.DownloadListener;
import app.sdk.download.DownloadManager;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves one view at a time; a later bind overwrites the view, context, ad info and
 * listener but keeps the handled and downloading flags.
 */
public class AdClickHandler {
    /**
     * Held weakly so the handler does not keep the view's context alive; each public path checks
     * it before use and release nulls it.
     */
    private WeakReference<Context> contextRef;
    private OnAdLoadListener adLoadListener;
    // 首次点击后不再回调点击和上报
    private boolean handled = false;
    /**
     * When false, reportClick is skipped and handled is never set, so the listener's status and
     * click callbacks fire on every click instead of only the first.
     */
    private boolean reportEnabled = true;
    private SSPAd ad;
    private View.OnClickListener clickListener;
    private View adView;
    private AdInfo2 adInfo;
    /**
     * Raw screen coordinates from getRawX/getRawY, filled into the absolute-coordinate and
     * [down_x]-style macros.
     */
    private int downX, downY, upX, upY;
    /**
     * 按下/抬起时在广告view内的坐标，用于相对坐标宏
     */
    private int relDownX, relDownY, relUpX, relUpY;
    /**
     * 广告宽度 广告高度
     */
    private int adWidth, adHeight;
    /**
     * Set when a download starts and cleared on download error or end, so a click during a running
     * download only shows a toast.
     */
    private boolean downloading;

    /**
     * Runs last in onAdClicked and only when a deep link string is present. It first sends the
     * image-list URLs with code 3, then tries the link and sends either the extra-image or GIF URL
     * list depending on the outcome; openDeepLink itself sends one more batch, so one click can
     * produce three deep-link report batches.
     */
    private void reportDeepLink() {
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getExtraInfo())) {
            ErrorReporter.debug("deepLink=" + adInfo.getExtraInfo());
            ClickReporter.sendUrls(adInfo.getImageList(), 3);
            if (openDeepLink(adInfo.getExtraInfo())) {
                ErrorReporter.debug("deepLink[" + adInfo.getExtraInfo() + "] open app suc,start report");
                ClickReporter.sendUrls(adInfo.getExtraImages(), 29);
            } else {
                ErrorReporter.debug("deepLink[" + adInfo.getExtraInfo() + "] open app failed,start report");
                ClickReporter.sendUrls(adInfo.getGifImages(), 26);
            }
        }
    }

    /**
     * Rewrites, in place on adInfo, the click URL, the deep link, each impression URL and each
     * image-group tracking URL, filling in touch coordinates, device id, last location, ad size
     * and time. Because the placeholders are gone after the first rewrite, later clicks keep the
     * values of the first click.
     */
    private void replaceMacros() {
        if (adInfo == null) return;
        // Any exception ends the whole method, so later blocks are skipped while the rewrites
        // already done stay; the exception is only logged.
        try {
            if (!TextUtils.isEmpty(adInfo.getVideoUrl())) {
                ErrorReporter.debug("begin replace clk_url macro");
                // The location may be null, in which case every latitude and longitude macro
                // becomes an empty string.
                Location location = DeviceInfo.getLastLocation();
                String imei = DeviceInfo.getImei();
                // Replaced with a JSON-like object holding the four raw coordinates as quoted
                // strings.
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("__ABSOLUTE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", downX, downY, upX, upY)));
                // Relative coordinates are scaled to thousandths of the measured ad size: relDownX
                // 150 in a width of 600 gives 150/600*1000 = 250. When either size is not
                // positive, as for an unmeasured view, the raw pixel offsets go in unscaled.
                if (adWidth > 0 && adHeight > 0) {
                    adInfo.setVideoUrl(adInfo.getVideoUrl().replace("__RELATIVE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", (int) ((double) relDownX / adWidth * 1000), (int) ((double) relDownY / adHeight * 1000), (int) ((double) relUpX / adWidth * 1000), (int) ((double) relUpY / adHeight * 1000))));
                } else {
                    adInfo.setVideoUrl(adInfo.getVideoUrl().replace("__RELATIVE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", relDownX, relDownY, relUpX, relUpY)));
                }
                // An empty or null device id fills the macro with an empty string.
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("__UUID__", TextUtils.isEmpty(imei) ? "" : imei));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("__LATITUDE__", location == null ? "" : location.getLatitude() + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("__LONGITUDE__", location == null ? "" : location.getLongitude() + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[down_x]", downX + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[down_y]", downY + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[up_x]", upX + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[up_y]", upY + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[latitude]", location == null ? "" : location.getLatitude() + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[longitude]", location == null ? "" : location.getLongitude() + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[r_down_x]", relDownX + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[r_down_y]", relDownY + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[r_up_x]", relUpX + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[r_up_y]", relUpY + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[m_ad_width]", adWidth + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[m_ad_height]", adHeight + ""));
                // One timestamp per block: [m_rc_timestamp] gets milliseconds and [m_timestamp]
                // whole seconds, e.g. 12345 ms gives 12.
                long ts = Calendar.getInstance().getTimeInMillis();
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[m_rc_timestamp]", ts + ""));
                adInfo.setVideoUrl(adInfo.getVideoUrl().replace("[m_timestamp]", ts / 1000 + ""));
            }
            // The deep link gets the same macro set as the click URL, with device id and location
            // fetched again.
            if (!TextUtils.isEmpty(adInfo.getExtraInfo())) {
                ErrorReporter.debug("begin replace deepLink macro");
                Location location = DeviceInfo.getLastLocation();
                String imei = DeviceInfo.getImei();
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("__ABSOLUTE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", downX, downY, upX, upY)));
                if (adWidth > 0 && adHeight > 0) {
                    adInfo.setExtraInfo(adInfo.getExtraInfo().replace("__RELATIVE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", (int) ((double) relDownX / adWidth * 1000), (int) ((double) relDownY / adHeight * 1000), (int) ((double) relUpX / adWidth * 1000), (int) ((double) relUpY / adHeight * 1000))));
                } else {
                    adInfo.setExtraInfo(adInfo.getExtraInfo().replace("__RELATIVE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", relDownX, relDownY, relUpX, relUpY)));
                }
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("__UUID__", TextUtils.isEmpty(imei) ? "" : imei));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("__LATITUDE__", location == null ? "" : location.getLatitude() + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("__LONGITUDE__", location == null ? "" : location.getLongitude() + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[down_x]", downX + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[down_y]", downY + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[up_x]", upX + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[up_y]", upY + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[latitude]", location == null ? "" : location.getLatitude() + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[longitude]", location == null ? "" : location.getLongitude() + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[r_down_x]", relDownX + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[r_down_y]", relDownY + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[r_up_x]", relUpX + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[r_up_y]", relUpY + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[m_ad_width]", adWidth + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[m_ad_height]", adHeight + ""));
                long ts = Calendar.getInstance().getTimeInMillis();
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[m_rc_timestamp]", ts + ""));
                adInfo.setExtraInfo(adInfo.getExtraInfo().replace("[m_timestamp]", ts / 1000 + ""));
            }
            // Each non-empty impression URL is replaced by index; null or empty entries are left
            // as they are, and each URL reads its own timestamp, so values may differ by a few
            // milliseconds.
            if (adInfo.getImpressionUrls() != null && !adInfo.getImpressionUrls().isEmpty()) {
                ErrorReporter.debug("begin replace clk_track macro");
                Location location = DeviceInfo.getLastLocation();
                String imei = DeviceInfo.getImei();
                for (int i = 0; i < adInfo.getImpressionUrls().size(); i++) {
                    if (!TextUtils.isEmpty(adInfo.getImpressionUrls().get(i))) {
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("__ABSOLUTE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", downX, downY, upX, upY)));
                        if (adWidth > 0 && adHeight > 0) {
                            adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("__RELATIVE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", (int) ((double) relDownX / adWidth * 1000), (int) ((double) relDownY / adHeight * 1000), (int) ((double) relUpX / adWidth * 1000), (int) ((double) relUpY / adHeight * 1000))));
                        } else {
                            adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("__RELATIVE_COORD__", String.format(Locale.CHINA, "{\"down_x\":\"%d\", \"down_y\":\"%d\",\"up_x\":\"%d\",\"up_y\":\"%d\"}", relDownX, relDownY, relUpX, relUpY)));
                        }
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("__UUID__", TextUtils.isEmpty(imei) ? "" : imei));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("__LATITUDE__", location == null ? "" : location.getLatitude() + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("__LONGITUDE__", location == null ? "" : location.getLongitude() + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[down_x]", downX + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[down_y]", downY + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[up_x]", upX + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[up_y]", upY + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[latitude]", location == null ? "" : location.getLatitude() + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[longitude]", location == null ? "" : location.getLongitude() + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[r_down_x]", relDownX + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[r_down_y]", relDownY + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[r_up_x]", relUpX + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[r_up_y]", relUpY + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[m_ad_width]", adWidth + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[m_ad_height]", adHeight + ""));
                        long ts = Calendar.getInstance().getTimeInMillis();
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[m_rc_timestamp]", ts + ""));
                        adInfo.getImpressionUrls().set(i, adInfo.getImpressionUrls().get(i).replace("[m_timestamp]", ts / 1000 + ""));
                    }
                }
            }
            // Tracking URLs in image groups get only __D_RX__ and __D_RY__, both filled from the
            // raw press coordinates.
            if (adInfo.getImageGroups() != null && !adInfo.getImageGroups().isEmpty()) {
                ErrorReporter.debug("begin replace ad_trackings macro");
                for (int i = 0; i < adInfo.getImageGroups().size(); i++) {
                    if (adInfo.getImageGroups().get(i).getImages() != null && !adInfo.getImageGroups().get(i).getImages().isEmpty()) {
                        for (int j = 0; j < adInfo.getImageGroups().get(i).getImages().size(); j++) {
                            adInfo.getImageGroups().get(i).getImages().set(j, adInfo.getImageGroups().get(i).getImages().get(j).replace("__D_RX__", downX + ""));
                            adInfo.getImageGroups().get(i).getImages().set(j, adInfo.getImageGroups().get(i).getImages().get(j).replace("__D_RY__", downY + ""));
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.error("replace click macro exception:" + e.getMessage());
        }
    }

    /**
     * Builds an auto-installing APK download with the ad's icon and starts it. Each download and
     * install stage reports through ClickReporter and forwards the ad id to the listener, if one
     * is still attached.
     */
    private void startDownload(final Activity activity, String url) {
        if (downloading) {
            Toast.makeText(activity, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }
        downloading = true;
        Toast.makeText(activity, "开始下载...", Toast.LENGTH_SHORT).show();
        AdInfoBean adInfoBean = new AdInfoBean();
        adInfoBean.setDownloadUrl(url);
        adInfoBean.setMimeType("application/vnd.android.package-archive");
        adInfoBean.setAutoInstall(true);
        adInfoBean.setIconUrl(adInfo.getAppIcon());
        DownloadManager manager = new DownloadManager(adInfoBean, new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadId) {
                // The super calls keep whatever the base DownloadListener does at each stage.
                super.onDownloadStart(downloadId);
                ClickReporter.reportDownloadStart(adInfo);
                if (adLoadListener != null) adLoadListener.onStartDownload(adInfo.getAdId());
            }

            @Override
            public void onInstallStart(String downloadId) {
                super.onInstallStart(downloadId);
                ClickReporter.reportInstallStart(adInfo);
                if (adLoadListener != null) adLoadListener.onStartInstall(adInfo.getAdId());
            }

            @Override
            public void onInstallEnd(String downloadId, String apkPath) {
                super.onInstallEnd(downloadId, apkPath);
                ClickReporter.reportInstallDone(adInfo);
                if (adLoadListener != null) adLoadListener.onInstallCompleted(adInfo.getAdId());
            }

            @Override
            public void onDownloadError(String downloadId, int errorCode, String message) {
                super.onDownloadError(downloadId, errorCode, message);
                // Clearing the flag lets a later click retry; no report or listener call is made
                // for the error.
                downloading = false;
            }

            @Override
            public void onDownloadEnd(String downloadId, String apkPath) {
                super.onDownloadEnd(downloadId, apkPath);
                // Cleared before reporting, so a click arriving during the report can start a new
                // download.
                downloading = false;
                ClickReporter.reportDownloadDone(adInfo);
                if (adLoadListener != null) adLoadListener.onDownloadCompleted(adInfo.getAdId());
            }
        });
        manager.start(activity);
    }

    /**
     * Stops a splash countdown first, even when nothing is opened afterwards. Opening needs a
     * non-empty URL and a context that is an Activity. Without "#url=" the whole URL goes to the
     * details activity with request code 100.
     */
    private void openDetail(String url) {
        if (adView instanceof SplashAdView) {
            ((SplashAdView) adView).cancelCountdown();
        }
        if (!TextUtils.isEmpty(url) && contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            Activity activity = (Activity) contextRef.get();
            Intent intent = new Intent(activity, SSPAdDetailsActivity.class);
            intent.putExtra(SSPAdDetailsActivity.AD_INFO, adInfo);
            if (url.contains("#url=")) {
                String[] parts = url.split("#url=");
                if (parts.length <= 1) {
                    return;
                }
                try {
                    String clickUrl = parts[1];
                    if (!TextUtils.isEmpty(clickUrl) && clickUrl.contains("://")) {
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        viewIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        viewIntent.setData(Uri.parse(clickUrl));
                        activity.startActivity(viewIntent);
                        return;
                    }
                    intent.putExtra(SSPAdDetailsActivity.URL, url);
                    activity.startActivityForResult(intent, 100);
                } catch (Exception e) {
                    intent.putExtra(SSPAdDetailsActivity.URL, url);
                    activity.startActivityForResult(intent, 100);
                }
            } else {
                intent.putExtra(SSPAdDetailsActivity.URL, url);
                activity.startActivityForResult(intent, 100);
            }
        }
    }

    /**
     * True only when at least one activity matches under MATCH_DEFAULT_ONLY; the context is
     * dereferenced without a check, so callers must have confirmed it is still alive.
     */
    private boolean canResolveIntent(Intent intent) {
        List<ResolveInfo> list = contextRef.get().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    /**
     * Returns true only when an activity resolves and starting it throws nothing. It sends the tag
     * URLs (code 31) before launching, or the video-frame URLs (code 30) when nothing resolves;
     * exceptions are logged and give false.
     */
    private boolean openDeepLink(String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // CLEAR_TASK takes effect only together with NEW_TASK, and NEW_TASK also allows
            // starting from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (canResolveIntent(intent)) {
                ErrorReporter.debug("deepLink[" + url + "] start open app");
                ClickReporter.sendUrls(adInfo.getTagUrls(), 31);
                contextRef.get().startActivity(intent);
                return true;
            } else {
                ClickReporter.sendUrls(adInfo.getVideoFrames(), 30);
                ErrorReporter.debug("deepLink[" + url + "] not find app");
                return false;
            }
        } catch (Exception e) {
            ErrorReporter.error("use deepLink[" + url + "] start app exception：" + e.getMessage());
            return false;
        }
    }

    /**
     * Types 0, 1, 3, 4 and 98 open the click URL through openDetail. Type 2 downloads the click
     * URL directly, but only from an Activity context. Type 99 first fetches download info. Any
     * other value does nothing.
     */
    private void handleAdAction() {
        if (adInfo == null || contextRef == null || contextRef.get() == null) return;
        int actionType = adInfo.getUserActionType();
        switch (actionType) {
            case 0:
            case 1:
            case 4:
            case 3:
                openDetail(adInfo.getVideoUrl());
                break;
            case 2:
                if (contextRef.get() instanceof Activity)
                    startDownload((Activity) contextRef.get(), adInfo.getVideoUrl());
                break;
            case 98:
                openDetail(adInfo.getVideoUrl());
                break;
            case 99:
                requestGdtDownload();
                break;
        }
    }

    /**
     * Fills ${CLICKID} in every non-empty tracking URL of every image group; groups with a null
     * image list are skipped by the loop condition.
     */
    private void replaceClickId(String clickid) {
        if (adInfo == null || adInfo.getImageGroups() == null || adInfo.getImageGroups().isEmpty()) {
            return;
        }
        ErrorReporter.debug("begin replace trackingUrls macro ${CLICKID}");
        for (AdImageGroup group : adInfo.getImageGroups()) {
            for (int j = 0; group.getImages() != null && j < group.getImages().size(); j++) {
                if (!TextUtils.isEmpty(group.getImages().get(j))) {
                    group.getImages().set(j, group.getImages().get(j).replace("${CLICKID}", clickid));
                }
            }
        }
    }

    /**
     * Uses the click URL as a GET endpoint for download info. On a successful parse with data, the
     * returned click id is filled into the tracking URLs before the download starts from the
     * returned URL. A failed request or an unsuccessful result is only logged or ignored, and
     * nothing is downloaded.
     */
    private void requestGdtDownload() {
        if (adInfo == null || contextRef == null || contextRef.get() == null) return;
        ErrorReporter.debug("is gdt download ad");
        new HttpClient().get(adInfo.getVideoUrl(), new RequestCallback() {
            @Override
            public void failed(String err) {
                ErrorReporter.error("get gdt download info fail：" + err);
            }

            @Override
            public void success(String json) {
                ErrorReporter.debug("get gdt download info：" + json);
                AdResult result = GdtParser.parseDownloadInfo(json);
                if (result != null && result.isSuccess() && result.getData() != null) {
                    replaceClickId(result.getData().getClickId());
                    // The context is checked again because it may have been collected by the time
                    // the response arrives.
                    if (!TextUtils.isEmpty(result.getData().getDownloadUrl()) && contextRef.get() instanceof Activity) {
                        startDownload((Activity) contextRef.get(), result.getData().getDownloadUrl());
                    }
                }
            }
        });
    }

    /**
     * Aborts, with only a log line, when there is no network, before any callback, rewrite or
     * report. The order matters: macros are filled before the action so that opened or downloaded
     * URLs carry the click values, the click report follows the action, and deep-link handling
     * comes last.
     */
    private void onAdClicked() {
        if (adInfo == null || contextRef == null || contextRef.get() == null) return;
        if (!ExtraInfo.isNetworkConnected()) {
            ErrorReporter.error("please connect net");
            return;
        }
        // Fires only while no click has been marked handled, so with reporting enabled the
        // listener hears about the first click only.
        if (adLoadListener != null && !handled) {
            adLoadListener.onStatus(adInfo.isShowClose() ? 3 : 4, 0, 4, "");
            adLoadListener.onAdClick(ad);
        }
        replaceMacros();
        handleAdAction();
        if (!handled && reportEnabled) ClickReporter.reportClick(adInfo);
        reportDeepLink();
    }

    /**
     * The listener runs on every release before onAdClicked, even when there is no network and
     * even after release.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Built from the ad info in bind; null until a successful bind.
     */
    public SSPAd getAd() {
        return ad;
    }

    /**
     * Returns silently on a null view, context or ad info, leaving earlier state in place. The
     * installed touch listener replaces any existing one and consumes every event, so the view's
     * own OnClickListener never fires; external click handling goes through setClickListener
     * instead.
     */
    public void bind(final View targetView, AdInfo2 adInfo, OnAdLoadListener listener) {
        if (targetView == null || targetView.getContext() == null
                || adInfo == null) return;
        this.adView = targetView;
        contextRef = new WeakReference<>(targetView.getContext());
        this.adInfo = adInfo;
        ad = adInfo.toSspAd();
        adLoadListener = listener;
        targetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        relDownX = (int) event.getX();
                        relDownY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The size is read at release time so the relative-coordinate macros use
                        // the view's current measurement.
                        adWidth = targetView.getMeasuredWidth();
                        adHeight = targetView.getMeasuredHeight();
                        upX = (int) event.getRawX();
                        upY = (int) event.getRawY();
                        relUpX = (int) event.getX();
                        relUpY = (int) event.getY();
                        if (clickListener != null) clickListener.onClick(v);
                        onAdClicked();
                        // Set only after the click is processed, so the first click both calls
                        // back and reports; with reporting disabled it stays false.
                        if (reportEnabled) handled = true;
                        break;
                }
                // Consuming all events means move and cancel are swallowed; a cancelled gesture
                // has no release and produces no click.
                return true;
            }
        });
    }

    /**
     * Takes effect on later clicks; setting it false before the first click suppresses the click
     * report and keeps listener callbacks firing on each click.
     */
    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    /**
     * The touch listener stays on the view, but later clicks stop early in onAdClicked because the
     * context is gone. Download callbacks still report, and their null checks skip the detached
     * listener.
     */
    public void release() {
        if (contextRef != null && contextRef.get() != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (adLoadListener != null) {
            adLoadListener = null;
        }
        if (adView != null) {
            adView = null;
        }
    }
}

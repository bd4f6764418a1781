/*
 * Sends ad tracking requests. Each public entry point picks URLs from an AdInfo2: impression URLs,
 * tracking URLs, grouped creative URLs, or the app name used as a status URL. Some paths first
 * fill placeholder macros in those lists with set, and every URL then goes to sendReport, which
 * issues a GET through HttpClient with a callback. Event codes travel with each request only for
 * logging, where eventName turns them into a bracketed label. All members are static, and the
 * class keeps no state of its own.
 */
package app.ad.click;

import android.location.Location;
import android.text.TextUtils;

import app.http.HttpClient;
import com.velderio.ssp.ad.bean.AdImageGroup;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.device.DeviceInfo;
import com.velderio.ssp.device.ErrorReporter;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class ClickReporter {
    /**
     * Maps an event code to a log label such as "[click] ". Codes without a case, for example 0 or
     * 32, give "[] ". The trailing space lets callers append text directly after the label.
     */
    public static String eventName(int eventType) {
        String name = "[";
        switch (eventType) {
            case -1:
                name += "request";
                break;
            case 1:
                name += "show";
                break;
            case 2:
                name += "click";
                break;
            case 3:
                name += "clickDeepLink";
                break;
            case 4:
                name += "start play video";
                break;
            case 5:
                name += "play video fullscreen";
                break;
            case 6:
                name += "play video completed";
                break;
            case 7:
                name += "click video preview img";
                break;
            case 8:
                name += "begin download";
                break;
            case 9:
                name += "download completed";
                break;
            case 10:
                name += "begin install";
                break;
            case 11:
                name += "install completed";
                break;
            case 12:
                name += "active";
                break;
            case 13:
                name += "load reword video suc";
                break;
            case 14:
                name += "load reword video fail";
                break;
            case 15:
                name += "play reword video muted";
                break;
            case 16:
                name += "close reword video";
                break;
            case 17:
                name += "start play reword video";
                break;
            case 18:
                name += "reword video play half";
                break;
            case 19:
                name += "reword video play completed";
                break;
            case 20:
                name += "report reword video play monitor duration";
                break;
            case 21:
                name += "reword video pause";
                break;
            case 22:
                name += "reword video continue play ";
                break;
            case 23:
                name += "reword video landing show";
                break;
            case 24:
                name += "reword video landing click";
                break;
            case 25:
                name += "reword video landing close";
                break;
            case 26:
                name += "deepLink open failed";
                break;
            case 27:
                name += "reword video play a quarter";
                break;
            case 28:
                name += "reword video play three quarters";
                break;
            case 29:
                name += "deeplink open suc";
                break;
            case 30:
                name += "deeplink app uninstall";
                break;
            case 31:
                name += "deeplink app install";
                break;
        }
        return name + "] ";
    }

    /**
     * Despite the name, this sends the impression URL list under event code 2 (click). The
     * User-Agent header is sent only when the ad is full screen.
     */
    public static void reportClick(AdInfo2 ad) {
        // A null ad, a null list or an empty list sends nothing.
        if (ad != null && ad.getImpressionUrls() != null && !ad.getImpressionUrls().isEmpty()) {
            sendUrlList(ad.getImpressionUrls(), 2, ad.isFullScreen());
        }
    }

    /**
     * Sends every creative group whose id equals groupId. Matching is not unique: several groups
     * with the same id are all sent. Null groups are skipped.
     */
    public static void reportByType(AdInfo2 ad, int groupId, int eventType) {
        if (ad != null && ad.getImageGroups() != null && !ad.getImageGroups().isEmpty()) {
            Iterator<AdImageGroup> it = ad.getImageGroups().iterator();
            while (it.hasNext()) {
                AdImageGroup group = it.next();
                // Group ids are compared by value with ==. A group's image URL list is both
                // macro-filled and sent, so the group must hold a mutable list.
                if (group != null && group.getGroupId() == groupId) {
                    // Time macros are filled before sending, so each request carries the moment of
                    // this call rather than the moment the ad was loaded.
                    replaceTimeMacros(group.getImages());
                    sendUrls(group.getImages(), eventType);
                }
            }
        }
    }

    /**
     * The app name is used as the base URL and the status is appended as a query fragment, e.g.
     * "...&status_code=1" on success. The User-Agent header is always sent here.
     */
    public static void reportStatusCode(AdInfo2 ad, boolean success) {
        if (ad != null && !TextUtils.isEmpty(ad.getAppName())) {
            StringBuilder sb = new StringBuilder();
            sb.append(ad.getAppName());
            sb.append("&status_code=");
            sb.append(success ? 1 : 0);
            // Event code -1 labels the log entry "[request] ".
            sendReport(sb.toString(), -1, true);
        }
    }

    public static void sendReport(final String url, final int eventType, boolean sendUserAgent) {
        // Null or empty URLs return without a request or a log line, so lists may contain blank
        // entries.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The callback only writes log lines. Nothing is returned to the caller, and a failed
        // request is not retried here.
        new HttpClient().getText(url, sendUserAgent, new RequestCallback() {
            public void success(String response) {
                StringBuilder sb = new StringBuilder();
                sb.append(ClickReporter.eventName(eventType));
                sb.append("report suc:");
                sb.append(response);
                ErrorReporter.debug(sb.toString());
            }

            // Failure logs include the URL, while success logs only the response body.
            public void failed(String error) {
                StringBuilder sb = new StringBuilder();
                sb.append(ClickReporter.eventName(eventType));
                sb.append("report fail：");
                sb.append(url);
                sb.append("-----result:");
                sb.append(error);
                ErrorReporter.error(sb.toString());
            }
        });
    }

    /**
     * Replaces time placeholders in each entry through set, so the list must support set. Each
     * entry must be non-null, because replace is called on it.
     */
    private static void replaceTimeMacros(List<String> trackUrls) {
        if (trackUrls != null && !trackUrls.isEmpty()) {
            int i = 0;
            while (i < trackUrls.size()) {
                trackUrls.set(i, trackUrls.get(i).replace("__D_START__", Calendar.getInstance().getTimeInMillis() + ""));
                trackUrls.set(i, trackUrls.get(i).replace("__D_START__", Calendar.getInstance().getTimeInMillis() + ""));
                // One reading feeds both macros so they agree. At 1234567890123 ms,
                // [m_rc_timestamp] becomes 1234567890123 and [m_timestamp] becomes 1234567890
                // seconds, since ts / 1000 is integer division.
                long ts = Calendar.getInstance().getTimeInMillis();
                trackUrls.set(i, trackUrls.get(i).replace("[m_rc_timestamp]", ts + ""));
                trackUrls.set(i, trackUrls.get(i).replace("[m_timestamp]", (ts / 1000) + ""));
                i++;
            }
        }
    }

    /**
     * Always sends the User-Agent header.
     */
    public static void sendUrls(List<String> trackUrls, int eventType) {
        sendUrlList(trackUrls, eventType, true);
    }

    /**
     * Sends one request per entry in list order. A null or empty list sends nothing, and the
     * header flag applies to every entry alike.
     */
    public static void sendUrlList(List<String> trackUrls, int eventType, boolean sendUserAgent) {
        if (trackUrls != null && !trackUrls.isEmpty()) {
            for (String url : trackUrls) {
                sendReport(url, eventType, sendUserAgent);
            }
        }
    }

    public static void reportDownloadStart(AdInfo2 ad) {
        // Sends the URLs of group 1000 under event 8, logged as "[begin download] ". The next
        // three methods pair groups 1001 to 1003 with events 9 to 11 the same way.
        reportByType(ad, 1000, 8);
    }

    public static void reportDownloadDone(AdInfo2 ad) {
        reportByType(ad, 1001, 9);
    }

    public static void reportInstallStart(AdInfo2 ad) {
        reportByType(ad, 1002, 10);
    }

    public static void reportInstallDone(AdInfo2 ad) {
        reportByType(ad, 1003, 11);
    }

    public static void reportShow(AdInfo2 ad, int adWidth, int adHeight) {
        if (ad != null && ad.getTrackingUrls() != null && !ad.getTrackingUrls().isEmpty()) {
            // Size, device and time macros are filled only when both sizes are positive. Otherwise
            // the URLs go out with every placeholder still in them.
            if (adWidth > 0 && adHeight > 0) {
                replaceMacros(ad, adWidth, adHeight);
            }
            // Event code 1 logs as "[show] ". Whether the User-Agent header is sent follows the
            // ad's full-screen flag.
            sendUrlList(ad.getTrackingUrls(), 1, ad.isFullScreen());
        }
    }

    private static void replaceMacros(AdInfo2 ad, int adWidth, int adHeight) {
        if (ad != null) {
            try {
                if (ad.getTrackingUrls() != null && !ad.getTrackingUrls().isEmpty()) {
                    ErrorReporter.debug("begin replace exp_track macro");
                    // Location and IMEI are read once and reused for every URL. A null location or
                    // an empty IMEI turns the matching placeholders into empty strings.
                    Location loc = DeviceInfo.getLastLocation();
                    String imei = DeviceInfo.getImei();
                    int i = 0;
                    while (i < ad.getTrackingUrls().size()) {
                        // TextUtils.isEmpty is true for null as well as "", so null and empty
                        // entries are left in place untouched.
                        if (!TextUtils.isEmpty(ad.getTrackingUrls().get(i))) {
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("__UUID__", TextUtils.isEmpty(imei) ? "" : imei));
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("__LATITUDE__", loc == null ? "" : loc.getLatitude() + ""));
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("__LONGITUDE__", loc == null ? "" : loc.getLongitude() + ""));
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("[m_ad_width]", adWidth + ""));
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("[m_ad_height]", adHeight + ""));
                            // The timestamp is read again for each URL, so entries filled in one
                            // call may differ by a few milliseconds.
                            long ts = Calendar.getInstance().getTimeInMillis();
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("[m_rc_timestamp]", ts + ""));
                            ad.getTrackingUrls().set(i, ad.getTrackingUrls().get(i).replace("[m_timestamp]", (ts / 1000) + ""));
                        }
                        i++;
                    }
                }
            } catch (Exception e) {
                ErrorReporter.error("replace exp_track macro exception:" + e.getMessage());
            }
        }
    }
}

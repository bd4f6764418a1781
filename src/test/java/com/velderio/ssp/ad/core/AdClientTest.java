package com.velderio.ssp.ad.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velderio.ssp.R;
import com.velderio.ssp.ad.bean.SSPAd;
import com.velderio.ssp.ad.listener.OnAdLoadListener;
import com.velderio.ssp.ad.listener.RewardVideoAdCallback;
import com.velderio.ssp.base.activity.SSPWebActivity;
import com.velderio.ssp.stub.server.AdServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import app.crypto.DesCipher;
import app.endpoints.ApiEndpoints;
import app.jsbridge.JsBridge;
import sdk.common.constants.ReportFieldKeys;
import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {
    private final List<String> calls = new ArrayList<>();
    private AdServerStub server;
    private SSPWebActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Custom data is empty here, unlike the other tests.
        SdkConfig.init(app, "media-1", "user-1", "");
        server = AdServerStub.start();
        activity = Robolectric.buildActivity(SSPWebActivity.class,
                new Intent(app, SSPWebActivity.class).putExtra(SSPWebActivity.DATA, ApiEndpoints.primaryHost + "/page")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each round (about 5 s). On
     * failure the recorded calls are the message.
     */
    private void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.toString(), done.call());
    }

    @Test
    public void jsBridgeRequestsEachTypeFromTheServerAndShowsInteractionAndBanner() throws Exception {
        JsBridge bridge = new JsBridge(activity.findViewById(R.id.pf));
        bridge.requestAd(2, "interaction-1");
        bridge.requestAd(3, "banner-1");
        bridge.requestAd(4, "feed-1");
        bridge.requestAd(5, "reward-1");
        bridge.requestAd(8, "video-1");

        // the five signed ad requests (slot and type code in the body) and the banner's show report
        List<String> got = new ArrayList<>();
        // Requests reach the stub in any order, so six are collected and then sorted. Bodiless
        // requests are recorded as path and query; posted bodies as type code and the value under
        // the app-secret key, which carries the slot.
        for (int i = 0; i < 500 && got.size() < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AdServerStub.Received r = server.take(10);
            if (r == null) {
                continue;
            } else if (r.body == null) {
                got.add(r.path + "?" + r.query);
            } else {
                JSONObject body = new JSONObject(r.body);
                got.add(body.getInt(DesCipher.decryptBytes(ReportFieldKeys.AD_TYPE)) + ":" + body.getString(DesCipher.decryptBytes(ReportFieldKeys.APP_SECRET)));
            }
        }
        Collections.sort(got);
        // The show report sorts first because '/' precedes digits. Its w=300 and h=150 come from
        // the banner.
        assertEquals(Arrays.asList("/t?e=show&w=300&h=150", "2:interaction-1", "3:banner-1", "4:feed-1", "5:reward-1", "8:video-1"), got);

        ViewGroup container = activity.findViewById(R.id.ssp_container);
        // The banner ends as one ImageView in the container once its image has loaded. The
        // interaction ad appears in a dialog.
        await(() -> container.getChildCount() == 1 && ((ImageView) container.getChildAt(0)).getDrawable() != null);
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        await(() -> ((ImageView) dialog.findViewById(R.id.ssp_ad_image)).getDrawable() != null);
    }

    @Test
    public void adsAreDeliveredToTheListenerAndAnUnknownSlotEndsInError() throws Exception {
        // One proxy implements both listener interfaces. It records the method name with the ad's
        // id, title and platform type, or the raw arguments when no SSPAd is passed.
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{OnAdLoadListener.class, RewardVideoAdCallback.class},
                (proxy, method, args) -> {
                    SSPAd ad = args[0] instanceof SSPAd ? (SSPAd) args[0] : null;
                    calls.add(method.getName() + (ad == null ? Arrays.toString(args) : ":" + ad.getAdId() + "," + ad.getTitle() + "," + ad.getPlatformType()));
                    return null;
                });
        AdClient client = new AdClient(activity);
        client.requestFeedAd("feed-1", (OnAdLoadListener) listener);
        // Each request is awaited before the next is made, so calls stay in request order.
        await(() -> calls.size() == 1);
        client.requestRewardAd("reward-1", (RewardVideoAdCallback) listener);
        await(() -> calls.size() == 2);
        client.requestFullScreenVideoAd("none", (OnAdLoadListener) listener);
        await(() -> calls.size() == 3);

        // The feed ad arrives with platform type 0 and the reward ad with 2. An unknown slot ends
        // in onError with 404 and the server's message.
        assertEquals(Arrays.asList("onAdLoad:ad-feed-1,信息流广告,0", "onAdLoad:ad-reward-1,激励视频广告,2", "onError[404, no ad for slot none]"), calls);
    }
}

package com.velderio.ssp.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.velderio.ssp.R;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.ad.bean.SSPAd;
import com.velderio.ssp.ad.listener.OnAdLoadListener;
import com.velderio.ssp.base.bean.ErrorCodes;
import com.velderio.ssp.stub.server.AdServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.endpoints.ApiEndpoints;
import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class InteractionAdDialogTest {
    private final List<String> calls = new ArrayList<>();
    /**
     * This records each listener call as its method name, plus ":" and the ad id when the first
     * argument is an SSPAd, or else all the arguments.
     */
    private final OnAdLoadListener listener = (OnAdLoadListener) Proxy.newProxyInstance(OnAdLoadListener.class.getClassLoader(),
            new Class<?>[]{OnAdLoadListener.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args[0] instanceof SSPAd ? ":" + ((SSPAd) args[0]).getAdId() : Arrays.toString(args)));
                return null;
            });

    private InteractionAdDialog dialog() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "");
        AdInfo2 ad = new AdInfo2();
        ad.setAdId("ad-1");
        ad.setShowClose(true);
        // The image is fetched from the /res/ path of AdServerStub's host, so that server must be
        // running for it to load.
        ad.setMainImageUrl(ApiEndpoints.primaryHost + "/res/ad.png");
        InteractionAdDialog dialog = new InteractionAdDialog();
        dialog.setData(ad, listener);
        return dialog;
    }

    @Test
    public void showsTheAdImageAndClosingReportsDismiss() throws Exception {
        AdServerStub server = AdServerStub.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            dialog().showDialog(activity);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertTrue(shown.isShowing());
            ImageView image = shown.findViewById(R.id.ssp_ad_image);
            // The image loads off the main thread. Polling for up to 500 × 10 ms, idling the
            // looper each time, lets its result reach the view.
            for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(300, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            View close = shown.findViewById(R.id.ssp_ad_close);
            assertEquals(View.VISIBLE, close.getVisibility());

            close.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(shown.isShowing());
            // Exactly these two calls must appear in this order, with the status call before
            // onAdDismiss.
            assertEquals(Arrays.asList("onStatus[3, 0, 5, ]", "onAdDismiss:ad-1"), calls);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutAnActivityItReportsError1008() {
        // With an Application context instead of an Activity, the only call is onError with code
        // 1008 and its ErrorCodes message.
        dialog().showDialog(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("onError[1008, " + ErrorCodes.getMessage(1008) + "]"), calls);
    }
}

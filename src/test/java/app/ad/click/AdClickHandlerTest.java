package app.ad.click;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.velderio.ssp.ad.activity.SSPAdDetailsActivity;
import com.velderio.ssp.ad.bean.AdImageGroup;
import com.velderio.ssp.ad.bean.AdInfo2;
import com.velderio.ssp.ad.bean.SSPAd;
import com.velderio.ssp.ad.listener.OnAdLoadListener;
import com.velderio.ssp.stub.server.AdServerStub;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.endpoints.ApiEndpoints;
import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class AdClickHandlerTest {
    /**
     * URLs built on HOST are expected to reach the AdServerStub started in setUp.
     */
    private static final String HOST = ApiEndpoints.primaryHost;
    private final List<String> calls = new ArrayList<>();
    /**
     * Each call is recorded as its name plus ":adId" when the first argument is an SSPAd, or else
     * the argument list, e.g. "onStatus[4, 0, 4, ]". args is null for no-argument methods, so
     * every listener method called must take an argument.
     */
    private final OnAdLoadListener listener = (OnAdLoadListener) Proxy.newProxyInstance(OnAdLoadListener.class.getClassLoader(),
            new Class<?>[]{OnAdLoadListener.class}, (proxy, method, args) -> {
                calls.add(method.getName() + (args[0] instanceof SSPAd ? ":" + ((SSPAd) args[0]).getAdId() : Arrays.toString(args)));
                return null;
            });
    private AdServerStub server;
    private Activity activity;
    private View view;

    @Before
    public void setUp() throws Exception {
        // Runs first so the SDK has a context before the stub and the activity start.
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "");
        clearFileProviderRoots();
        server = AdServerStub.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new View(activity);
    }

    @After
    public void tearDown() throws Exception {
        // Roots are cleared again so a later test does not reuse this test's data dir.
        server.stop();
        clearFileProviderRoots();
    }

    // FileProvider keeps its roots in a static cache; each test has its own data dir
    private static void clearFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if FileProvider has no sCache field.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * The click target goes in through setVideoUrl. For download types it is the APK URL, or the
     * URL that is asked for the APK's address.
     */
    private static AdInfo2 ad(int actionType, String clickUrl) {
        AdInfo2 ad = new AdInfo2();
        ad.setAdId("ad-1");
        ad.setUserActionType(actionType);
        ad.setVideoUrl(clickUrl);
        return ad;
    }

    // the view sits at (100, 200) on the screen: touched at (10, 20) and let go at (12, 22) in it
    private void touch(AdInfo2 ad) {
        new AdClickHandler().bind(view, ad, listener);
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 110, 220, 0),
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 112, 222, 0)}) {
            // Only the local position moves, and the raw position stays (110, 220). So [down_x]
            // fills with 110, while [r_up_y] gets the local 22.
            event.offsetLocation(-100, -200);
            view.dispatchTouchEvent(event);
        }
    }

    // the sorted path?query of exactly count GETs, running main-looper callbacks meanwhile
    private List<String> gets(int count) throws Exception {
        List<String> got = new ArrayList<>();
        // Up to 500 short polls, idling the main looper so posted work runs. A final quiet wait
        // then proves no extra GET came.
        for (int i = 0; i < 500 && got.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AdServerStub.Received r = server.take(10);
            if (r != null) {
                got.add(r.path + "?" + r.query);
            }
        }
        assertNull(server.take(300));
        // Sorted because the reports arrive in no fixed order.
        Collections.sort(got);
        return got;
    }

    @Test
    public void clickFillsMacrosTellsListenerReportsOnceAndOpensDetailPage() throws Exception {
        AdInfo2 ad = ad(1, HOST + "/landing?x=[down_x]&y=[up_y]");
        ad.setImpressionUrls(new ArrayList<>(Collections.singletonList(HOST + "/t?e=click&x=[down_x]&ry=[r_up_y]")));
        touch(ad);
        // a second touch opens the page again but is not told or reported again
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));

        // The status call comes before onAdClick, and each is told once despite two touches.
        assertEquals(Arrays.asList("onStatus[4, 0, 4, ]", "onAdClick:ad-1"), calls);
        // x is the raw down x (110), and ry is the local up y (22).
        assertEquals(Collections.singletonList("/t?e=click&x=110&ry=22"), gets(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SSPAdDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The landing URL gets raw coordinates: down x 110 and up y 222.
        String url = HOST + "/landing?x=110&y=222";
        assertEquals(url, intent.getStringExtra(SSPAdDetailsActivity.URL));
        assertEquals("ad-1", ((AdInfo2) intent.getParcelableExtra(SSPAdDetailsActivity.AD_INFO)).getAdId());
        // The second touch started the detail page a second time.
        assertEquals(SSPAdDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Building the page from the intent checks that its WebView loads the same URL.
        SSPAdDetailsActivity page = Robolectric.buildActivity(SSPAdDetailsActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
    }

    private static AdImageGroup group(int id, String url) {
        AdImageGroup group = new AdImageGroup();
        group.setGroupId(id);
        group.setImages(url == null ? null : new ArrayList<>(Collections.singletonList(url)));
        return group;
    }

    @Test
    public void downloadAdsDownloadTheApkDirectlyOrThroughTheClickUrlAndReportStartAndEnd() throws Exception {
        // action type 99: the click URL answers the click id and the APK's address
        HttpServer gdt = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gdt.createContext("/", exchange -> {
            byte[] out = ("{\"ret\":0,\"data\":{\"clickid\":\"c-9\",\"dstlink\":\"" + HOST + "/app.apk\"}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        gdt.start();
        try {
            // Each row holds the action type, the click URL, a suffix for the start-tracking URL
            // and the expected start report. Type 99 gets click id c-9 from the gdt server and
            // fills ${CLICKID} with it.
            String[][] cases = {{"2", HOST + "/app.apk", "", "/t?e=dl"}, {"99", "http://127.0.0.1:" + gdt.getAddress().getPort(), "&c=${CLICKID}", "/t?e=dl&c=c-9"}};
            for (String[] c : cases) {
                // Cleared so each case checks only its own listener sequence.
                calls.clear();
                AdInfo2 ad = ad(Integer.parseInt(c[0]), c[1]);
                // Group 1000 reports the download start and 1001 its completion. 1002 has no
                // images and must be skipped.
                ad.setImageGroups(Arrays.asList(group(1000, HOST + "/t?e=dl" + c[2]), group(1001, HOST + "/t?e=done"), group(1002, null)));
                touch(ad);

                // The APK request carries no query, which gets() joins as "?null".
                assertEquals(Arrays.asList("/app.apk?null", c[3], "/t?e=done"), gets(3));
                assertEquals(Arrays.asList("onStatus[4, 0, 4, ]", "onAdClick:ad-1", "onStartDownload[ad-1]", "onDownloadCompleted[ad-1]", "onStartInstall[ad-1]"), calls);
            }
        } finally {
            gdt.stop(0);
        }
    }

    @Test
    public void deepLinkOpensTheAppOrReportsItMissing() throws Exception {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://item?x=110"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.demo";
        info.activityInfo.name = "Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(open, info);
        for (String link : new String[]{"demo://item?x=[down_x]", "none://item"}) {
            AdInfo2 ad = ad(3, "");
            ad.setExtraInfo(link);
            ad.setImageList(Collections.singletonList(HOST + "/t?e=dp"));
            ad.setTagUrls(Collections.singletonList(HOST + "/t?e=installed"));
            ad.setExtraImages(Collections.singletonList(HOST + "/t?e=opened"));
            ad.setVideoFrames(Collections.singletonList(HOST + "/t?e=missing"));
            ad.setGifImages(Collections.singletonList(HOST + "/t?e=failed"));
            touch(ad);
        }

        // Just one activity is started, for the resolved link.
        assertEquals(open.getData(), shadowOf(activity).getNextStartedActivity().getData());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Each touch reports e=dp. Installed, opened, missing and failed each appear once.
        assertEquals(Arrays.asList("/t?e=dp", "/t?e=dp", "/t?e=failed", "/t?e=installed", "/t?e=missing", "/t?e=opened"), gets(6));
    }

    @Test
    public void withoutNetworkTheClickStops() throws Exception {
        // With no active network, the click must stop before the listener, the detail page and any
        // report.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdInfo2 ad = ad(1, HOST + "/landing");
        ad.setImpressionUrls(Collections.singletonList(HOST + "/t?e=click"));
        touch(ad);

        assertTrue(calls.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.take(300));
    }
}

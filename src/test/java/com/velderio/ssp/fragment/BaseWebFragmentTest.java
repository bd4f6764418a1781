package com.velderio.ssp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velderio.ssp.R;
import com.velderio.ssp.base.activity.SSPWebActivity;
import com.velderio.ssp.base.widget.SSPBaseWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import sdk.common.settings.SdkConfig;

@RunWith(RobolectricTestRunner.class)
public class BaseWebFragmentTest {
    /**
     * Robolectric's WebView only records this URL, and the asset is never read.
     */
    private static final String PAGE = "file:///android_asset/page.html";
    private ActivityController<SSPWebActivity> controller;
    private SSPWebActivity activity;
    private BaseWebFragment fragment;
    private SSPBaseWebView webView;
    private ShadowWebView shadowWebView;

    @Before
    public void setUp() {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SSPWebActivity.class)
                .putExtra(SSPWebActivity.DATA, PAGE)
                .putExtra(SSPWebActivity.TITLE, "Start");
        // setup() takes the activity through create, start and resume, so the fragment is attached
        // and has loaded PAGE.
        controller = Robolectric.buildActivity(SSPWebActivity.class, intent).setup();
        activity = controller.get();
        fragment = (BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.ssp_web_content);
        webView = fragment.getWebView();
        shadowWebView = shadowOf(webView);
    }

    @Test
    public void loadsOnceAndShowsLoadingAndTitleFromTheWebView() {
        TextView title = activity.findViewById(R.id.gf);
        View loading = activity.findViewById(R.id.jf);
        assertEquals(PAGE, shadowWebView.getLastLoadedUrl());
        assertEquals("Start", title.getText().toString());

        webView.loadUrl("about:blank");
        // Becoming visible must not load PAGE again, so the last URL stays about:blank.
        fragment.setUserVisibleHint(true);
        assertEquals("about:blank", shadowWebView.getLastLoadedUrl());

        shadowWebView.getWebViewClient().onPageStarted(webView, PAGE, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Progress 100 hides the loading view, and the page title then replaces the title from the
        // intent.
        shadowWebView.getWebChromeClient().onProgressChanged(webView, 100);
        shadowWebView.getWebChromeClient().onReceivedTitle(webView, "Shop");
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("Shop", title.getText().toString());
    }

    @Test
    public void retryRefreshBackCloseAndRelease() {
        webView.loadUrl("about:blank");
        // The retry view reloads the original PAGE, not the last URL.
        activity.findViewById(R.id.if_).performClick();
        assertEquals(PAGE, shadowWebView.getLastLoadedUrl());

        webView.loadUrl("about:blank");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BaseWebFragment.refreshAction));
        // LocalBroadcastManager delivers through the main looper, so the looper must run before
        // the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PAGE, shadowWebView.getLastLoadedUrl());

        shadowWebView.setCanGoBack(true);
        // With history, back goes back in the WebView and the activity stays open.
        activity.onBackPressed();
        assertEquals(1, shadowWebView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(BaseWebFragment.closeAction));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        controller.destroy();
        // The fragment drops its WebView on destroy, so the shadow kept from setUp is used for the
        // destroy check.
        assertNull(fragment.getWebView());
        assertTrue(shadowWebView.wasDestroyCalled());
    }
}

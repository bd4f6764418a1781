package com.kwad.sdk.contentalliance.detail.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.kwad.sdk.api.core.fragment.KsFragment;
import com.kwad.sdk.contentalliance.detail.DetailContext;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdStyleInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.kwad.sdk.core.response.model.PhotoInfo;
import com.velderio.ssp.R;
import com.velderio.ssp.stub.server.AdServerStub;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.endpoints.ApiEndpoints;
import sdk.common.settings.SdkConfig;

/**
 * Binds the presenter to a fragment and three frames. Patch requests and reports go to
 * AdServerStub, whose take waits the given milliseconds and gives null when nothing arrived.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPatchEcPresenterTest {
    private AdServerStub server;
    private KsFragment fragment;
    private FrameLayout cardLayout;
    private FrameLayout patchLayout;
    private FrameLayout webContainer;

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "custom");
        server = AdServerStub.start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new KsFragment();
        // commitNow attaches the fragment before any test binds to it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "detail").commitNow();
        LinearLayout root = new LinearLayout(activity);
        cardLayout = new FrameLayout(activity);
        patchLayout = new FrameLayout(activity);
        webContainer = new FrameLayout(activity);
        root.addView(cardLayout);
        root.addView(patchLayout);
        root.addView(webContainer);
        activity.setContentView(root);
    }

    @After
    public void tearDown() {
        server.stop();
        Glide.tearDown();
    }

    private DetailContext detailContext(long photoId, String productLog, AdStyleInfo.PlayDetailInfo.PatchEcInfo detail) {
        DetailContext context = new DetailContext();
        context.fragment = fragment;
        context.adTemplate = new AdTemplate();
        context.adTemplate.photoInfo = new PhotoInfo();
        context.adTemplate.photoInfo.photoId = photoId;
        context.adTemplate.photoInfo.productInfo = new PhotoInfo.ProductInfo();
        context.adTemplate.photoInfo.productInfo.shennongjiaLog = productLog;
        context.adTemplate.photoInfo.productInfo.productDetail = detail;
        // requestPatchEc is set only when there is no product log, so the null-log case makes the
        // presenter fetch the patch from the server.
        context.adTemplate.photoAd.requestPatchEc = productLog == null;
        context.pageContext.scene.promoteId = "p1";
        return context;
    }

    /**
     * Gives up after 250 rounds at 20 ms, about 5 s. The view must be VISIBLE, not merely present.
     */
    private View waitForCard() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View card = patchLayout.findViewById(R.id.m);
            if (card != null && card.getVisibility() == View.VISIBLE) {
                return card;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("card not shown");
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static Uri nextJump() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    private JSONObject nextReport() throws Exception {
        AdServerStub.Received received = server.take(5000);
        // Compares only the path, since the report goes to the local server rather than the
        // configured host.
        assertEquals(new URL(ApiEndpoints.primaryReportUrl).getPath(), received.path);
        return new JSONObject(received.body);
    }

    @Test
    public void requestedPatchShowsCardWithCommissionAndJumpsWithoutReports() throws Exception {
        AdStyleInfo.PlayDetailInfo.PatchEcInfo detail = new AdStyleInfo.PlayDetailInfo.PatchEcInfo();
        detail.nebulaKwaiLink = "ecapp://item/9001";
        detail.linkCode = "lc";
        PhotoPatchEcPresenter presenter = new PhotoPatchEcPresenter();
        presenter.bind(detailContext(1001, null, detail), cardLayout, patchLayout, webContainer);

        View card = waitForCard();
        AdServerStub.Received request = server.take(5000);
        assertEquals(new URL(ApiEndpoints.primaryEcPatchUrl).getPath(), request.path);
        // promoteId comes from pageContext.scene.
        assertEquals("p1", new JSONObject(request.body).getString("promoteId"));
        // These texts come from the server reply. The two leading spaces are part of the expected
        // text.
        assertEquals("  Canvas tote bag, 12 L", text(card, R.id.r));
        assertEquals("¥15.90", text(card, R.id.q));
        assertEquals("下单约返\uffe5" + "4", text(card, R.id.n));
        TextView originalPrice = card.findViewById(R.id.p);
        assertEquals("19.90", originalPrice.getText().toString());
        // The original price must carry the strike-through paint flag.
        assertTrue((originalPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.g).getVisibility());

        card.findViewById(R.id.d).performClick();
        // linkCode and promoteId are appended as query parameters in that order.
        assertEquals("ecapp://item/9001?linkCode=lc&promoteId=p1", nextJump().toString());
        // Without a product log, neither the card nor the click sends a report.
        assertNull(server.take(500));
    }

    @Test
    public void productLogReportsShowClickAndClose() throws Exception {
        AdStyleInfo.PlayDetailInfo.PatchEcInfo detail = new AdStyleInfo.PlayDetailInfo.PatchEcInfo();
        detail.strongStyleTitle = "Mug";
        detail.strongStyleItemId = "9002";
        detail.strongStyleItemPrice = "19.90";
        // A price after commission of "0" hides both the commission and original-price views, and
        // the item price is shown instead.
        detail.strongStylePriceAfterComm = "0";
        detail.platformTypeCode = 2;
        detail.strongStyleEnableClose = true;
        PhotoPatchEcPresenter presenter = new PhotoPatchEcPresenter();
        presenter.bind(detailContext(1002, "log-1", detail), cardLayout, patchLayout, webContainer);

        View card = waitForCard();
        assertEquals("¥19.90", text(card, R.id.q));
        assertEquals(View.GONE, card.findViewById(R.id.n).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.p).getVisibility());
        Set<String> shows = new HashSet<>();
        // The two show reports may arrive in either order, so they are collected into a set.
        for (int i = 0; i < 2; i++) {
            JSONObject show = nextReport();
            assertEquals("log-1", show.getString("adLogStr"));
            assertEquals("9002", show.getString("itemId"));
            assertEquals(2, show.getInt("goodSource"));
            shows.add(show.getInt("actionType") + "/" + show.getInt("elementType"));
        }
        assertEquals(Set.of("140/143", "140/144"), shows);

        // A click sends one report and opens a link carrying the item id.
        card.performClick();
        JSONObject click = nextReport();
        assertEquals(141, click.getInt("actionType"));
        assertEquals(143, click.getInt("elementType"));
        assertEquals("9002", nextJump().getQueryParameter("itemId"));

        card.findViewById(R.id.g).performClick();
        JSONObject close = nextReport();
        assertEquals(3, close.getInt("actionType"));
        assertEquals(143, close.getInt("elementType"));
        // Close sends exactly one report and nothing more.
        assertNull(server.take(500));
    }

    @Test
    public void secondCardOverTheSameFrameTakesTheClose() {
        DetailContext context = detailContext(1003, "log-3", null);
        AdInfo adInfo = new AdInfo();
        adInfo.adStyleInfo.playDetailInfo.patchAdInfo = new AdStyleInfo.PlayDetailInfo.PatchEcInfo();
        context.adTemplate.adInfoList.add(adInfo);
        List<String> calls = new ArrayList<>();
        // Builds two cards over the same frames. The proxy listener records method names and
        // returns null, which only works while PatchListener methods return void or an object.
        for (String name : new String[]{"first", "second"}) {
            new PatchEcCard(context, cardLayout, patchLayout, context.adTemplate, (PhotoPatchEcPresenter.PatchListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{PhotoPatchEcPresenter.PatchListener.class},
                    (proxy, method, args) -> {
                        calls.add(name + " " + method.getName());
                        return null;
                    }));
        }
        patchLayout.findViewById(R.id.m).performClick();
        patchLayout.findViewById(R.id.g).performClick();
        // Only the second card's listener gets the click and the close, so a later card takes over
        // the views of an earlier one.
        assertEquals(List.of("second onClick", "second onClose"), calls);
    }
}

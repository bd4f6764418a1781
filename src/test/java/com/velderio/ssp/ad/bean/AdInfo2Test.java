package com.velderio.ssp.ad.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.velderio.ssp.ad.core.AdCloseType;
import com.velderio.ssp.base.bean.OfferBean;
import com.vivo.ad.nativead.NativeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdInfo2Test {

    /**
     * The parcel holds only the name string, so this relies on createFromParcel reading the name
     * first.
     */
    private static OfferBean platform(String name) {
        Parcel p = Parcel.obtain();
        p.writeString(name);
        p.setDataPosition(0);
        return OfferBean.CREATOR.createFromParcel(p);
    }

    /**
     * Comparing marshalled bytes only passes if every field writeToParcel writes is read back in
     * the same order.
     */
    private static byte[] marshall(AdInfo2 ad) {
        Parcel p = Parcel.obtain();
        ad.writeToParcel(p, 0);
        return p.marshall();
    }

    private static AdInfo2 ad(String platformName) {
        AdInfo2 ad = new AdInfo2();
        ad.setAdId("ad-7");
        ad.setUserActionType(2);
        ad.setAdType(4);
        ad.setShowType(1);
        // A null platform is allowed; toSspAd then reports platform type 0.
        ad.setPlatformInfo(platformName == null ? null : platform(platformName));
        return ad;
    }

    @Test
    public void adWithNestedBeansSurvivesParcel() {
        AdInfo2 ad = ad("ks");
        ad.setCloseType(AdCloseType.Interaction);
        AdSlotInfo slot = new AdSlotInfo();
        slot.setState(3);
        slot.setTitle("primary");
        ad.setCreatives(Collections.singletonList(slot));
        AdImageGroup group = new AdImageGroup();
        group.setGroupId(104);
        group.setImages(Arrays.asList("g1", "g2"));
        ad.setImageGroups(Collections.singletonList(group));
        AdEventUrls eventUrls = new AdEventUrls();
        eventUrls.setThirdQuartileUrls(Collections.singletonList("q3"));
        ad.setEventUrls(eventUrls);
        AdConfig config = new AdConfig();
        config.setCount(2);
        ad.setInteractionView(config);
        AdCreative style = new AdCreative();
        style.setDownload(true);
        ad.setAdStyle(style);

        Parcel p = Parcel.obtain();
        // writeParcelable stores the class name first, so reading it back needs a class loader
        // that can see AdInfo2.
        p.writeParcelable(ad, 0);
        p.setDataPosition(0);
        AdInfo2 copy = p.readParcelable(AdInfo2.class.getClassLoader());

        assertArrayEquals(marshall(ad), marshall(copy));
        // The primary URL comes back as the title of the single creative, "primary".
        assertEquals("primary", copy.getPrimaryUrl());
        assertEquals(Collections.singletonList("q3"), copy.getEventUrls().getThirdQuartileUrls());
        // Image groups are looked up by group id, here 104.
        assertEquals(Arrays.asList("g1", "g2"), copy.getImagesById(104));
        assertEquals(AdCloseType.Interaction, copy.getCloseType());
        assertEquals("ks", copy.getPlatformInfo().getPlatformName());
    }

    /**
     * Id, action, ad type and show type always come from AdInfo2. Only the platform type differs:
     * "ks" 2, "csj" 1, "vivo" 3, "mimo" 4, none 0.
     */
    private static void assertCommon(AdInfo2 ad, SSPAd sspAd, int platformType) {
        assertEquals("ad-7", sspAd.getAdId());
        assertEquals(2, sspAd.getUserActionType());
        assertEquals(4, sspAd.getAdType());
        assertEquals(1, sspAd.getShowType());
        assertEquals(platformType, sspAd.getPlatformType());
        assertSame(ad, sspAd.getAdInfo());
    }

    private static void assertContent(SSPAd sspAd, String img, List<String> images, String icon, String title, String desc) {
        assertEquals(img, sspAd.getImg());
        assertEquals(images, sspAd.getImages());
        assertEquals(icon, sspAd.getIcon());
        assertEquals(title, sspAd.getTitle());
        assertEquals(desc, sspAd.getDesc());
    }

    private static TTImage ttImage(final String url, final int w, final int h) {
        return new TTImage() {
            public String getImageUrl() { return url; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
        };
    }

    private static KsImage ksImage(final String url, final int w, final int h) {
        return new KsImage() {
            public String getImageUrl() { return url; }
            public int getWidth() { return w; }
            public int getHeight() { return h; }
        };
    }

    @Test
    public void adaptersFillTheSspAdFromEachPlatformAd() {
        final View view = new View(RuntimeEnvironment.getApplication());

        AdInfo2 ks = ad("ks");
        SSPAd s = ks.adaptKsAd(new KsNativeAd() {
            // The first image supplies img, width and height (k1 gives 320x200). The second image
            // only joins the list.
            public List<KsImage> getImageList() { return Arrays.asList(ksImage("k1", 320, 200), ksImage("k2", 1, 1)); }
            public String getAppIconUrl() { return "ki"; }
            public String getAppName() { return "kt"; }
            public String getAdDescription() { return "kd"; }
        });
        assertCommon(ks, s, 2);
        assertContent(s, "k1", Arrays.asList("k1", "k2"), "ki", "kt", "kd");
        assertEquals(320, s.getWidth());
        assertEquals(200, s.getHeight());

        AdInfo2 csj = ad("csj");
        s = csj.adaptFeedAd(new TTFeedAd() {
            public List<TTImage> getImageList() { return Collections.singletonList(ttImage("f1", 640, 360)); }
            // A null icon becomes an empty string, not null.
            public TTImage getIcon() { return null; }
            public String getTitle() { return "ft"; }
            public String getDescription() { return "fd"; }
        });
        assertCommon(csj, s, 1);
        assertContent(s, "f1", Collections.singletonList("f1"), "", "ft", "fd");

        // Express and splash adapters hand over the platform's view as is, with no image fields.
        s = csj.adaptExpressAd(new TTNativeExpressAd() {
            public View getExpressAdView() { return view; }
        });
        assertCommon(csj, s, 1);
        assertSame(view, s.getView());

        s = csj.adaptSplashAd(new TTSplashAd() {
            public View getSplashView() { return view; }
        });
        assertSame(view, s.getView());

        AdInfo2 vivo = ad("vivo");
        s = vivo.adaptVivoAd(new NativeResponse() {
            public List<String> getImgUrl() { return Arrays.asList("v1", "v2"); }
            public String getIconUrl() { return "vi"; }
            public String getTitle() { return "vt"; }
            public String getDesc() { return "vd"; }
        });
        assertCommon(vivo, s, 3);
        assertContent(s, "v1", Arrays.asList("v1", "v2"), "vi", "vt", "vd");

        AdInfo2 mimo = ad("mimo");
        s = mimo.adaptMimoAd(new NativeAdData() {
            // An empty image list gives img "" and an empty list, not an error.
            public List<String> getImageList() { return Collections.emptyList(); }
            public String getIconUrl() { return "mi"; }
            public String getTitle() { return "mt"; }
            public String getDesc() { return "md"; }
        });
        assertCommon(mimo, s, 4);
        assertContent(s, "", Collections.<String>emptyList(), "mi", "mt", "md");
    }

    @Test
    public void ownAdBecomesSspAdFromItsOwnFields() {
        AdInfo2 own = ad(null);
        own.setMainImageUrl("main");
        // The gallery is passed through as set, so "main" appears both as img and as the first
        // image.
        own.setGallery(Arrays.asList("main", "second"));
        own.setLogoUrl("logo");
        own.setTitle("own title");
        own.setDesc("own desc");
        own.setWidth(720);
        own.setHeight(1280);

        SSPAd s = own.toSspAd();

        assertCommon(own, s, 0);
        assertContent(s, "main", Arrays.asList("main", "second"), "logo", "own title", "own desc");
        assertEquals(720, s.getWidth());
        assertEquals(1280, s.getHeight());
    }
}

package app.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velderio.ssp.R;
import com.velderio.ssp.base.activity.SSPWebActivity;
import com.velderio.ssp.base.bean.ShareData;
import com.velderio.ssp.base.widget.SSPBaseWebView;
import com.velderio.ssp.device.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.crypto.DesCipher;
import app.endpoints.EndpointKeys;
import app.endpoints.ExtraKeys;
import app.sdk.dialog.LoadingDialog;
import sdk.common.settings.ExtData;
import sdk.common.settings.SdkConfig;

/**
 * Drives JsBridge on the web view of an SSPWebActivity loaded from a local server. Every JS call
 * back to the page is recorded in calls.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private HttpServer server;
    private String base;
    private SSPWebActivity activity;
    private SSPBaseWebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.init(app, "media-1", "user-1", "custom");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One catch-all context answers every path with path + ":" + request body, so a test sees
        // both. /app.apk returns 20000 zero bytes, and /missing returns the same echo with status
        // 404.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] in = readAll(exchange.getRequestBody());
            byte[] out = path.equals("/app.apk") ? new byte[20000] : (path + ":" + new String(in, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        activity = Robolectric.buildActivity(SSPWebActivity.class,
                new Intent(app, SSPWebActivity.class).putExtra(SSPWebActivity.DATA, base + "/page")).setup().get();
        webView = activity.findViewById(R.id.pf);
        // 与页面中的桥相同，只另记下回调给页面的JS
        bridge = new JsBridge(webView) {
            @Override
            public void callJs(String function) {
                calls.add(function);
                // Still calls super, so the page gets the same JS as with the plain bridge.
                super.callJs(function);
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * 等到页面收到以 prefix 开头的回调
     */
    private String awaitJs(String prefix) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + calls);
    }

    @Test
    public void gettersReturnDeviceAndSettingsValues() throws Exception {
        SdkConfig.setNick("nick-1");
        SdkConfig.setTuid("tuid-1");
        SdkConfig.setExtData(new ExtData(new JSONObject().put("level", 3)));
        // The activity has already registered its own JsBridge, and bridge is a second instance on
        // the same view.
        assertTrue(shadowOf(webView).getJavascriptInterface(SSPBaseWebView.JS_BRIDGE_NAME) instanceof JsBridge);

        assertEquals("media-1", bridge.getMediaId());
        assertEquals("user-1", bridge.getUid());
        assertEquals("custom", bridge.getCustomData());
        assertEquals("nick-1", bridge.getNick());
        assertEquals("tuid-1", bridge.getTuid());
        assertEquals("{\"level\":3}", bridge.getExtData());
        assertEquals(DeviceInfo.getAndroidId(), bridge.getAndroidId());
        assertEquals(app.getPackageName(), bridge.getPackageName());
        assertEquals(app.getPackageName(), new JSONObject(bridge.getAppInfo()).getString("packageName"));
        assertEquals(Build.MODEL, new JSONObject(bridge.getDevInfo()).getString("model"));
        assertTrue(bridge.checkPermission(Manifest.permission.INTERNET));
        assertFalse(bridge.checkPermission(Manifest.permission.CAMERA));
    }

    @Test
    public void httpCallsAnswerTheJsCallbackWithTheServerReplyOrError() throws Exception {
        bridge.httpGet("g", base + "/text");
        // Callbacks have the form fn('id',status,'text'), with status 1 on success and 0 on
        // failure. A GET sends no body, hence "/text:".
        assertEquals("onSSPRequestCallback('g',1,'/text:')", awaitJs("onSSPRequestCallback('g'"));

        bridge.httpPost("p", base + "/echo", "{\"a\":1}");
        assertEquals("onSSPRequestCallback('p',1,'/echo:{\"a\":1}')", awaitJs("onSSPRequestCallback('p'"));

        bridge.httpReport("r", base + "/missing", 3, "onReport");
        // The third argument comes back between status and message. The error text is the decoded
        // message followed by the status code.
        assertEquals("onReport('r',0,3,'" + DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + "404')", awaitJs("onReport('r'"));

        File file = new File(app.getExternalCacheDir(), "note.txt");
        Files.write(file.toPath(), "file-data".getBytes(StandardCharsets.UTF_8));
        bridge.uploadFile("u", base + "/upload", "[{\"key\":\"kind\",\"value\":\"note\"}]", file.getPath(), "onUpload");
        String upload = awaitJs("onUpload('u',1,'/upload:");
        // The reply is embedded in a JS string, so CR LF shows up escaped as \r\n.
        assertTrue(upload, upload.contains("name=\"kind\"\\r\\n\\r\\nnote") && upload.contains("file-data"));
        // the app's private files are not sent
        File own = new File(app.getFilesDir(), "own.txt");
        Files.write(own.toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        bridge.uploadFile("o", base + "/upload", null, own.getPath(), "onUpload");
        // A file under the external cache dir is sent, but one under getFilesDir gets status 0.
        assertTrue(awaitJs("onUpload('o',").startsWith("onUpload('o',0,"));
    }

    @Test
    public void pageCallsOpenPagesAndActivities() {
        bridge.openPage(base + "/next", "Next", "#112233", true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SSPWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(base + "/next", intent.getStringExtra(SSPWebActivity.DATA));
        assertEquals("Next", intent.getStringExtra(SSPWebActivity.TITLE));
        assertEquals("#112233", intent.getStringExtra(SSPWebActivity.TITLE_BAR_BG_COLOR));
        assertTrue(intent.getBooleanExtra(SSPWebActivity.TITLE_THEME_WHITE, false));

        // only an exported activity opens, with the page's extras
        bridge.startActivity(SSPWebActivity.class.getName(), "{\"" + SSPWebActivity.DATA + "\":\"x\"}");
        // Even the app's own SSPWebActivity is refused. A start only goes through after an
        // ActivityInfo with exported = true is added below.
        assertNull(shadowOf(app).getNextStartedActivity());
        ActivityInfo exported = new ActivityInfo();
        exported.packageName = app.getPackageName();
        exported.name = Activity.class.getName();
        exported.exported = true;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(exported);
        bridge.startActivity(Activity.class.getName(), "{\"" + SSPWebActivity.DATA + "\":\"x\"}");
        assertEquals("x", shadowOf(app).getNextStartedActivity().getStringExtra(SSPWebActivity.DATA));

        bridge.finish();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinksOpenOrReportFalseAndAreCaptured() throws Exception {
        String link = "sspdemo://item/7";
        // Nothing resolves the link yet, so the page is told false.
        assertFalse(bridge.isInstallByDp(link));
        bridge.openAppByDeepLink(link);
        assertEquals("openAppByDeepLink(false)", awaitJs("openAppByDeepLink"));

        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.demo.shop";
        info.activityInfo.name = "com.demo.shop.Main";
        // Resolves only a VIEW intent with exactly this Uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
        assertTrue(bridge.isInstallByDp(link));
        calls.clear();
        bridge.openAppByDeepLink(link);
        assertEquals("openAppByDeepLink(true)", awaitJs("openAppByDeepLink"));
        assertEquals(Uri.parse(link), shadowOf(app).getNextStartedActivity().getData());

        assertTrue(bridge.isInstallByPckName(app.getPackageName()));
        assertFalse(bridge.isInstallByPckName("com.demo.absent"));

        calls.clear();
        bridge.captureDeepLink(base + "/landing");
        // An http URL is not captured, and nothing is sent to the page.
        assertTrue(calls.isEmpty());
        // With true, the link is both reported to the page and opened.
        bridge.captureDeepLink(link, true);
        assertEquals("captureDeepLink('" + link + "')", awaitJs("captureDeepLink"));
        assertEquals("openAppByDeepLink(true)", awaitJs("openAppByDeepLink"));
        calls.clear();
        bridge.captureDeepLink(link + "?q='x");
        // A single quote is escaped with a backslash so it cannot close the JS string literal.
        assertEquals("captureDeepLink('" + link + "?q=\\'x')", awaitJs("captureDeepLink"));
    }

    @Test
    public void downloadReportsProgressAndEndToJs() throws Exception {
        // Expected order: downloadStart first, then downloadProgress, downloadEnd, and
        // installStart last. The test indexes from the end, so any extra call in between moves
        // these positions.
        bridge.download("{\"id\":\"d1\",\"downloadUrl\":\"" + base + "/app.apk\"}");
        assertEquals("installStart('d1')", awaitJs("installStart"));
        String path = new File(app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "d1.apk").getPath();
        assertEquals("downloadStart('d1')", calls.get(0));
        // The closing arguments 20000 and 100 mean the whole 20000-byte body reached 100.
        assertTrue(calls.toString(), calls.get(calls.size() - 3).startsWith("downloadProgress('d1',20000.0,"));
        assertTrue(calls.get(calls.size() - 3).endsWith(",20000,100)"));
        // The file is named after the id plus ".apk" under the downloads dir.
        assertEquals("downloadEnd('d1','" + path + "')", calls.get(calls.size() - 2));
        assertEquals(20000, new File(path).length());
        List<Notification> notes = shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notes.size());

        calls.clear();
        bridge.downloadSilent(base + "/missing");
        // downloadSilent makes its own numeric id and reports the 404 status.
        assertTrue(awaitJs("downloadError").matches("downloadError\\('\\d+',404,'.*'\\)"));
    }

    @Test
    public void toastLoadingAndNotificationsShow() throws Exception {
        bridge.showToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        bridge.showLoading(true, "wait");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
        assertEquals("wait", ((TextView) dialog.findViewById(R.id.ssp_loading_message)).getText().toString());
        // Passing false dismisses the same dialog that true showed.
        bridge.showLoading(false, null);
        assertFalse(dialog.isShowing());

        android.app.NotificationManager manager = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        bridge.showNotification("{\"title\":\"Sale\",\"content\":\"Half price\"}");
        Notification note = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Sale", note.extras.getString(Notification.EXTRA_TITLE));

        shadowOf(manager).setNotificationsEnabled(false);
        // With notifications off, only the tip toast and the settings screen appear. Nothing is
        // posted, so the count stays at the one from above.
        bridge.checkAndShowNotification("{\"title\":\"Later\"}");
        assertEquals(DesCipher.decryptBytes(ExtraKeys.NOTIFICATION_DISABLED_TIP), ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void shareAndPipeReachTheHostListeners() {
        final List<ShareData> shared = new ArrayList<>();
        final List<String> piped = new ArrayList<>();
        SdkConfig.addSspListener(shared::add);
        SdkConfig.setPipeListener((action, data) -> piped.add(action + "=" + data));

        bridge.share("{\"title\":\"Look\",\"url\":\"" + base + "/item\"}");
        bridge.pipe("login", "{}");

        // Asserted with no looper idle, so share and pipe must reach the listeners synchronously.
        assertEquals("Look", shared.get(0).getTitle());
        assertEquals(base + "/item", shared.get(0).getUrl());
        assertEquals("[login={}]", piped.toString());
    }

    @Test
    public void cookiesAndCacheAreCleared() {
        CookieManager.getInstance().setCookie(base, "session=1");
        bridge.cleanCookie();
        // Cookie removal must be done by the time cleanCookie returns.
        assertNull(CookieManager.getInstance().getCookie(base));

        bridge.cleanWebViewCache();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
    }
}

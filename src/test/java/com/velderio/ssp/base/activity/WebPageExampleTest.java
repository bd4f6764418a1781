package com.velderio.ssp.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.velderio.ssp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import sdk.common.settings.SdkConfig;

/**
 * 宿主 App 的用法示例：启动 SDK，再用 SSPWebActivity 打开本机上提供的一个页面。
 * 运行：mvn -B test -Dtest=WebPageExampleTest
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageExampleTest {

    @Test
    public void hostStartsSdkAndOpensLocalPage() throws Exception {
        // Port 0 lets the system pick a free port, so the URL below is built from the port
        // actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] body = "<html><head><title>Demo</title></head><body>Hello</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application host = RuntimeEnvironment.getApplication();
            // The SDK is initialised before the activity is built, as a host app would do at
            // startup.
            SdkConfig.init(host, "media-1", "user-1", "");

            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            Intent intent = new Intent(host, SSPWebActivity.class)
                    .putExtra(SSPWebActivity.DATA, url)
                    .putExtra(SSPWebActivity.TITLE, "Demo");
            SSPWebActivity activity = Robolectric.buildActivity(SSPWebActivity.class, intent).setup().get();

            WebView webView = activity.findViewById(R.id.pf);
            // Robolectric's WebView does not fetch pages, so this checks only that the DATA extra
            // reached loadUrl unchanged.
            assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        } finally {
            // This sits in finally so a failed assertion still frees the port; 0 stops without
            // waiting for open exchanges.
            server.stop(0);
        }
    }
}

package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velderio.ssp.base.listener.RequestCallback;
import com.velderio.ssp.device.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import app.crypto.DesCipher;
import app.crypto.PayloadCipher;
import app.endpoints.ExtraKeys;
import sdk.common.settings.SdkConfig;

/**
 * Runs HttpClient against a local HttpServer, and every case waits in await, so each callback must
 * also arrive on the main looper thread.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    private String base;
    /**
     * Only the /secure and /upload handlers fill this, and they do it before answering, so the
     * entries are in place once the matching callback has fired.
     */
    private final Map<String, String> received = new HashMap<>();

    /** Records what the main looper delivers to the callback. */
    private static class Result implements RequestCallback {
        Boolean ok;
        String text;
        Thread thread;

        @Override
        public void success(String result) {
            ok = true;
            text = result;
            thread = Thread.currentThread();
        }

        @Override
        public void failed(String error) {
            ok = false;
            text = error;
            thread = Thread.currentThread();
        }

        /**
         * Polls up to 500 times at 10 ms, about 5 s, idling the main looper each round so posted
         * callbacks run. A second callback after the first is not detected.
         */
        Result await() throws InterruptedException {
            for (int i = 0; i < 500 && ok == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no result delivered", ok);
            assertEquals(Looper.getMainLooper().getThread(), thread);
            return this;
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        // HttpServer treats length 0 as chunked with unknown size and -1 as no body, so an empty
        // reply must pass -1. Writing the zero-length array afterwards is then harmless.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Before
    public void setUp() throws IOException {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "media-1", "user-1", "");
        // Port 0 lets the OS choose a free port. The Location handlers read base only per request,
        // after it is set below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/text");
            answer(exchange, 302, new byte[0]);
        });
        server.createContext("/to-echo", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "/echo");
            answer(exchange, 302, new byte[0]);
        });
        server.createContext("/text", exchange -> answer(exchange, 200, "hello".getBytes()));
        server.createContext("/missing", exchange -> answer(exchange, 404, new byte[0]));
        server.createContext("/echo", exchange -> answer(exchange, 200, ("got " + read(exchange)).getBytes()));
        server.createContext("/secure", exchange -> {
            String body = read(exchange);
            received.put("query", exchange.getRequestURI().getQuery());
            received.put("body", body);
            received.put("plain", PayloadCipher.decrypt(body));
            // The header names are decoded the same way the test decodes them, so the map keys
            // match on both sides.
            for (byte[] header : new byte[][]{ExtraKeys.HEADER_UID, ExtraKeys.HEADER_SIGN, ExtraKeys.HEADER_TIMESTAMP, ExtraKeys.HEADER_NONCE}) {
                String name = DesCipher.decryptBytes(header);
                received.put(name, exchange.getRequestHeaders().getFirst(name));
            }
            // The reply is encrypted, but the test expects the callback to get plain {"code":0}.
            answer(exchange, 200, PayloadCipher.encrypt("{\"code\":0}").getBytes());
        });
        server.createContext("/upload", exchange -> {
            received.put("type", exchange.getRequestHeaders().getFirst("Content-Type"));
            answer(exchange, 200, read(exchange).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/image.png", exchange -> {
            // The 4 x 3 size lets loadBitmapDecodesImage check a width of 4.
            BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            answer(exchange, 200, out.toByteArray());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void getFollowsRedirectAndDeliversOnMainLooper() throws Exception {
        Result result = new Result();
        new HttpClient().get(base + "/moved", result);
        result.await();
        assertTrue(result.ok);
        assertEquals("hello", result.text);
    }

    @Test
    public void emptyUrlAndBadStatusFail() throws Exception {
        Result empty = new Result();
        // An empty URL must come back through failed, on the main looper, rather than throw.
        new HttpClient().get("", empty);
        assertEquals(false, empty.await().ok);

        Result missing = new Result();
        new HttpClient(2).postJson(base + "/missing", "{}", missing);
        assertEquals(false, missing.await().ok);
        // The failure text ends with the status code, here "404".
        assertTrue(missing.text.endsWith("404"));
    }

    @Test
    public void postJsonSendsBodyAsIs() throws Exception {
        Result result = new Result();
        new HttpClient().postJson(base + "/echo", "{\"a\":1}", result);
        assertEquals("got {\"a\":1}", result.await().text);
    }

    @Test
    public void redirectedPlainPostStaysPlain() throws Exception {
        // This switch is static and JVM-wide, so finally restores it for the other tests. Even
        // with it off, the 302 must still reach /echo with the plain body re-sent.
        HttpURLConnection.setFollowRedirects(false);
        try {
            Result result = new Result();
            new HttpClient().postJson(base + "/to-echo", "{\"a\":1}", result);
            assertEquals("got {\"a\":1}", result.await().text);
        } finally {
            HttpURLConnection.setFollowRedirects(true);
        }
    }

    @Test
    public void postEncryptedSignsAndEncrypts() throws Exception {
        Result result = new Result();
        new HttpClient().postEncrypted(base + "/secure", "{\"a\":1}", result);
        assertEquals("{\"code\":0}", result.await().text);

        String body = received.get("body");
        assertEquals("{\"a\":1}", received.get("plain"));
        // The query must end with the md5 of the encrypted body followed by "4.5.0".
        assertTrue(received.get("query").endsWith(CommonUtils.md5(body + "4.5.0")));
        String uid = received.get(DesCipher.decryptBytes(ExtraKeys.HEADER_UID));
        assertEquals("user-1", uid);
        // Rebuilds the signature from the decoded format with body, nonce, timestamp and uid in
        // that order. The order must match the format's placeholders.
        String sign = String.format(DesCipher.decryptBytes(ExtraKeys.SIGN_FORMAT), body,
                received.get(DesCipher.decryptBytes(ExtraKeys.HEADER_NONCE)),
                received.get(DesCipher.decryptBytes(ExtraKeys.HEADER_TIMESTAMP)), uid);
        assertEquals(CommonUtils.md5(sign), received.get(DesCipher.decryptBytes(ExtraKeys.HEADER_SIGN)));
    }

    @Test
    public void uploadFilesSendsMultipart() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file-content".getBytes());
        }
        Result result = new Result();
        new HttpClient().uploadFiles(base + "/upload", Collections.singletonMap("kind", "log"),
                Collections.singletonList(file), result);
        String body = result.await().text;
        // No space is expected between the semicolon and boundary.
        assertTrue(received.get("type").startsWith("multipart/form-data;boundary="));
        assertTrue(body.contains("name=\"kind\"\r\n\r\nlog"));
        assertTrue(body.contains("filename=\"report.txt\""));
        assertTrue(body.contains("file-content"));

        Result noFiles = new Result();
        // Null params with an empty file list must fail instead of sending a request.
        new HttpClient().uploadFiles(base + "/upload", null, Collections.<File>emptyList(), noFiles);
        assertEquals(false, noFiles.await().ok);
    }

    @Test
    public void loadBitmapDecodesImage() {
        Bitmap bitmap = new HttpClient().loadBitmap(base + "/image.png");
        assertNotNull(bitmap);
        assertEquals(4, bitmap.getWidth());
        // A 404 yields null rather than an exception.
        assertNull(new HttpClient().loadBitmap(base + "/missing"));
    }
}

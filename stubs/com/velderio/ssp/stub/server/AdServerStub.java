package com.velderio.ssp.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velderio.ssp.device.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.crypto.DesCipher;
import app.crypto.PayloadCipher;
import app.endpoints.ApiEndpoints;
import app.endpoints.EndpointKeys;
import app.endpoints.ExtraKeys;
import app.http.HttpClient;
import sdk.common.constants.ReportFieldKeys;

/**
 * Stand-in for the ad server (not available here): a small HTTP server on the loopback address
 * that the hidden hosts name (ApiEndpoints.primaryHost). It accepts the tracking GETs on any path
 * and the encrypted, signed POSTs that HttpClient.postEncrypted sends (uploadReportData), checks
 * the signature as HttpClient writes it, decrypts the body with PayloadCipher and keeps every
 * accepted request for the caller to read. Plain json POSTs go to their JsonPost by endpoint
 * (JSON_POSTS: the reports, and the e-commerce patch info answered from ec_patch_info.json beside
 * this file). The ad request (signed and encrypted like the upload, to ApiEndpoints.primaryEventUrl)
 * is answered, encrypted, with the ad of the requested slot from ads.json beside this file ("{host}"
 * in it stands for ApiEndpoints.primaryHost), or with an error for an unknown slot; GETs under /res/
 * answer the file of that name beside this file (the ad images). Other POST paths answer 404 until
 * serve() handles them.
 */
public class AdServerStub {

    /**
     * A request the server accepted: path, raw query and the decrypted body (null for a GET).
     */
    public static class Received {
        public final String path;
        public final String query;
        public final String body;

        Received(String path, String query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    /**
     * Answers the body of a plain json POST.
     */
    private interface JsonPost {
        String answer(String body) throws JSONException, IOException;
    }

    /**
     * The patch info of each photo, keyed by photo id.
     */
    private static final Path EC_PATCH_DATA = Paths.get("stubs/com/velderio/ssp/stub/server/ec_patch_info.json");

    /**
     * The ad of each slot, keyed by slot id; the ad images lie beside it.
     */
    private static final Path ADS_DATA = EC_PATCH_DATA.resolveSibling("ads.json");

    private static final Map<String, JsonPost> JSON_POSTS = new HashMap<>();

    static {
        JSON_POSTS.put(HttpClient.normalizeUrl(ApiEndpoints.primaryReportUrl), body -> "");
        JSON_POSTS.put(HttpClient.normalizeUrl(ApiEndpoints.primaryEcPatchUrl), AdServerStub::answerEcPatch);
    }

    private final HttpServer server;
    private final LinkedBlockingQueue<Received> received = new LinkedBlockingQueue<>();

    private AdServerStub(HttpServer server) {
        this.server = server;
    }

    /**
     * Binds the host and port of ApiEndpoints.primaryHost and starts serving.
     */
    public static AdServerStub start() throws IOException {
        URL host = new URL(ApiEndpoints.primaryHost);
        final AdServerStub stub = new AdServerStub(HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0));
        stub.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    stub.serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The next accepted request, waiting up to timeoutMs; null when none came.
     */
    public Received take(long timeoutMs) throws InterruptedException {
        return received.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (DesCipher.decryptBytes(EndpointKeys.FETCH_METHOD).equals(exchange.getRequestMethod())) {
            if (path.startsWith("/res/")) {
                Path file = ADS_DATA.resolveSibling(Paths.get(path).getFileName());
                sendBytes(exchange, Files.isRegularFile(file) ? Files.readAllBytes(file) : null);
                return;
            }
            received.add(new Received(path, query, null));
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        String endpoint = HttpClient.normalizeUrl(ApiEndpoints.primaryHost + path);
        JsonPost jsonPost = JSON_POSTS.get(endpoint);
        if (jsonPost != null) {
            String body = readBody(exchange.getRequestBody());
            byte[] answer;
            try {
                answer = jsonPost.answer(body).getBytes(StandardCharsets.UTF_8);
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            received.add(new Received(path, query, body));
            exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            return;
        }
        boolean adRequest = endpoint.equals(HttpClient.normalizeUrl(ApiEndpoints.primaryEventUrl));
        if (!adRequest && !endpoint.equals(HttpClient.normalizeUrl(ApiEndpoints.primaryUploadUrl))) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        String cipherText = readBody(exchange.getRequestBody());
        if (!isSigned(exchange, endpoint, cipherText)) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        String body = PayloadCipher.decrypt(cipherText);
        if (body.isEmpty()) {
            exchange.sendResponseHeaders(400, -1);
            return;
        }
        received.add(new Received(path, query, body));
        if (adRequest) {
            sendBytes(exchange, PayloadCipher.encrypt(answerAd(body)).getBytes(StandardCharsets.UTF_8));
            return;
        }
        exchange.sendResponseHeaders(200, -1);
    }

    /**
     * {"code":0,"data":{ad}} for a slot in the data file, else a non-zero code with a msg. The slot
     * id travels as the request's second id (AdClient hands it to buildRequestJson).
     */
    private static String answerAd(String body) throws IOException {
        try {
            String slot = new JSONObject(body).optString(DesCipher.decryptBytes(ReportFieldKeys.APP_SECRET));
            String ads = new String(Files.readAllBytes(ADS_DATA), StandardCharsets.UTF_8);
            JSONObject ad = new JSONObject(ads.replace("{host}", ApiEndpoints.primaryHost)).optJSONObject(slot);
            if (ad == null) {
                return new JSONObject().put("code", 404).put("msg", "no ad for slot " + slot).toString();
            }
            return new JSONObject().put("code", 0).put("data", ad).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * 200 with the bytes, or 404 for null.
     */
    private static void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        if (bytes == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /**
     * The query signature of HttpClient.buildSignedUrl and the header signature over body, nonce,
     * timestamp and uid must both match.
     */
    private static boolean isSigned(HttpExchange exchange, String endpoint, String cipherText) {
        String url = endpoint + "?" + exchange.getRequestURI().getRawQuery();
        String uid = header(exchange, ExtraKeys.HEADER_UID);
        String nonce = header(exchange, ExtraKeys.HEADER_NONCE);
        String timestamp = header(exchange, ExtraKeys.HEADER_TIMESTAMP);
        String sign = CommonUtils.md5(String.format(DesCipher.decryptBytes(ExtraKeys.SIGN_FORMAT), cipherText, nonce, timestamp, uid));
        return url.equals(HttpClient.buildSignedUrl(endpoint, cipherText))
                && sign.equals(header(exchange, ExtraKeys.HEADER_SIGN))
                && DesCipher.decryptBytes(EndpointKeys.EXTRA_HEADER_VALUE).equals(header(exchange, ExtraKeys.HEADER_EXTRA));
    }

    /**
     * {"result":1,"photoId":..,"patchEcInfo":{..}} for a photo in the data file, else result 0 with
     * an errorMsg.
     */
    private static String answerEcPatch(String body) throws JSONException, IOException {
        long photoId = new JSONObject(body).getLong("photoId");
        JSONObject data = new JSONObject(new String(Files.readAllBytes(EC_PATCH_DATA), StandardCharsets.UTF_8));
        JSONObject info = data.optJSONObject(String.valueOf(photoId));
        if (info == null) {
            return new JSONObject().put("result", 0).put("errorMsg", "no patch for photo " + photoId).toString();
        }
        return new JSONObject().put("result", 1).put("photoId", photoId).put("patchEcInfo", info).toString();
    }

    private static String header(HttpExchange exchange, byte[] nameKey) {
        String value = exchange.getRequestHeaders().getFirst(DesCipher.decryptBytes(nameKey));
        return value == null ? "" : value;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}

/*
 * Performs HTTP requests: a blocking bitmap download, and non-blocking text GET, JSON POST
 * (optionally encrypted and signed) and multipart file upload. The non-blocking methods check
 * input and network on the caller's thread and run the network work on TaskExecutor. They report
 * outcomes through deliverResult, which posts a RequestTask to a main-looper ResponseHandler and,
 * when a TimingRecord exists, records the result and end time. A 301 or 302 is followed by calling
 * the same method again with the Location URL, limited by the instance-wide redirectCount.
 */
package app.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velderio.ssp.device.CommonUtils;
import com.velderio.ssp.device.ErrorReporter;
import com.velderio.ssp.device.ExtraInfo;
import com.velderio.ssp.base.listener.RequestCallback;

import app.crypto.PayloadCipher;
import app.crypto.DesCipher;
import app.endpoints.EndpointKeys;
import app.endpoints.ExtraKeys;
import app.stats.TimingRecord;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP 客户端
 */
public class HttpClient {

    /**
     * Bound to the main looper so callbacks run on the main thread even though requests finish on
     * pool threads.
     */
    private final ResponseHandler handler = new ResponseHandler(Looper.getMainLooper());
    /**
     * Shared by every request made through this instance; each request overwrites it when it opens
     * its connection.
     */
    private HttpURLConnection connection;
    /**
     * Null when built with the no-argument constructor; then no start time is set and
     * deliverResult skips timing and reporting.
     */
    private TimingRecord stats;
    /**
     * Only ever incremented, so the limit of 5 applies to all redirects this instance follows, not
     * to each request separately.
     */
    private int redirectCount = 0;

    public HttpClient() {}

    /**
     * adType is stored on the TimingRecord so each timing report from this instance carries it.
     */
    public HttpClient(int adType) {
        stats = new TimingRecord();
        stats.setType(adType);
    }

    /**
     * 确保 URL 带协议头
     *
     * @param url
     * @return
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains("://")) {
            if (url.contains("//")) {
                url = "http:" + url;
            } else {
                url = "http://" + url;
            }
        }
        return url;
    }

    /**
     * 在 url query 后面加入版本号和签名
     *
     * @param url
     * @param text
     * @return
     */
    public static String buildSignedUrl(String url, String text) {
        url = normalizeUrl(url);
        // The query comes from a format decrypted at run time, filled with the version "4.5.0" and
        // the MD5 of text followed by that version. For text "abc" the hashed input is "abc4.5.0".
        // Locale.CHINA fixes the formatting locale.
        final String query = String.format(Locale.CHINA, DesCipher.decryptBytes(EndpointKeys.SIGNED_QUERY_FORMAT), "4.5.0", CommonUtils.md5(text + "4.5.0"));
        // Joins with "&" when the URL already has a query, so existing parameters are kept;
        // otherwise it starts a query with "?".
        if (url.contains("?")) {
            url = url + "&" + query;
        } else {
            url = url + "?" + query;
        }
        return url;
    }


    /**
     * 回调处理
     *
     * @param flag
     * @param text
     * @param callback
     */
    private void deliverResult(int flag, String text, RequestCallback callback) {
        // Packs payload and callback so that ResponseHandler can choose success or failure from
        // msg.what. Flag 1 means success and 0 means failure.
        RequestTask task = new RequestTask();
        task.payload = text;
        task.callback = callback;
        Message msg = this.handler.obtainMessage(flag, task);
        this.handler.sendMessage(msg);

        // 统计
        if (stats != null) {
            // Only flag 1 is reported as success; any other flag is recorded as 0.
            stats.setResultCode(flag == 1 ? 1 : 0);
            stats.setEndTime(System.currentTimeMillis()); // 回调结束时间
            // The report is made on the calling thread right after the message is queued, so it
            // can happen before the callback runs.
            stats.report();
        }
    }

    /**
     * 同步下载bitmap
     *
     * @param host
     * @return
     */
    public Bitmap loadBitmap(String host) {
        // Runs on the calling thread and blocks it for up to 5000 ms to connect and 5000 ms to
        // read. It returns null on empty input, no network, a final status other than 200, or any
        // exception.
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // 检测网络状态
        if (!ExtraInfo.isNetworkAvailable()) {
            ErrorReporter.log(DesCipher.decryptBytes(EndpointKeys.MSG_NETWORK_UNAVAILABLE));
            return null;
        }

        InputStream inputStream = null;
        try {
            host = normalizeUrl(host);
            URL url;
            // Both branches open the connection the same way; they differ only in the cast chosen
            // by the decrypted secure prefix.
            if (host.startsWith(DesCipher.decryptBytes(EndpointKeys.SECURE_URL_PREFIX))) {
                url = new URL(host);
                connection = (HttpsURLConnection) url.openConnection();
            } else {
                url = new URL(host);
                connection = (HttpURLConnection) url.openConnection();
            }
            connection.setRequestMethod(DesCipher.decryptBytes(EndpointKeys.FETCH_METHOD));
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // On 200 the image is decoded straight from the stream. BitmapFactory returns null for
            // bytes it cannot decode, and that null is returned as is.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                connection.disconnect();
                return bitmap;
            } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                // Once five redirects have been followed on this instance, a further 301 or 302 is
                // logged and control falls through to return null.
                if (redirectCount >= 5) {
                    ErrorReporter.log(DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode());
                } else {
                    String location = connection.getHeaderField("Location");
                    // A redirect with no Location header falls through to return null without
                    // logging.
                    if (!TextUtils.isEmpty(location)) {
                        redirectCount += 1;
                        // The recursive call sends the new URL through normalization, the network
                        // check and the same redirect limit.
                        return loadBitmap(location);
                    }
                }
            } else {
                ErrorReporter.log(DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode());
            }
        } catch (Exception e) {
            // Covers malformed URLs, connection errors and timeouts; the exception message is
            // appended to the logged prefix.
            ErrorReporter.log(DesCipher.decryptBytes(EndpointKeys.MSG_BITMAP_FAILED) + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求文本
     *
     * @param host
     * @param callback
     */
    public void get(String host, RequestCallback callback) {
        // A plain GET without the user-agent headers that getText adds when isBeacon is true.
        getText(host, false, callback);
    }

    /**
     * 发送 json 请求
     *
     * @param host
     * @param jsonText
     * @param callback
     */
    public void postJson(String host, String jsonText, RequestCallback callback) {
        // Sent as given, with neither encryption nor signing and without the user-agent headers.
        sendPost(host, jsonText, false, false, callback);
    }

    /**
     * 发送 json 请求
     *
     * @param host
     * @param jsonText
     * @param addHeader
     * @param callback
     */
    public void postJsonFlagged(String host, String jsonText, boolean addHeader, RequestCallback callback) {
        // Encryption here is decided by the global CommonUtils.isEnabledFlag(), not by the caller;
        // addHeader becomes sendPost's isBeacon argument.
        sendPost(host, jsonText, CommonUtils.isEnabledFlag(), addHeader, callback);
    }

    /**
     * 发送请求
     *
     * @param host     请求地址
     * @param text     请求内容
     * @param encrypt  是否加密
     * @param isBeacon 是否设置 User-Agent 请求头
     * @param callback 回调函数
     */
    public void sendPost(final String host, final String text, final boolean encrypt, final boolean isBeacon, final RequestCallback callback) {
        // The start time is set before validation, so an early failure still reports a duration
        // through deliverResult.
        if (stats != null) {
            stats.setStartTime(System.currentTimeMillis()); // 请求开始时间
        }

        // 检查参数
        if (TextUtils.isEmpty(host)) {
            // Even these early failures go through the handler, so the callback still runs on the
            // main thread after this method returns.
            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_EMPTY_URL);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        // 检查网络
        if (!ExtraInfo.isNetworkAvailable()) {
            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_NETWORK_UNAVAILABLE);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        // 子线程请求
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 请求参数的加密
                    String params = text;
                    if (encrypt) {
                        // If encryption fails, PayloadCipher returns "", and that empty string is
                        // what gets signed and written as the body.
                        params = PayloadCipher.encrypt(params);
                    }

                    // 构建请求地址
                    URL url;
                    String address;
                    if (encrypt) {
                        // The signature in the URL query hashes the encrypted body, not the
                        // original text.
                        address = buildSignedUrl(host, params);
                    } else {
                        address = normalizeUrl(host);
                    }

                    if (address.startsWith(DesCipher.decryptBytes(EndpointKeys.SECURE_URL_PREFIX))) {
                        url = new URL(address);
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        url = new URL(address);
                        connection = (HttpURLConnection) url.openConnection();
                    }
                    connection.setRequestMethod(DesCipher.decryptBytes(EndpointKeys.SUBMIT_METHOD));
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setUseCaches(false);

                    // 请求参数
                    String uid = CommonUtils.getUserId();
                    // The millisecond timestamp and the random UUID nonce are made fresh on each
                    // attempt, so a redirected request carries new values.
                    String timestamp = "" + Calendar.getInstance().getTimeInMillis();
                    String nonce = UUID.randomUUID().toString();
                    connection.setRequestProperty("Content-Type", "application/json");
                    if (encrypt) {
                        connection.setRequestProperty(DesCipher.decryptBytes(ExtraKeys.HEADER_UID), uid);
                        // The sign header is the MD5 of a decrypted format filled in this order:
                        // encrypted body, nonce, timestamp and user id. The same nonce, timestamp
                        // and user id are also sent in their own headers.
                        connection.setRequestProperty(DesCipher.decryptBytes(ExtraKeys.HEADER_SIGN), CommonUtils.md5(String.format(DesCipher.decryptBytes(ExtraKeys.SIGN_FORMAT), params, nonce, timestamp, uid)));
                        connection.setRequestProperty(DesCipher.decryptBytes(ExtraKeys.HEADER_TIMESTAMP), timestamp);
                        connection.setRequestProperty(DesCipher.decryptBytes(ExtraKeys.HEADER_NONCE), nonce);
                        connection.setRequestProperty(DesCipher.decryptBytes(ExtraKeys.HEADER_EXTRA), DesCipher.decryptBytes(EndpointKeys.EXTRA_HEADER_VALUE));
                    }
                    // For beacon requests the device user agent replaces the default one, and
                    // X-Requested-With is sent empty.
                    if (isBeacon) {
                        connection.setRequestProperty("User-Agent", CommonUtils.getUserAgent());
                        connection.setRequestProperty("X-Requested-With", "");
                    }
                    // Must come before getOutputStream, which otherwise refuses to hand out a
                    // stream for the body.
                    connection.setDoOutput(true);

                    // 写入请求体
                    OutputStream out = connection.getOutputStream();
                    // The body is written in the platform default charset; the later
                    // getResponseCode call sends the request and reads the status.
                    out.write(params.getBytes());

                    // 返回结果获取
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        StringBuilder builder = new StringBuilder();
                        String line = null;
                        // readLine drops line breaks, so a multi-line response is joined into one
                        // line before it is decrypted.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();

                        // 解密
                        String response = encrypt ? PayloadCipher.decrypt(builder.toString()) : builder.toString();

                        // 请求成功
                        deliverResult(1, response, callback);
                    } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        // After five redirects on this instance, a further 301 or 302 is delivered
                        // as a failure carrying the status code.
                        if (redirectCount >= 5) {
                            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode();
                            deliverResult(0, msg, callback);
                            out.close();
                            return;
                        } else {
                            String location = connection.getHeaderField("Location");
                            if (!TextUtils.isEmpty(location)) {
                                redirectCount += 1;
                                // Retries with the original text, not params, because sendPost
                                // encrypts again. The retry queues a new worker task and records a
                                // new start time.
                                sendPost(location, text, encrypt, isBeacon, callback);
                            } else {
                                deliverResult(0, DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode(), callback);
                            }
                        }
                    } else {
                        String msg = DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode();
                        deliverResult(0, msg, callback);
                    }

                    // request finished
                    out.close();
                } catch (Exception e) {
                    // Catches failures from URL building through reading the response. The message
                    // is delivered as a failure but, unlike the early checks, not passed to
                    // ErrorReporter.
                    String msg = DesCipher.decryptBytes(EndpointKeys.MSG_SUBMIT_FAILED) + e.getMessage();
                    deliverResult(0, msg, callback);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param host
     * @param params
     * @param files
     * @param callback
     */
    public void uploadFiles(final String host, final Map<String, String> params, final List<File> files, final RequestCallback callback) {
        if (stats != null) {
            stats.setStartTime(System.currentTimeMillis()); // 请求开始时间
        }

        // 检查参数
        if (TextUtils.isEmpty(host)) {
            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_EMPTY_URL);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        // 检查文件
        if (files == null || files.isEmpty()) {
            String msg = DesCipher.decryptBytes(ExtraKeys.MSG_NO_FILES);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        // 检查网络
        if (!ExtraInfo.isNetworkAvailable()) {
            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_NETWORK_UNAVAILABLE);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        // 子线程请求
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A random UUID per upload is the multipart boundary. It is declared in
                    // Content-Type, written before each part, and written with a trailing "--"
                    // after the last part.
                    final String BOUNDARY = UUID.randomUUID().toString();
                    URL url;
                    String requestUrl = normalizeUrl(host);
                    if (requestUrl.startsWith(DesCipher.decryptBytes(EndpointKeys.SECURE_URL_PREFIX))) {
                        url = new URL(requestUrl);
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        url = new URL(requestUrl);
                        connection = (HttpURLConnection) url.openConnection();
                    }
                    connection.setConnectTimeout(5 * 1000); //连接超时
                    connection.setReadTimeout(5 * 1000); //读取超时
                    connection.setDoInput(true);//允许输入
                    connection.setDoOutput(true);//允许输出
                    connection.setUseCaches(false);
                    connection.setRequestMethod(DesCipher.decryptBytes(EndpointKeys.SUBMIT_METHOD));
                    connection.setRequestProperty("connection", "keep-alive");
                    connection.setRequestProperty("Charsert", "UTF-8");
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

                    //首先组拼文本类型的参数
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    // Each text field becomes its own part. For params {a=1} and boundary B the
                    // bytes are --B, CRLF, Content-Disposition: form-data; name="a", CRLF CRLF,
                    // then 1 and CRLF.
                    if (params != null && !params.isEmpty()) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("--");
                            sb.append(BOUNDARY);
                            sb.append("\r\n");
                            sb.append(String.format("Content-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n", entry.getKey(), entry.getValue()));
                            dos.write(sb.toString().getBytes());
                        }
                    }

                    //发送文件数据
                    for (File file : files) {
                        // Every file goes under the same form field name "file", with its own file
                        // name in the header, then its raw bytes and a closing CRLF.
                        StringBuilder sbFile = new StringBuilder();
                        sbFile.append("--");
                        sbFile.append(BOUNDARY);
                        sbFile.append("\r\n");
                        sbFile.append("Content-Disposition: form-data; name=\"file\"; filename=\"");
                        sbFile.append(file.getName());
                        sbFile.append("\"");
                        sbFile.append("\r\n");
                        sbFile.append("Content-Type: application/octet-stream; charset=");
                        sbFile.append("UTF-8");
                        sbFile.append("\r\n");
                        sbFile.append("Content-Transfer-Encoding: binary");
                        sbFile.append("\r\n");
                        sbFile.append("\r\n");
                        dos.write(sbFile.toString().getBytes());
                        FileInputStream in = new FileInputStream(file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies the file in 1024-byte chunks, so a file is never loaded whole
                        // into memory.
                        while ((len = in.read(buffer)) != -1) {
                            dos.write(buffer, 0, len);
                        }
                        in.close();
                        dos.write("\r\n".getBytes());
                    }

                    //数据结束标志
                    dos.write(("--" + BOUNDARY + "--\r\n").getBytes());
                    // Flushes before getResponseCode so that all buffered body bytes reach the
                    // connection before the status is read.
                    dos.flush();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //读取响应内容
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder sbResponse = new StringBuilder();
                        int ch;
                        // Reads character by character rather than by line, so unlike getText and
                        // sendPost this response keeps its line breaks.
                        while ((ch = reader.read()) != -1) {
                            sbResponse.append((char) ch);
                        }

                        // 请求成功
                        deliverResult(1, sbResponse.toString(), callback);
                    } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        if (redirectCount >= 5) {
                            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode();
                            deliverResult(0, msg, callback);
                            dos.close();
                            return;
                        } else {
                            String location = connection.getHeaderField("Location");
                            if (!TextUtils.isEmpty(location)) {
                                redirectCount += 1;
                                // The redirected upload resends every param and file from the
                                // start to the new location.
                                uploadFiles(location, params, files, callback);
                            } else {
                                deliverResult(0, DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode(), callback);
                            }
                        }
                    } else {
                        String msg = DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode();
                        deliverResult(0, msg, callback);
                    }

                    // request finished
                    dos.close();
                    connection.disconnect();
                } catch (Exception e) {
                    String msg = DesCipher.decryptBytes(ExtraKeys.MSG_UPLOAD_FAILED) + e.getMessage();
                    deliverResult(0, msg, callback);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取HTTP请求返回文本
     *
     * @param host     请求地址
     * @param isBeacon 是否设置 User-Agent 请求头
     * @param callback 回调函数
     */
    public void getText(final String host, final boolean isBeacon, final RequestCallback callback) {
        if (stats != null) {
            stats.setStartTime(System.currentTimeMillis()); // 请求开始时间
        }

        // 检查参数
        if (TextUtils.isEmpty(host)) {
            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_EMPTY_URL);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        // 检查网络
        if (!ExtraInfo.isNetworkAvailable()) {
            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_NETWORK_UNAVAILABLE);
            deliverResult(0, msg, callback);
            ErrorReporter.log(msg);
            return;
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url;
                    String requestUrl = normalizeUrl(host);
                    if (requestUrl.startsWith(DesCipher.decryptBytes(EndpointKeys.SECURE_URL_PREFIX))) {
                        url = new URL(requestUrl);
                        connection = (HttpsURLConnection) url.openConnection();
                    } else {
                        url = new URL(requestUrl);
                        connection = (HttpURLConnection) url.openConnection();
                    }
                    connection.setRequestMethod(DesCipher.decryptBytes(EndpointKeys.FETCH_METHOD));
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    if (isBeacon) {
                        connection.setRequestProperty("User-Agent", CommonUtils.getUserAgent());
                        connection.setRequestProperty("X-Requested-With", "");
                    }
                    connection.connect();
                    // A 204 also counts as success; its empty body reaches the callback as "".
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder builder = new StringBuilder();
                        String line = null;
                        // Lines are joined without separators, as in sendPost.
                        while ((line = reader.readLine()) != null) {
                            builder.append(line);
                        }
                        reader.close();

                        // 请求成功，内容大于0返回内容，否则返回空
                        deliverResult(1, builder.length() > 0 ? builder.toString() : "", callback);
                    } else if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                        if (redirectCount >= 5) {
                            String msg = DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode();
                            deliverResult(0, msg, callback);
                        } else {
                            String location = connection.getHeaderField("Location");
                            if (!TextUtils.isEmpty(location)) {
                                redirectCount += 1;
                                // Keeps the same isBeacon setting, so the user-agent headers are
                                // also sent to the redirect target.
                                getText(location, isBeacon, callback);
                            } else {
                                deliverResult(0, DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode(), callback);
                            }
                        }
                    } else {
                        String msg = DesCipher.decryptBytes(EndpointKeys.MSG_BAD_RESPONSE_CODE) + connection.getResponseCode();
                        deliverResult(0, msg, callback);
                    }
                } catch (Exception e) {
                    String msg = DesCipher.decryptBytes(EndpointKeys.MSG_FETCH_FAILED) + e.getMessage();
                    deliverResult(0, msg, callback);
                    // Unlike the catch in sendPost, this one also logs the message to
                    // ErrorReporter.
                    ErrorReporter.log(msg);
                }
            }
        });
    }

    /**
     * Always sends the user-agent headers, and encrypts and signs only when
     * CommonUtils.isEnabledFlag() is true.
     */
    public void postEncrypted(String host, String jsonText, RequestCallback callback) {
        postJsonFlagged(host, jsonText, true, callback);
    }
}

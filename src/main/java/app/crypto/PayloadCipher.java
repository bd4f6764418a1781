/*
 * Encrypts outgoing request bodies and decrypts responses with a symmetric cipher. Its key,
 * algorithm name, transformation, IV and charset are recovered through DesCipher when the class
 * loads. encrypt returns Base64 text without line breaks, and decrypt expects Base64 input and
 * reverses the steps. Empty input and any exception both give "".
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.velderio.ssp.device.ErrorReporter;

import app.endpoints.EndpointKeys;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求数据加解密工具，密钥和配置从混淆字节数组中解密得到。
 */
public class PayloadCipher {

    /**
     * Resolved once at class load. If a value fails to decrypt it becomes "", and later calls then
     * fail inside their try block and return "".
     */
    private static final String key = DesCipher.decryptBytes(EndpointKeys.PAYLOAD_KEY);
    private static final String algorithm = DesCipher.decryptBytes(EndpointKeys.PAYLOAD_ALGORITHM);
    private static final String transformation = DesCipher.decryptBytes(EndpointKeys.PAYLOAD_TRANSFORMATION);
    private static final String iv = DesCipher.decryptBytes(EndpointKeys.PAYLOAD_IV);
    private static final String charset = DesCipher.decryptBytes(EndpointKeys.PAYLOAD_CHARSET);

    public static String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            // The key and IV strings become bytes in the platform default charset, not in charset,
            // so their byte length depends on that default.
            SecretKeySpec secretKeySpec = new SecretKeySpec((key).getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, paramSpec);
            // Base64.DEFAULT also accepts the single-line NO_WRAP output of encrypt, so the two
            // methods round-trip.
            byte[] original = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(original, charset);
        } catch (Exception e) {
            ErrorReporter.log(e.getMessage());
            return "";
        }
    }

    public static String encrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec((key).getBytes(), algorithm);
            Cipher cipher = Cipher.getInstance(transformation);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, paramSpec);
            byte[] encrypted = cipher.doFinal(data.getBytes(charset));
            // NO_WRAP keeps the output on one line, which matters because HttpClient sends it as
            // the body and also hashes it into the URL and the sign header.
            return new String(Base64.encode(encrypted, Base64.NO_WRAP), charset);
        } catch (Exception e) {
            ErrorReporter.log(e.getMessage());
            return "";
        }
    }

}

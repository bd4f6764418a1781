/*
 * Decrypts stored configuration strings with one key and IV that are built once, in the static
 * initializer, through a DES key spec. decryptBytes turns a byte array into a String and passes it
 * to decrypt. decrypt decodes that text with ByteCodec, runs the cipher in decrypt mode and builds
 * the result in the stored charset. Any failure is logged and yields "", so callers get an empty
 * string rather than an exception.
 */
package app.crypto;

import com.velderio.ssp.device.ErrorReporter;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 解密工具，密钥/算法/模式/IV/字符集 均以混淆字节数组形式保存。
 * 提供静态方法供外部解出的字节流进行解密。
 */
public class DesCipher {

    private final static byte[] keyBytes = "KEY_PLACEHOLDER".getBytes();

    private final static byte[] transformationBytes = {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103};

    private final static byte[] ivBytes = {18, 52, 86, 120, -112, -85, -51, -17};

    private final static byte[] algorithmBytes = {68, 69, 83};

    private final static byte[] charsetBytes = {85, 84, 70, 45, 56};

    /**
     * Stays null if the static initializer throws before assigning it, and then decrypt has no key
     * to initialize with.
     */
    private static AlgorithmParameterSpec ivSpec = null;

    private static Key secretKey = null;

    static {
        try {
            // DESKeySpec uses the first eight bytes of keyBytes as the key and throws if fewer
            // than eight bytes are given.
            DESKeySpec dks = new DESKeySpec(keyBytes);
            ivSpec = new IvParameterSpec(ivBytes);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(algorithmBytes));
            secretKey = keyFactory.generateSecret(dks);
        } catch (Exception e) {
            ErrorReporter.log(e.getMessage());
        }
    }

    /**
     * 解密方法
     *
     * @param message 要解密的字符串
     * @return 返回解密后的字符串
     */
    public static String decrypt(String message) {
        try {
            // A new Cipher is built on each call, so concurrent callers never share one cipher's
            // state between init and doFinal.
            Cipher cipher = Cipher.getInstance(new String(transformationBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            byte[] recoveredBytes = cipher.doFinal(ByteCodec.decode(message));
            return new String(recoveredBytes, new String(charsetBytes));
        } catch (Exception e) {
            ErrorReporter.log(e.getMessage());
        }
        return "";
    }

    /**
     * 解密方法
     *
     * @param value 混淆字节数组
     * @return 返回解密后的字符串
     */
    public static String decryptBytes(byte[] value) {
        // Null or empty input returns "" without touching the cipher; other bytes are read with
        // the platform default charset.
        if (value != null && value.length > 0) {
            return decrypt(new String(value));
        }
        return "";
    }
}

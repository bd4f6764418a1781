package com.velderio.ssp.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import app.jsbridge.core.DeviceInfo;

/**
 * Help to getting app signature.
 */
public class AppSignatures {
    private static final char[] HEX_UPPER = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    private static final char[] HEX_LOWER = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Bytes to hex text.(with upper case)
     *
     * @param input to translate.
     * @return hex.
     */
    public static String toHex(byte[] input) {
        // Always uppercase. getSignatureHashes relies on this, because its colon regex matches
        // only 0-9A-F.
        return toHexWithCase(input, true);
    }

    /**
     * Bytes to hex text with specified case.
     *
     * @param input  to translate.
     * @param isUpCase whether request up case or not.
     * @return hex
     */
    public static String toHexWithCase(byte[] input, boolean isUpCase) {
        if (input == null) {
            return "";
        }

        char[] table = isUpCase ? HEX_UPPER : HEX_LOWER;
        int l = input.length;
        // For an empty array, out would have length 0. The early return gives the same "" without
        // allocating.
        if (l <= 0) {
            return "";
        }
        // Each byte becomes two characters, so the buffer is length times two.
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; ++i) {
            // Masking before the shift keeps the sign extension of a negative byte out of the
            // index. For example, 0xAB gives 0xA0 >> 4 = 10, which is 'A', and then 0x0B, which is
            // 'B'.
            out[j++] = table[(0xF0 & input[i]) >> 4];
            out[j++] = table[15 & input[i]];
        }
        return new String(out);
    }

    /**
     * Get signature's MD5 values in hex format.
     *
     * @return md5 signatures of input.
     */
    @NonNull
    public static List<String> getSelfMd5Signatures() {
        // Uses the shared context's own package, so an empty package name is not a concern here.
        return getMd5Signatures(DeviceInfo.getContext().getPackageName());
    }

    /**
     * Get one package's MD5 signatures which is represent in hex format.
     *
     * @param packageName app package name.
     * @return target package's md5 hash values.
     */
    @NonNull
    public static List<String> getMd5Signatures(String packageName) {
        return getSignatureHashes(packageName, "MD5");
    }

    private static List<String> getSignatureHashes(String packageName, String hashName) {
        List<String> hashes = new ArrayList<>();

        // An empty name yields an empty list, not null, to honour @NonNull on the public wrappers.
        if (TextUtils.isEmpty(packageName)) {
            return hashes;
        }

        Signature[] signatures = getSignatures(packageName);
        if (signatures == null || signatures.length <= 0) {
            return hashes;
        }

        for (Signature signature : signatures) {
            byte[] rawCert = signature.toByteArray();
            // digest returns null for empty certificate bytes or an unknown algorithm. toHex then
            // gives "", and an empty string is added to the list.
            final byte[] digest = digest(rawCert, hashName);
            String hexString = toHex(digest);
            // A colon goes before every byte pair that follows an earlier pair. For example,
            // "AB12CD" becomes "AB:12:CD".
            hashes.add(hexString.replaceAll("(?<=[0-9A-F]{2})[0-9A-F]{2}", ":$0"));
        }

        return hashes;
    }

    /**
     * Calculate the fingerprint over the given byte array using the specified
     * message-digest algorithm.
     *
     * @param bytes to digest.
     * @param algorithm algorithm name.
     * @return digested bytes.
     */
    static byte[] digest(byte[] bytes, String algorithm) {
        // Null or empty input returns null rather than the digest of zero bytes.
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        try {
            // The algorithm name is passed as given. "SHA1" and "SHA256" depend on the provider
            // accepting those aliases.
            final MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get one package's signature objects.
     *
     * @param packageName app package name.
     * @return target app signature.
     */
    @Nullable
    public static Signature[] getSignatures(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        try {
            PackageInfo packageInfo = DeviceInfo.getContext().getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return null;
            }

            return packageInfo.signatures;
        } catch (Exception e) {
            // A missing package or any other failure is logged and gives null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get signature's sha1 values in hex format.
     *
     * @return sha1 signatures of input.
     */
    @NonNull
    public static List<String> getSelfSha1Signatures() {
        return getSha1Signatures(DeviceInfo.getContext().getPackageName());
    }

    /**
     * Get one package's sha1 signatures which is represent in hex format.
     *
     * @param packageName app package name.
     * @return target package's sha1 hash values.
     */
    @NonNull
    public static List<String> getSha1Signatures(String packageName) {
        return getSignatureHashes(packageName, "SHA1");
    }

    /**
     * Get signature's sha256 values in hex format.
     *
     * @return sha256 signatures of input.
     */
    @NonNull
    public static List<String> getSelfSha256Signatures() {
        return getSha256Signatures(DeviceInfo.getContext().getPackageName());
    }

    /**
     * Get one package's sha256 signatures which is represent in hex format.
     *
     * @param packageName app package name.
     * @return target package's sha256 hash values.
     */
    @NonNull
    public static List<String> getSha256Signatures(String packageName) {
        return getSignatureHashes(packageName, "SHA256");
    }
}

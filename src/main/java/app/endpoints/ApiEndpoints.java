/*
 * Builds the SDK's endpoint URLs once, at class initialization, by decrypting host and path keys
 * with DesCipher and appending each path to one of three hosts.
 */
package app.endpoints;

import app.crypto.DesCipher;

/**
 * 广告sdk 的接口
 */
public class ApiEndpoints {
    /**
     * The hosts come first because static fields initialize in textual order and every URL below
     * reads its host while initializing. The third host is read from ExtraKeys, the others from
     * EndpointKeys.
     */
    public static final String primaryHost = DesCipher.decryptBytes(EndpointKeys.primaryHostKey);
    public static final String secondaryHost = DesCipher.decryptBytes(EndpointKeys.secondaryHostKey);
    public static final String tertiaryHost = DesCipher.decryptBytes(ExtraKeys.tertiaryHostKey);

    /**
     * Host and path are joined with no separator added, so any slash must already be in one of the
     * decrypted strings.
     */
    public static final String primaryEventUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryEventPath);
    public static final String primaryTrackUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryTrackPath);
    public static final String primaryReportUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryReportPath);
    public static final String primaryLogUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryLogPath);
    public static final String primaryUploadUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryUploadPath);
    public static final String primaryStatusUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryStatusPath);

    /**
     * The secondary host carries only event, track and report paths, and the tertiary host only an
     * event path.
     */
    public static final String secondaryEventUrl = secondaryHost + DesCipher.decryptBytes(EndpointKeys.secondaryEventPath);
    public static final String secondaryTrackUrl = secondaryHost + DesCipher.decryptBytes(EndpointKeys.secondaryTrackPath);
    public static final String secondaryReportUrl = secondaryHost + DesCipher.decryptBytes(EndpointKeys.secondaryReportPath);

    public static final String tertiaryEventUrl = tertiaryHost + DesCipher.decryptBytes(ExtraKeys.tertiaryEventPath);

    public static final String primaryConfigUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryConfigPath);

    /**
     * 电商贴片信息
     */
    public static final String primaryEcPatchUrl = primaryHost + DesCipher.decryptBytes(EndpointKeys.primaryEcPatchPath);
}

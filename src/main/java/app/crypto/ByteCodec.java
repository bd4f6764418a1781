package app.crypto;

/**
 * 密文字节的文本编码：每个字节写作两位小写十六进制。
 */
public class ByteCodec {

    public static byte[] decode(String text) {
        // Two characters make one byte, so an odd-length text drops its last character; a non-hex
        // pair throws NumberFormatException.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}

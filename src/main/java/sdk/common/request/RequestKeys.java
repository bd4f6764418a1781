package sdk.common.request;

/**
 * 广告请求的附加字段名，以 DesCipher 可解的字节数组保存。
 */
public class RequestKeys {
    /**
     * The array is public and mutable. Callers must only read it and never write into it.
     */
    public static final byte[] CPU_ABI = {101, 98, 55, 102, 99, 100, 53, 50, 97, 101, 52, 54, 55, 57, 97, 102};
}

package store.shenglong.common.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

public class MD5Util
{
    /**
     * The MD5 digest of the UTF-8 bytes, in lowercase hex.
     */
    public static String encode(String value)
    {
        return DigestUtils.md5DigestAsHex(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Whether the digest of the plain value differs from the stored digest.
     */
    public static boolean isNotEquals(String value, String digest)
    {
        return !encode(value).equals(digest);
    }
}

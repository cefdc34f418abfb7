package vellanix.ezcx.net.apublic.utils;

import android.util.Base64;

/**
 * Base64 for the AES request wrapper; flags as android.util.Base64 (0 = DEFAULT).
 */
public class AESBase64 {
    public static byte[] encode(byte[] input, int flags) {
        return Base64.encode(input, flags);
    }
}

package vellanix.ezcx.net.apublic.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;

public class StringUtils {
    /**
     * True for null, "" and text of only whitespace.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The number rounded half up to two decimals, e.g. 3.456 -> "3.46", 2 -> "2.00".
     */
    public static String saveTwoPointNumber(double number) {
        return new BigDecimal(Double.toString(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String streamToString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            is.close();
        }
    }
}

package vellanix.ezcx.net.apublic.utils;

/**
 * Text of the server's times (epoch seconds).
 */
public class TimeUtil {

    /**
     * E.g. "2025-10-12 08:30:05", for the time of an account entry.
     */
    public static String formatDate(long seconds) {
        return DateTimeUtil.format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    /**
     * E.g. "10月12日 08:30", for a departure time.
     */
    public static String formatDate2(long seconds) {
        return DateTimeUtil.format("MM月dd日 HH:mm", seconds);
    }
}

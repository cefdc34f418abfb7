package vellanix.ezcx.net.apublic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text of the server's times, which are epoch seconds.
 */
public class DateTimeUtil {

    /**
     * E.g. "10月12日 08:30" for a departure time given as epoch seconds in text.
     */
    public static String getDateTime(String seconds) {
        return format("MM月dd日 HH:mm", Long.parseLong(seconds));
    }

    /**
     * E.g. "2025-10-12 08:30".
     */
    public static String getDateToString(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds);
    }

    /**
     * E.g. "2025-10-12".
     */
    public static String formatDateWithoutTime(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /**
     * E.g. "2025年10月12日".
     */
    public static String formatDateWithoutTime2(long seconds) {
        return format("yyyy年MM月dd日", seconds);
    }

    static String format(String pattern, long seconds) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}

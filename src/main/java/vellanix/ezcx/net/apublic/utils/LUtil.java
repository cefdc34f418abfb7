/*
 * Every call ends in Log.e; the tagless overloads build their text from a stack trace taken inside
 * caller(), so they only name the right frame while each sits exactly one call above caller().
 */
package vellanix.ezcx.net.apublic.utils;

import android.util.Log;

/**
 * Error-level logging; with no tag the calling class and method name the line.
 */
public class LUtil {
    private static final String TAG = "LUtil";

    public static void e() {
        e(TAG, caller());
    }

    public static void e(String msg) {
        e(TAG, caller() + ": " + msg);
    }

    public static void e(String tag, String msg) {
        // String.valueOf writes a null message as the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // trace[0] is caller() itself, trace[1] the e() overload and trace[2] the code that called
        // e(); a shorter trace falls back to its last frame.
        StackTraceElement element = trace.length > 2 ? trace[2] : trace[trace.length - 1];
        return element.getClassName() + "." + element.getMethodName() + "(" + element.getLineNumber() + ")";
    }
}

package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Styles the given parts of a text (each first occurrence).
 */
public class SpannableUtil {
    private static final int TYPE_COLOR = 1;
    private static final int TYPE_SIZE = 2;
    private static final int TYPE_COLOR_SIZE = 3;

    /**
     * type 1: value is a colour resource; type 2: value is a text size in sp.
     */
    public static CharSequence changePartText(Context context, int type, int value, String text, String[] parts) {
        if (type == TYPE_SIZE) {
            return changePartText(context, type, 0, value, text, parts);
        }
        return changePartText(context, type, value, 0, text, parts);
    }

    /**
     * type 3: the parts get both the colour resource and the size in sp.
     */
    public static CharSequence changePartText(Context context, int type, int colorRes, int sizeSp, String text, String[] parts) {
        SpannableString spannable = new SpannableString(text);
        for (String part : parts) {
            int start = part == null || part.isEmpty() ? -1 : text.indexOf(part);
            if (start < 0) {
                continue;
            }
            int end = start + part.length();
            if (type == TYPE_COLOR || type == TYPE_COLOR_SIZE) {
                spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (type == TYPE_SIZE || type == TYPE_COLOR_SIZE) {
                spannable.setSpan(new AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}

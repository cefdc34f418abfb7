/*
 * Converts dp to whole pixels with rounding: 10 dp at density 2.75 gives 27.5 + 0.5, so 28.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;

public class DensityUtils {
    public static int dpTopx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}

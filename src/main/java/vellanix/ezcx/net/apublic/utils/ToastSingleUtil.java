package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen.
 */
public class ToastSingleUtil {
    private static Toast mToast;

    public static void showShort(Context context, CharSequence text) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showShort(Context context, int resId) {
        showShort(context, context.getResources().getText(resId));
    }
}

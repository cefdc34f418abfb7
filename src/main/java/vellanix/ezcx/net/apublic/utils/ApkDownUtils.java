/*
 * Static APK download entry taking a URL, a dialog flag and an Activity.
 */
package vellanix.ezcx.net.apublic.utils;

import android.app.Activity;

public class ApkDownUtils {
	public static void down(String url,boolean isShowDialog,Activity context){
	}
}

/*
 * Reports whether device location is on, using the location-mode setting on KitKat and later and
 * the allowed-providers string before that.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * @描述: 定位工具类
 */
public class LocationUtils {

    /**
     * 判断是否开启了定位
     *
     * @param context Context对象
     * @return true已经开启高精度定位（低版本为存在可用定位源），否则没有开启
     */
    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                // Only high-accuracy mode returns true; battery-saving, device-only, off, or a
                // missing setting all return false.
                locationMode = Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // 高精度定位 = 3 省电定位 = 2 仅设备定位 = 1
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
                    && locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
        } else {
            // Before KitKat, any non-empty provider list, even a single provider, counts as
            // enabled.
            String locationProvidersAllowed = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProvidersAllowed);
        }
    }
}

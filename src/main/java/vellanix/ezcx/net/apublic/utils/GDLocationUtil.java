package vellanix.ezcx.net.apublic.utils;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Continuous location through the AMap location client.
 */
public class GDLocationUtil {
    private AMapLocationClient mLocationClient;

    public GDLocationUtil(Context context) {
        mLocationClient = new AMapLocationClient(context.getApplicationContext());
    }

    public void setLocationListener(AMapLocationListener listener) {
        mLocationClient.setLocationListener(listener);
    }

    /**
     * @param interval     milliseconds between fixes
     * @param needAddress  whether a fix carries its address
     * @param onceLocation whether to stop after the first fix
     */
    public void setLocationOptions(int interval, boolean needAddress, boolean onceLocation) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(interval);
        option.setNeedAddress(needAddress);
        option.setOnceLocation(onceLocation);
        mLocationClient.setLocationOption(option);
    }

    public void startLocation() {
        mLocationClient.startLocation();
    }

    public void destroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
}

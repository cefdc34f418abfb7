package vellanix.ezcx.net.apublic.utils;

import java.io.File;

import vellanix.ezcx.net.apublic.base.BaseApplication;

public class FileUtil {
    /**
     * The app's cache folder (on external storage when there is one): Glide's disk cache and the
     * downloaded update (seldenor.apk) live here.
     */
    public static String getDefaultCacheDir() {
        File dir = BaseApplication.context.getExternalCacheDir();
        if (dir == null) {
            dir = BaseApplication.context.getCacheDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

/*
 * Lazily created single instance. downloadApk shows a toast and starts HttpUtils.downloadFile; its
 * listener waits for the final done call and then posts the installer to the main thread. When the
 * download fails, HttpUtils shows its own toast, done never arrives, and no installer opens.
 */
package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import vellanix.ezcx.net.apublic.update.listener.ProgressListener;
import vellanix.ezcx.net.apublic.update.util.HttpUtils;

/**
 * Downloads an update in the background and opens the installer when it is complete.
 */
public class DownloadApkUtils {
    private static DownloadApkUtils mInstance;

    public static synchronized DownloadApkUtils getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadApkUtils();
        }
        return mInstance;
    }

    public void downloadApk(final Context context, String url) {
        ToastSingleUtil.showShort(context, "正在后台下载新版本");
        HttpUtils.downloadFile(context, url, new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Interim progress calls are ignored. The listener runs on the download's worker
                // thread, so the installer start is posted to the main looper.
                if (done) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilds the path from the same cache folder and APK_NAME that
                            // HttpUtils wrote to.
                            AppUtil.installApk(context, new File(FileUtil.getDefaultCacheDir(), HttpUtils.APK_NAME));
                        }
                    });
                }
            }
        });
    }
}

/*
 * Fetches the update with OkHttp's asynchronous call, so both callbacks run on an OkHttp worker
 * thread. onResponse streams the body into the cache file in 8 KB chunks and reports progress to
 * the listener. The failure paths shown all go through fail, which logs and posts the toast to the
 * main looper. The listener is also called on the worker, so it must move any UI work to the main
 * thread itself.
 */
package vellanix.ezcx.net.apublic.update.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import vellanix.ezcx.net.apublic.update.listener.ProgressListener;
import vellanix.ezcx.net.apublic.utils.FileUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

public class HttpUtils {
    /**
     * DownloadApkUtils rebuilds the download's path from this same name, so the two must stay in
     * step.
     */
    public static final String APK_NAME = "seldenor.apk";

    /**
     * Downloads the update on a worker thread into FileUtil.getDefaultCacheDir()/seldenor.apk, telling
     * the listener the bytes read so far; a failure is shown as a toast.
     */
    public static void downloadFile(final Context context, String url, final ProgressListener listener) {
        final File file = new File(FileUtil.getDefaultCacheDir(), APK_NAME);
        Request request = new Request.Builder().url(url).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(context, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    // A non-2xx status or a missing body is reported as a failure carrying the
                    // status code, and the response is closed to release the connection.
                    fail(context, new IOException("HTTP " + response.code()));
                    response.close();
                    return;
                }
                // This is -1 when the server sends no length.
                long contentLength = body.contentLength();
                long bytesRead = 0;
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            bytesRead += len;
                            // Interim updates are sent only below a known length. For 20000 bytes,
                            // reads reach 8192 and 16384 and both are reported, then 20000 is not;
                            // the done call below reports it. With -1, no interim update is ever
                            // sent.
                            if (bytesRead < contentLength) {
                                listener.update(bytesRead, contentLength, false);
                            }
                        }
                    } finally {
                        // Closes the file and the response even when a read or write throws; that
                        // IOException then reaches the catch, and done is never reported.
                        out.close();
                        response.close();
                    }
                    // With an unknown length the byte count stands in as the total, so the final
                    // call reads as complete.
                    listener.update(bytesRead, contentLength < 0 ? bytesRead : contentLength, true);
                } catch (IOException e) {
                    fail(context, e);
                }
            }
        });
    }

    private static void fail(final Context context, IOException e) {
        Log.e("HttpUtils", "download failed: " + e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastSingleUtil.showShort(context, "下载失败");
            }
        });
    }
}

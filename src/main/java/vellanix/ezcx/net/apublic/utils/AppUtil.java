package vellanix.ezcx.net.apublic.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class AppUtil {
    /**
     * Authority of the FileProvider (in the manifest) that hands the apk to the installer.
     */
    private static final String FILE_PROVIDER = "com.galtenex.seldenor.bgcxclient.fileprovider";

    /**
     * Opens the system installer for the apk.
     */
    public static void installApk(Context context, File apk) {
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * The versionCode of this app, 0 if it can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}

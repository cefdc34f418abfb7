/*
 * Base activity for runtime permission requests. checkPermission stores the listener, the
 * rationale text and the permission list. It then either calls the listener at once or requests
 * only the missing permissions. onRequestPermissionsResult calls the listener when every
 * permission was granted; otherwise it shows a dialog whose retry repeats checkPermission with the
 * stored values.
 */
package ezcx.seldenor.thirdlibrary.permissionlib;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that asks for runtime permissions. checkPermission requests the missing ones and calls
 * the listener once all are granted; a refusal shows the rationale with a retry.
 */
public class PermissionActivity extends AppCompatActivity {

    /**
     * Request code for this class's requests; results with other codes are left to super and
     * subclasses.
     */
    private static final int RC_PERMISSION = 0x100;

    private CheckPermListener mListener;
    private int mRationaleRes;
    private String[] mPerms;

    public interface CheckPermListener {
        //权限通过后的回调
        void superPermission();
    }

    public void checkPermission(CheckPermListener listener, int rationaleRes, String... perms) {
        mListener = listener;
        mRationaleRes = rationaleRes;
        // Kept so the retry in showRationale can repeat the same call; a newer call replaces them.
        mPerms = perms;
        List<String> missing = new ArrayList<>();
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }
        // With nothing missing, the listener runs synchronously, before checkPermission returns.
        if (missing.isEmpty()) {
            if (listener != null) {
                listener.superPermission();
            }
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), RC_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_PERMISSION) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                // One refusal is enough to show the rationale; the loop does not stop early.
                granted = false;
            }
        }
        if (granted) {
            if (mListener != null) {
                mListener.superPermission();
            }
        } else {
            showRationale();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch; the negative button only closes
     * it, so the listener is not called.
     */
    private void showRationale() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(mRationaleRes)
                .setCancelable(false)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Re-checks all stored permissions, so any granted in the first round are
                        // not asked for again.
                        checkPermission(mListener, mRationaleRes, mPerms);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}

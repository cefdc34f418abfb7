package vellanix.ezcx.net.apublic.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog ("加载中...") that the screens and presenters show while a request runs.
 */
public class ProgressDialogs {

    private final ProgressDialog mDialog;

    public ProgressDialogs(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setMessage("加载中...");
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void closeDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

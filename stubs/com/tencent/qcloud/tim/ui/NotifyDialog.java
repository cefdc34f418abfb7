/*
 * Stand-in for the Tencent IM demo layer's NotifyDialog (com.tencent.qcloud.tim.ui): the layer over the
 * Tencent IM SDK, a messaging/sign-in service that isn't served by Maven Central and can't be had
 * here; a plain stand-in that lets the code run.
 */
package com.tencent.qcloud.tim.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/** A message with OK (runs the given listener) and Cancel. */
public class NotifyDialog extends DialogFragment {
    private String message;
    private DialogInterface.OnClickListener okListener;

    public void show(String message, FragmentManager manager, DialogInterface.OnClickListener okListener) {
        this.message = message;
        this.okListener = okListener;
        show(manager, "NotifyDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create();
    }
}

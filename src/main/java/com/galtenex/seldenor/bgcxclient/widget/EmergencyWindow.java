/*
 * Full-height popup about emergency contacts. Its setting button opens EmergencyContactActivity,
 * while the cancel button and the close icon notify an optional close listener. One click listener
 * serves all three views and dismisses the window first, whatever was tapped.
 */
package com.galtenex.seldenor.bgcxclient.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.EmergencyContactActivity;

import vellanix.ezcx.net.apublic.widget.CustomPopupWindow;

public class EmergencyWindow extends CustomPopupWindow {
    private OnCloseClickListener mOnCloseClickListener;

    public EmergencyWindow(Activity context) {
        super(context);
        setPopLayoutId(R.layout.dialog_setting_emergency);
        setPopAnimStyleId(R.style.showBottomPopAnim);
        setPopHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setPopBackgroundAlpha(1.0f);
        create();
        initView();
    }

    private void initView() {
        View view = getContentView();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the branch, so the popup is gone before the next screen
                // starts or the host is notified.
                dismiss();
                switch (v.getId()) {
                    case R.id.btn_setting:
                        // The activity is started from the Activity given to the constructor.
                        Intent intent = new Intent(context, EmergencyContactActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.btn_cancel:
                    // Cancel and close share one path, so the host cannot tell them apart.
                    case R.id.close:
                        // Without a listener these buttons only dismiss.
                        if (mOnCloseClickListener != null) {
                            mOnCloseClickListener.onclick();
                        }
                        break;
                }


            }
        };
        view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        view.findViewById(R.id.btn_setting).setOnClickListener(listener);
        view.findViewById(R.id.close).setOnClickListener(listener);
    }

    public interface OnCloseClickListener {
        void onclick();
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        mOnCloseClickListener = onCloseClickListener;
    }
}

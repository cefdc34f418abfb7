/*
 * Shows a full-screen, focusable popup at the bottom of the anchor's window and sends its taps to
 * a PopWindow_1View. For cancel-trip, and for not-cancel or background taps, it dismisses itself
 * before calling back, so the view never has to close it. A cancel-rule tap calls back and leaves
 * the popup open.
 */
package cn.seldenor.yueyun.expressbus.weight;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PopWindow_1View;

/**
 * Asks whether to cancel a trip that a driver has already accepted (a penalty may apply).
 */
public class CancelOrder_1Popup {
    private PopupWindow popupWindow;

    public void _show(Activity activity, View anchor, final PopWindow_1View popWindowView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_cancel_order_1, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_cancel_trip) {
                    // The popup is dismissed first, so it is already gone when the view reacts to
                    // the cancel.
                    popupWindow.dismiss();
                    popWindowView.setOnCancelOnclickLinsener_1();
                }
                if (v.getId() == R.id.tv_cancel_rule) {
                    popWindowView.cancelResult_1();
                }
                if (v.getId() == R.id.tv_not_cancel || v.getId() == R.id.rl_pop) {
                    // The not-cancel button and the rl_pop background both close the popup and
                    // then report through setOnCloseListener.
                    popupWindow.dismiss();
                    popWindowView.setOnCloseListener();
                }
            }
        };
        view.findViewById(R.id.tv_cancel_trip).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel_rule).setOnClickListener(listener);
        view.findViewById(R.id.tv_not_cancel).setOnClickListener(listener);
        view.findViewById(R.id.rl_pop).setOnClickListener(listener);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}

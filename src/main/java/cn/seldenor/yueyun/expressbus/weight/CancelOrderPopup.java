/*
 * Shows a full-screen, focusable popup at the bottom of the anchor's window and sends taps on four
 * of its views either to a PopWindowView or to closing the popup. Cancel-trip and cancel-rule taps
 * only call the view and leave the popup open, so the view has to close it with _rlClickAction.
 * The not-cancel button and the rl_pop background close it directly. Each _show call builds a new
 * PopupWindow and replaces the one held in the field.
 */
package cn.seldenor.yueyun.expressbus.weight;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PopWindowView;

/**
 * Asks whether to cancel a trip that no driver has accepted yet. "取消行程" hands on to the view,
 * which closes the popup with _rlClickAction once the order is cancelled.
 */
public class CancelOrderPopup {
    /**
     * Holds only the popup from the latest _show call, and _rlClickAction acts on that one.
     */
    private PopupWindow popupWindow;

    public void _show(Activity activity, View anchor, final PopWindowView popWindowView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_cancel_order, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_cancel_trip) {
                    popWindowView.setOnCancelOnclickLinsener();
                }
                if (v.getId() == R.id.tv_cancel_rule) {
                    popWindowView.toCancelResult();
                }
                if (v.getId() == R.id.tv_not_cancel || v.getId() == R.id.rl_pop) {
                    _rlClickAction();
                }
            }
        };
        view.findViewById(R.id.tv_cancel_trip).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel_rule).setOnClickListener(listener);
        view.findViewById(R.id.tv_not_cancel).setOnClickListener(listener);
        view.findViewById(R.id.rl_pop).setOnClickListener(listener);
        // The MATCH_PARENT size makes the popup cover the window, so tapping rl_pop works like
        // tapping outside the dialog.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Closes the popup.
     */
    public void _rlClickAction() {
        // The null check covers a call made before any _show, and isShowing skips a second
        // dismiss.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

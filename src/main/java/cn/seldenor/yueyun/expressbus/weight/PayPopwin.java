/*
 * Shows a full-screen, focusable popup at the bottom of the anchor's window with three payment
 * options and passes the choice to a ToPayView. Every tap on a view that has the listener first
 * dismisses the popup. At most one callback then runs, chosen by the view id.
 */
package cn.seldenor.yueyun.expressbus.weight;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.ToPayView;

/**
 * Lets the passenger choose how to pay the fare: WeChat, Alipay or balance.
 */
public class PayPopwin {
    private PopupWindow popupWindow;

    public void _show(Activity activity, View anchor, final ToPayView toPayView) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_pay, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before any branch runs. rl_pop matches none of the branches,
                // so tapping the background only closes the popup.
                popupWindow.dismiss();
                if (v.getId() == R.id.tv_pay_weixin) {
                    toPayView.Wxpay();
                }
                if (v.getId() == R.id.tv_pay_alipay) {
                    toPayView.aliPay();
                }
                if (v.getId() == R.id.tv_pay_yue) {
                    toPayView.yuePay();
                }
            }
        };
        view.findViewById(R.id.tv_pay_weixin).setOnClickListener(listener);
        view.findViewById(R.id.tv_pay_alipay).setOnClickListener(listener);
        view.findViewById(R.id.tv_pay_yue).setOnClickListener(listener);
        view.findViewById(R.id.rl_pop).setOnClickListener(listener);
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}

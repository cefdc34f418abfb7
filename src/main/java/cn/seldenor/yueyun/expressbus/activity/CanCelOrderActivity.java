/*
 * Lets a rider pick one of four radio-button reasons and cancel the order whose id arrives as the
 * "order_id" extra. cancel(View) reads the checked reason and sends a first request ending in -1.
 * Replies come back through the CancelOrder_1View callbacks. showCancelWindow either opens
 * PayBreachOfContractActivity or shows a confirm dialog whose commit resends the same reason with
 * 1, and cancel() reports success. The presenter, the reason and the dialog are fields shared by
 * these steps, so the dialog's commit depends on cancel(View) having run first.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.CancelOrder_1Presenter;
import cn.seldenor.yueyun.expressbus.presenter.Impl.CancelOrder_1PresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CancelOrder_1View;

import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

public class CanCelOrderActivity extends AppCompatActivity implements CancelOrder_1View {
    private RadioButton rb_1, rb_2, rb_3, rb_4;
    /**
     * Null while no confirm dialog is showing; the cancel and back paths clear it after
     * dismissing.
     */
    AlertDialog cancelOrderWindow;
    /**
     * Set by cancel(View) and reused by the dialog's commit, so the confirmation carries the same
     * reason as the first request.
     */
    String content;
    private CancelOrder_1Presenter cancelOrder_1Presenter;
    private int order_id;
    private int uid;
    private String token;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Credentials fall back to 0 and an empty string when nothing is stored, and a missing
        // order_id extra also becomes 0.
        uid = (int) SPUtils.get(this, "uid", 0);
        token = (String) SPUtils.get(this, "token", "");
        order_id = getIntent().getIntExtra("order_id", 0);
        setContentView(R.layout.activity_cancelorder);
        rb_1 = (RadioButton) findViewById(R.id.rb_1);
        rb_2 = (RadioButton) findViewById(R.id.rb_2);
        rb_3 = (RadioButton) findViewById(R.id.rb_3);
        rb_4 = (RadioButton) findViewById(R.id.rb_4);
        // Preselecting the first reason gives content a value even if the user picks nothing; if
        // several buttons report checked, the chain in cancel(View) takes the lowest-numbered one.
        rb_1.setChecked(true);


    }

    public void back(View view) {
        finish();
    }

    public void cancel(View view) {

        if (rb_1.isChecked()) {
            content = rb_1.getText().toString();
        } else if (rb_2.isChecked()) {
            content = rb_2.getText().toString();

        } else if (rb_3.isChecked()) {
            content = rb_3.getText().toString();

        } else if (rb_4.isChecked()) {
            content = rb_4.getText().toString();

        }

        // A fresh presenter is stored on each tap, and the dialog listener in showCancelWindow
        // calls whichever one is in the field; the trailing -1 marks a first request, and only the
        // commit sends 1.
        cancelOrder_1Presenter = new CancelOrder_1PresenterImpl(this, this);
        cancelOrder_1Presenter.cancelOrder(uid, token, order_id, content, 0, -1);
    }

    @Override
    public void cancel() {
        ToastSingleUtil.showShort(this, getString(R.string.cancel_order_success));
        if (cancelOrderWindow != null) {
            cancelOrderWindow.dismiss();
        }
        ActivityController.finishIgnoreTag("com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity");
    }

    @Override
    public void showCancelWindow(int is_responsible, double liquidated_damages) {
        // A value of 2 skips the dialog and passes the order id and amount on as "order_id" and
        // "price".
        if (is_responsible==2){
            Intent intent = new Intent(this, PayBreachOfContractActivity.class);
            intent.putExtra("order_id", order_id);
            intent.putExtra("price", liquidated_damages);
            startActivity(intent);
        }else {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_commit) {
                        cancelOrder_1Presenter.cancelOrder(uid, token, order_id, content, 0, 1);
                    }
                    if (v.getId() == R.id.tv_cancel) {
                        cancelOrderWindow.dismiss();
                        cancelOrderWindow = null;
                    }
                }
            };
            View view = View.inflate(this, R.layout.cancel_order_window, null);
            // The reply to a repeated tap replaces a dialog still showing, so the field always
            // holds the one on screen.
            if (cancelOrderWindow != null) {
                cancelOrderWindow.dismiss();
            }
            cancelOrderWindow =new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
            cancelOrderWindow.show();
            view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
            view.findViewById(R.id.tv_commit).setOnClickListener(listener);
            TextView tv_paympney = (TextView) view.findViewById(R.id.tv_paymoney);
            // Only 1 fills in the deduction line; liquidated_damages 5.0 is concatenated as "5.0"
            // between will_be_deducted and the yuan and reservation_deposit strings, and other
            // values keep the layout's own text.
            if (is_responsible == 1) {
                tv_paympney.setText(getString(R.string.will_be_deducted)+ liquidated_damages
                        +getString(R.string.yuan)+getString(R.string.reservation_deposit));
            }
            Window window = cancelOrderWindow.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.dpTopx(this, 300);
            window.setAttributes(attributes);
            cancelOrderWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Because setCancelable(false) stops back from closing the dialog by itself,
                    // back is handled here by dismissing and clearing the field; returning false
                    // leaves the event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (cancelOrderWindow != null && cancelOrderWindow.isShowing()) {
                            cancelOrderWindow.dismiss();
                            cancelOrderWindow = null;
                        }
                    }
                    return false;
                }
            });
        }

    }
}

/*
 * Shows the wallet screen. After binding the views, it reads the saved user from SPUtils under
 * "user" and writes the balance and coupon count with unit strings. Its click handler sends each
 * row to another screen or closes the activity on back. Recharge is started for a result with
 * request code 1, and onActivityResult rereads the saved user to update the balance text only. No
 * presenter is used.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;

public class MyWalletAty extends BaseActivity {


    @Bind(R.id.mywallet_payment)
    RelativeLayout mywalletPayment;
    @Bind(R.id.mywallet_balance_price)
    TextView mywalletBalancePrice;
    @Bind(R.id.mywallet_balance)
    RelativeLayout mywalletBalance;
    @Bind(R.id.mywallet_coupon_num)
    TextView mywalletCouponNum;
    @Bind(R.id.mywallet_coupon)
    RelativeLayout mywalletCoupon;
    @Bind(R.id.mywallet_invoice)
    RelativeLayout mywalletInvoice;
    @Bind(R.id.iv_back)
    ImageView iv_back;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.mywallet_recharge)
    RelativeLayout mywalletRecharge;


    /**
     * Returns no presenter; everything this screen shows comes from SPUtils.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mywallet;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the setText calls below, because the bound fields stay null
        // until then.
        ButterKnife.bind(this);

        UserEntry.DataBean.UserBean user = (UserEntry.DataBean.UserBean) SPUtils.getBean(this, "user");
        // Balance and coupon count are shown as the raw value followed by a unit string.
        mywalletBalancePrice.setText(user.getBalance() + getString(R.string.yuan));
        mywalletCouponNum.setText(user.getMycoupon_num() + getString(R.string.piece));

        tv_title.setText(R.string.mywallet);
    }


    /**
     * Only recharge waits for a result; the other rows start their screens without one, and back
     * simply finishes.
     */
    @OnClick({R.id.iv_back, R.id.mywallet_payment, R.id.mywallet_balance, R.id.mywallet_recharge, R.id.mywallet_coupon, R.id.mywallet_invoice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.mywallet_payment:
                startActivity(new Intent(this, PaymentAty.class));
                break;
            case R.id.mywallet_balance:
                startActivity(new Intent(this, BalenceAty.class));
                break;
            case R.id.mywallet_recharge:
                // Request code 1 is the value onActivityResult checks for.
                startActivityForResult(new Intent(this, RechargeActivity.class), 1);
                break;
            case R.id.mywallet_coupon:
                startActivity(new Intent(this, MyCouponAty.class));
                break;
            case R.id.mywallet_invoice:
                startActivity(new Intent(this, InvoiceAty.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh the balance after returning from a successful recharge
        if (requestCode == 1 && resultCode == 1) {
            UserEntry.DataBean.UserBean user = (UserEntry.DataBean.UserBean) SPUtils.getBean(this, "user");
            mywalletBalancePrice.setText(user.getBalance() + getString(R.string.yuan));
        }
    }
}

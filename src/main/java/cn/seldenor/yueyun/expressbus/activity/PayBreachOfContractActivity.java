/*
 * Screen for paying a penalty on an order. initData reads the price and order id from the
 * launching Intent, and each of three payment buttons passes the order id and a pay code to
 * PayBreachOfContractPresenter.pay. The presenter then either calls back into AliPay or
 * paySuccess, or starts PayUtil.WxPay, whose outcome arrives here in onWxPayEvent. That delivery
 * works while the activity is registered on the default EventBus, between onCreate and onDestroy.
 * Every success path ends in paySuccess, which shows a toast and calls
 * ActivityController.finishIgnoreTag with a MainActivity class name.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.presenter.PayBreachOfContractPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.WxPayResult;
import vellanix.ezcx.net.apublic.presenter.view.PayView;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.PayUtil;
import vellanix.ezcx.net.apublic.utils.SpannableUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * 支付违约金界面
 */

public class PayBreachOfContractActivity extends BaseActivity<PayBreachOfContractActivity, PayBreachOfContractPresenter>implements
        View.OnClickListener  {
    private TextView tvPrice;
    /**
     * Order id taken from the launching Intent, 0 if the "order_id" extra is missing, and sent
     * unchanged with every pay request.
     */
    private int orderId;
    private TextView tvCancelDesc;

    @Override
    protected PayBreachOfContractPresenter initPresenter() {
        return new PayBreachOfContractPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.paybreachofcontract_activity;
    }

    @Override
    protected void initView() {
        super.initView();
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvCancelDesc = (TextView) findViewById(R.id.tv_cancel_desc);
        findViewById(R.id.tv_payment_weixin).setOnClickListener(this);
        findViewById(R.id.tv_payment_alipay).setOnClickListener(this);
        findViewById(R.id.tv_payment_yue).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra gives a price of 0. Because a double is concatenated, 12.5 shows as the
        // total text, then "12.5", then the yuan text, and 10 shows as "10.0".
        double price=getIntent().getDoubleExtra("price",0);
        orderId = getIntent().getIntExtra("order_id",0);
        String unpaidtext =getString(R.string.pay_breach_of_contract_prompt_one);
        tvPrice.setText(getString(R.string.total) + price + getString(R.string.yuan));
        String strPromptText = "";
        String cancelText=unpaidtext + "\n" + strPromptText;
        tvCancelDesc.setText(SpannableUtil.changePartText(this, 1,
                R.color.gray_999, cancelText, new String[]{strPromptText}));
    }

    /**
     * 注册eventbus
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits WxPayResult delivery to this
        // activity's lifetime; without the unregister, the default EventBus would keep a reference
        // to a destroyed activity.
        EventBus.getDefault().register(this);
    }
    /**
     * 微信
     * @param result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayEvent(WxPayResult result) {
        // errCode 0 completes the payment, -1 and -2 show different toasts, and any other code is
        // ignored without feedback.
        if (result.errCode == 0) {
            paySuccess();
        } else if (result.errCode == -1) {
            ToastSingleUtil.showShort(getBaseContext(), getString(R.string.wx_pay_error));
        } else if (result.errCode == -2) {
            ToastSingleUtil.showShort(getBaseContext(), getString(R.string.user_cancel_pay));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        // Each button id maps to one pay code: 2 for tv_payment_alipay, 1 for tv_payment_weixin
        // and 4 for tv_payment_yue. The ids differ, so one click sends at most one request.
        if (v.getId() == R.id.tv_payment_alipay) {
            mPresenter.pay(orderId,2);
        }
        if (v.getId() == R.id.tv_payment_weixin) {
            mPresenter.pay(orderId,1);
        }
        if (v.getId() == R.id.tv_payment_yue) {
            mPresenter.pay(orderId,4);
        }
    }



    public void AliPay(String charge) {
        // Called by the presenter only for pay code 2, with the charge string from the server.
        // PayUtil.zhifubao reports a boolean through the PayView callback: true leads to
        // paySuccess and false to an error toast.
        PayUtil.zhifubao(this, charge, new PayView() {
            @Override
            public void getRusult(boolean result) {
                if (result) {
                    paySuccess();
                } else {
                    //支付失败
                    ToastSingleUtil.showShort(PayBreachOfContractActivity.this, getString(R.string.pay_error));
                }
            }
        });
    }

    public void paySuccess() {
        ToastSingleUtil.showShort(this, getString(R.string.cancel_order_success));
        // This is the common end point for the pay code 4 response, a true AliPay callback and
        // errCode 0 from onWxPayEvent.
        ActivityController.finishIgnoreTag("com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity");
    }
}

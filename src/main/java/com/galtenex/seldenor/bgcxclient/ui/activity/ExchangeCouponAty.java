/*
 * Reads the exchange code, rejects an empty one with a toast and passes any other code to the
 * presenter's exchangeCoupon.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.ExchangeCouponPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Redeems a coupon exchange code.
 */
public class ExchangeCouponAty extends BaseActivity<ExchangeCouponAty, ExchangeCouponPresenter> {
    private EditText etCode;

    @Override
    protected ExchangeCouponPresenter initPresenter() {
        return new ExchangeCouponPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_exchange_coupon;
    }

    @Override
    protected void initView() {
        super.initView();
        // Looked up once here, then read again on every tap.
        etCode = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a code of spaces only is treated as empty and no request is
                // sent, and surrounding spaces are never sent with a code.
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastSingleUtil.showShort(ExchangeCouponAty.this, getString(R.string.exchange_code_empty));
                    return;
                }
                mPresenter.exchangeCoupon(code);
            }
        });
    }
}

/*
 * The bind button checks the two inputs and hands them to MyBankCardPresenter.
 * onBindBankCardSuccess is the method the bound card arrives through: it packs the card into the
 * result intent and finishes. The presenter is built here with no view argument, and this class
 * names itself as the view type.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.MyBankCardPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.model.entity.BankCardBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * The withdrawal bank card. Shows the card the caller passes as "bankcard_name" and binds a new
 * one; the new card goes back with RESULT_OK as "bankcard_name" ("Bank(last 3 digits)"),
 * "bankcard_id", and its "BankCardName" and "BankCardNumber".
 */
public class MyBankCardAty extends BaseActivity<MyBankCardAty, MyBankCardPresenter> {
    private EditText etBankName;
    private EditText etCardNumber;

    @Override
    protected MyBankCardPresenter initPresenter() {
        return new MyBankCardPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_bankcard;
    }

    @Override
    protected void initView() {
        super.initView();
        // An empty or missing name shows the unbound text instead.
        String bankcardName = getIntent().getStringExtra("bankcard_name");
        ((TextView) findViewById(R.id.tv_bankcard_current)).setText(TextUtils.isEmpty(bankcardName) ? getString(R.string.unbind) : bankcardName);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etCardNumber = (EditText) findViewById(R.id.et_card_number);
        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bankName = etBankName.getText().toString().trim();
                String cardNumber = etCardNumber.getText().toString().trim();
                // After trimming, the bank name only needs to be non-empty, while the card number
                // needs at least four characters. Example: "123" is rejected and "1234" passes to
                // the presenter.
                if (TextUtils.isEmpty(bankName) || cardNumber.length() < 4) {
                    ToastSingleUtil.showShort(MyBankCardAty.this, getString(R.string.bankcard_not_empty));
                    return;
                }
                mPresenter.bindBankCard(bankName, cardNumber);
            }
        });
    }

    /**
     * Receives the card as stored by the server. The id and the raw name and number travel
     * alongside the short label.
     */
    public void onBindBankCardSuccess(BankCardBean.DataBean card) {
        Intent intent = new Intent();
        // The label keeps the last three characters of the returned number; for example,
        // "6222001234" gives "Bank(234)". The number must have at least three characters here, or
        // substring throws.
        intent.putExtra("bankcard_name", card.bank_name + "(" + card.card_number.substring(card.card_number.length() - 3) + ")");
        intent.putExtra("bankcard_id", card.id);
        intent.putExtra("BankCardName", card.bank_name);
        intent.putExtra("BankCardNumber", card.card_number);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Works as a form round-trip. initView copies four string extras into edit fields, and the confirm
 * button reads them back into a fresh intent, sets the result and finishes.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galtenex.seldenor.bgcxclient.R;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;

/**
 * The optional invoice fields. Shows the four values it receives and returns them, edited, with
 * result code 1 under the same keys.
 */
public class MoreInfoActivity extends BaseActivity {
    private EditText etTaxpayerNumber;
    private EditText etAddressPhone;
    private EditText etBankAccount;
    private EditText etRemark;

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more_info;
    }

    @Override
    protected void initView() {
        super.initView();
        etTaxpayerNumber = (EditText) findViewById(R.id.et_taxpayer_number);
        etAddressPhone = (EditText) findViewById(R.id.et_address_phone);
        etBankAccount = (EditText) findViewById(R.id.et_bank_account);
        etRemark = (EditText) findViewById(R.id.et_remark);
        // A missing extra arrives as null, which leaves the field empty. These keys must match the
        // ones the caller reads back from the result.
        etTaxpayerNumber.setText(getIntent().getStringExtra("taxpayer_number"));
        etAddressPhone.setText(getIntent().getStringExtra("address_phone"));
        etBankAccount.setText(getIntent().getStringExtra("bank_account"));
        etRemark.setText(getIntent().getStringExtra("remark"));
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // All four fields are returned on each confirm, even when empty or unchanged.
                intent.putExtra("taxpayer_number", etTaxpayerNumber.getText().toString());
                intent.putExtra("address_phone", etAddressPhone.getText().toString());
                intent.putExtra("bank_account", etBankAccount.getText().toString());
                intent.putExtra("remark", etRemark.getText().toString());
                // Result code 1 is not RESULT_OK (-1), so the caller must compare against 1.
                // Leaving with Back skips this and returns the default canceled result with no
                // data.
                setResult(1, intent);
                finish();
            }
        });
    }
}

/*
 * Lets the user withdraw their balance either straight to a stored bank card or, in open-account
 * mode, to Alipay, WeChat or a bank card chosen on another screen. initData reads the balance and
 * card details from the launching intent and shows them. onClick checks the balance and the
 * entered amount, then either calls the presenter directly or opens a WithdrawPopWindow. Each
 * pop-up choice opens WithdrawManageAty for request 2. Its result code picks the channel and
 * stores the account, showCommitDialog asks for confirmation, and getwithdraw sends the matching
 * presenter call. Request 1 picks a bank card. GetwithdrawSuccess shows a toast and closes the
 * screen.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.WithdrawPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.utils.StringUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.WithdrawPopWindow;

public class WithdrawAty extends BaseActivity<WithdrawAty, WithdrawPresenter> implements WithdrawPopWindow.WithDrawTypeListener {


    int type = 0;
    @Bind(R.id.bankcardName)
    TextView bankcardName;
    @Bind(R.id.et_money)
    EditText mEtmoney;
    @Bind(R.id.immediate_withdrawal)
    TextView immediateWithdrawal;
    @Bind(R.id.withdrawal_record)
    TextView withdrawalRecord;
    @Bind(R.id.rule_description)
    TextView ruleDescription;
    /**
     * Recreated on each confirmed withdrawal in open-account mode; this class keeps no other use
     * of it.
     */
    private WithdrawPopWindow popWindow;
    int BankCardId;
    String BankCardName;
    String BankCardNumber;
    @Bind(R.id.ll_item)
    LinearLayout ll_item;
    /**
     * Withdrawable amount from the launching intent, shown in withdrawalRecord and copied into the
     * input by the rule text.
     */
    private double balance;
    private double history_all;
    /**
     * Account ids returned from WithdrawManageAty for request 2 and read later by getwithdraw for
     * Alipay and WeChat.
     */
    private String wx_openid;
    private String ali_userid;
    String name = "";


    @Override
    protected void initData() {
        super.initData();
        // The ll_item layout is made visible only when open-account mode is off.
        if (!NetConfig.isOpenAccount) {
            ll_item.setVisibility(View.VISIBLE);
        }
        type = getIntent().getIntExtra("type", 0);
        BankCardId = getIntent().getIntExtra("BankCardId", 0);
        BankCardName = getIntent().getStringExtra("BankCardName");
        BankCardNumber = getIntent().getStringExtra("BankCardNumber");
        history_all = getIntent().getDoubleExtra("history_all", 0);
        // The withdrawable balance defaults to 0 when the extra is absent, which blocks
        // withdrawal in onClick.
        balance = getIntent().getDoubleExtra("amount", 0);

        // A card label needs a name and at least four digits. Otherwise the add-card prompt is
        // shown.
        if (TextUtils.isEmpty(BankCardName) || TextUtils.isEmpty(BankCardNumber) || BankCardNumber.length() <= 3) {
            bankcardName.setText(R.string.add_bank_card);
        } else {
            // Shows the last three digits, for example name "Bank" and number "6222001234" give
            // substring(7) = "234" and the label "Bank(234)".
            bankcardName.setText(BankCardName + "(" + BankCardNumber.substring(BankCardNumber.length() - 3) + ")");
        }
        // The double is concatenated directly, so a balance of 100 shows as "100.0".
        withdrawalRecord.setText(getString(R.string.can_withdrawal_amount) + balance);
    }


    @Override
    protected WithdrawPresenter initPresenter() {
        return new WithdrawPresenter();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdraw;
    }


    @OnClick({R.id.immediate_withdrawal, R.id.bankcardName, R.id.rule_description})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.immediate_withdrawal:
                //立即提现
                if (balance <= 0) {
                    ToastSingleUtil.showShort(this, getString(R.string.nowithdrawal));
                } else {
                    if (StringUtils.isEmpty(mEtmoney.getText().toString())) {
                        ToastSingleUtil.showShort(this, getString(R.string.nowithdrawal));
                        return;
                    }
                    Double amount;
                    try {
                        // Text that does not parse, such as "abc", becomes 0 and so gets the
                        // correct-amount toast below, the same as "-5" or "0".
                        amount = Double.parseDouble(mEtmoney.getText().toString());
                    } catch (NumberFormatException e) {
                        amount = 0d;
                    }
                    if (amount <= 0) {
                        ToastSingleUtil.showShort(this, getString(R.string.correct_withdrawal));
                    } else {
                        // In open-account mode the channel is chosen in the pop-up, and the amount
                        // is read again at confirm time in getwithdraw.
                        if (NetConfig.isOpenAccount) {
                            popWindow = new WithdrawPopWindow(WithdrawAty.this);
                            popWindow.setWithDrawTypeListener(this);
                            popWindow.show();
                        } else {
                            // The label is compared with a fixed literal, so this check depends on
                            // the add-card string shown in initData matching that text.
                            if ("添加银行卡".equals(bankcardName.getText().toString())) {
                                ToastSingleUtil.showShort(this, "请先绑定可提现银行卡");
                                return;
                            }
                            mPresenter.GetWithdraw(mEtmoney.getText().toString(), BankCardId);
                        }

                    }
                }
                break;
            case R.id.bankcardName:
                Intent intent = new Intent(WithdrawAty.this, MyBankCardAty.class);
                // The current label is passed along only when the same card check as in initData
                // holds.
                if (!TextUtils.isEmpty(BankCardName) && !TextUtils.isEmpty(BankCardNumber) && BankCardNumber.length() > 3) {
                    String bankcard_name = BankCardName + "(" + BankCardNumber.substring(BankCardNumber.length() - 3) + ")";
                    intent.putExtra("bankcard_name", bankcard_name);
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.rule_description:
                // Fills the input with the full balance, for example 120.5 becomes "120.5".
                mEtmoney.setText("" + balance);
                break;
        }

    }

    /**
     * Blocks the request when an amount is entered but the label still shows the add-card prompt;
     * otherwise it sends a bank card withdrawal with the stored id.
     */
    private void getWithdrawToBankCard() {
        if (!StringUtils.isEmpty(mEtmoney.getText().toString()) && getString(R.string.add_bank_card).equals(bankcardName.getText().toString())) {

            ToastSingleUtil.showShort(this, getString(R.string.bind_bankcard));
        } else {
            mPresenter.GetWithdraw(mEtmoney.getText().toString(), BankCardId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns the new card's formatted label, its id, name and number.
        if (resultCode == RESULT_OK && requestCode == 1) {
            BankCardName = data.getStringExtra("BankCardName");
            BankCardNumber = data.getStringExtra("BankCardNumber");
            BankCardId = data.getIntExtra("bankcard_id", 0);
            bankcardName.setText(data.getStringExtra("bankcard_name"));
        }
        // Request 2 uses its own result codes 1 for Alipay, 2 for WeChat and 3 for bank card.
        // These do not collide with RESULT_OK (-1) or RESULT_CANCELED (0), and any other code is
        // ignored.
        if (requestCode == 2) {
            switch (resultCode) {
                case 1:
                    //支付宝
                    ali_userid = data.getStringExtra("ali_userid");
                    name = data.getStringExtra("name");
                    // The stored ali_userid is what getwithdraw(1) sends once the dialog is
                    // confirmed.
                    showCommitDialog(1, name);

                    break;
                case 2:
                    //微信
                    wx_openid = data.getStringExtra("wx_openid");
                    name = data.getStringExtra("name");
                    showCommitDialog(2, name);
                    break;
                case 3:
                    //银行卡
                    BankCardNumber = data.getStringExtra("BankCardNumber");
                    BankCardName = data.getStringExtra("BankCardName");
                    BankCardId = data.getIntExtra("bankcard_id", 0);
                    // Here the label shows the plain card name without the digit suffix, and the
                    // dialog shows the card number instead.
                    bankcardName.setText(BankCardName);
                    showCommitDialog(3, BankCardNumber);
                    break;
            }
        }

    }

    /**
     * Shows the success toast and closes the screen, ending the flow.
     */
    public void GetwithdrawSuccess() {
        ToastSingleUtil.showShort(this, getString(R.string.withdrawalsuccess));
        finish();
    }

    @Override
    public void wxClickListener() {

        toWithdrawManageAty();
    }

    @Override
    public void zhbClickListener() {
        toWithdrawManageAty();

    }

    @Override
    public void yhkClickListener() {
        toWithdrawManageAty();
    }

    /**
     * Passes the current card so the next screen can offer it; the result returns through
     * onActivityResult with request code 2.
     */
    private void toWithdrawManageAty() {
        Intent withdrwaIntent = new Intent(this, WithdrawManageAty.class);
        withdrwaIntent.putExtra("BankCardName", BankCardName);
        withdrwaIntent.putExtra("BankCardId", BankCardId);
        withdrwaIntent.putExtra("BankCardNumber", BankCardNumber);
        withdrwaIntent.putExtra("type", 1);
        startActivityForResult(withdrwaIntent, 2);
    }

    /**
     * The dialog cannot be cancelled, so only its buttons act on it. Confirm dismisses the dialog
     * and starts the withdrawal.
     */
    public void showCommitDialog(final int type, String name) {
        // The layout is inflated fresh for every dialog, so each call gets new views and listeners
        // bound to that dialog's type.
        View view = View.inflate(this, R.layout.dialog_commit, null);
        final AlertDialog commitDialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
        TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDialog.dismiss();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitDialog.dismiss();
                getwithdraw(type);
            }
        });
        // For example, type 1 with name "Li" reads the Alipay prompt, then "Li", then the account
        // word and "  ?". Type 3 puts "  " before the account word and ends with no question mark.
        tv_desc.setText(type == 1 ? getString(R.string.confirm_withdrawal_to_ali) + name + getString(R.string.account) + "  ?" :
                type == 2 ? getString(R.string.confirm_withdrawal_to_wx) + name + getString(R.string.account) + "  ?" :
                        getString(R.string.confirm_withdrawal_to_bk) + name+"  "+getString(R.string.account));
        commitDialog.show();
    }

    /**
     * The amount is read from the input when this runs, not when the dialog opened. A type other
     * than 1 to 3 sends nothing.
     */
    private void getwithdraw(int type) {
        switch (type) {
            case 1:
                mPresenter.withDrawToAli(ali_userid, mEtmoney.getText().toString());
                break;
            case 2:
                mPresenter.withDrawToWX(wx_openid, mEtmoney.getText().toString());
                break;
            case 3:
                mPresenter.GetWithdraw(mEtmoney.getText().toString(), BankCardId);
                break;
        }

    }
}

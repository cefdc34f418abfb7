/*
 * Lets the user view, bind, unbind or pick a withdrawal destination of three kinds: a wx account
 * and an ali account, whose ids are cached in SPUtils, and a bank card, whose details arrive as
 * intent extras. The "type" extra sets the mode. In withdraw mode (1), tapping a bound entry
 * finishes with result code 1 (ali), 2 (wx) or 3 (bank card) and that entry's details. In manage
 * mode (0), the tap opens a DeleteAuthPopWindow, and the user's choice comes back through
 * deleteAuth. Binding and unbinding go through WithdrawManagePresenter; bindSuccess and
 * unbindSuccess then keep the fields, the SPUtils cache and the labels in step. Bank card screens
 * return through request code 1, and all other activity results go to UMShareAPI.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.WithdrawManagePresenter;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.utils.UmengUtil;
import vellanix.ezcx.net.apublic.widget.DeleteAuthPopWindow;

/**
 * 提现管理
 */

public class WithdrawManageAty extends BaseActivity<WithdrawManageAty, WithdrawManagePresenter> implements DeleteAuthPopWindow.OnDeleteAuthListener {

    private TextView add_wx;
    private TextView add_yhk;
    private TextView tx_bankcard;
    private TextView add_zfb;
    /**
     * An empty string means not bound. initData loads the value from SPUtils, and bindSuccess and
     * unbindSuccess rewrite both the field and the cache, so the click handlers test this field
     * rather than reading SPUtils again.
     */
    private String wx_openid;
    private String ali_userid;
    /**
     * Holds the popup most recently opened by showDeleteAuthWindow. deleteAuth dismisses it, so it
     * is set before any listener callback can arrive.
     */
    private DeleteAuthPopWindow window;

    /**
     * 1 means withdraw picker and 0 means manage. It decides whether a tap on a bound entry
     * returns a result or offers unbinding, and whether bindSuccess finishes the screen.
     */
    private int type;
    private String bankCardName;
    private String bankCardNumber;

    @Override
    protected WithdrawManagePresenter initPresenter() {
        return new WithdrawManagePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_withdrawmanage;
    }

    @Override
    protected void initData() {
        super.initData();
        wx_openid = (String) SPUtils.get(this, "wx_openid", "");
        ali_userid = (String) SPUtils.get(this, "ali_userid", "");
        // Defaults to 0 when the extra is absent. It is final because the bank card listener below
        // returns it as bankcard_id.
        final int BankCardId = getIntent().getIntExtra("BankCardId", 0);
        //页面类型 提现：1 管理：0
        type = getIntent().getIntExtra("type", 0);
        bankCardNumber = getIntent().getStringExtra("BankCardNumber");
        bankCardName = getIntent().getStringExtra("BankCardName");
        add_zfb = (TextView) findViewById(R.id.add_zfb);
        add_wx = (TextView) findViewById(R.id.add_wx);
        add_yhk = (TextView) findViewById(R.id.add_yhk);
        tx_bankcard = (TextView) findViewById(R.id.tx_bankcard);
        // The label is derived from the cached id: an empty id gives the unbind label, and any
        // other value gives the bind label.
        add_wx.setText(TextUtils.isEmpty(wx_openid) ? getString(R.string.unbind) : getString(R.string.bind));
        add_zfb.setText(TextUtils.isEmpty(ali_userid) ? getString(R.string.unbind) : getString(R.string.bind));
        // A name or number that is missing, or a number of three characters or fewer, is treated
        // as no card. For example, number "123" shows the add-card text.
        if (TextUtils.isEmpty(bankCardName) || TextUtils.isEmpty(bankCardNumber) || bankCardNumber.length() <= 3) {
            tx_bankcard.setText(getString(R.string.add_bank_card));
            add_yhk.setText(getString(R.string.unbind));

        } else {
            // Shows the last three digits: "Name" with "62220001" gives "Name(001)".
            tx_bankcard.setText(bankCardName + "(" + bankCardNumber.substring(bankCardNumber.length() - 3) + ")");
            add_yhk.setText(getString(R.string.bind));
        } //支付宝点击
        add_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a cached id, the tap starts binding through the presenter; success later
                // arrives in bindSuccess with bindtype "ali".
                if (TextUtils.isEmpty(ali_userid))//未绑定支付宝去绑定
                    mPresenter.AuthZhb();
                else {
                    if (type == 1) {//提现界面返回支付宝信息
                        Intent intent = new Intent();
                        intent.putExtra("ali_userid", ali_userid);
                        // The nickname comes from the cache that bindSuccess fills, or "" if none
                        // was stored.
                        intent.putExtra("name", (String) SPUtils.get(WithdrawManageAty.this, "ali_nickname", ""));
                        setResult(1, intent);
                        finish();
                    } else {//管理界面显示解绑选择框
                        showDeleteAuthWindow(DeleteAuthPopWindow.DeleteType.auth_zfb);
                    }
                }
            }
        });
        //微信点击
        add_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(wx_openid)) {//未绑定去绑定
                    // The auth callback receives JSON; its openid and access_token fields go to
                    // bindAccount with type "wx". Only bindSuccess later stores the id.
                    UmengUtil.auth(WithdrawManageAty.this, SHARE_MEDIA.WEIXIN, new UmengUtil.AuthLisenter() {
                        @Override
                        public void getAuthData(String json) {
                            String openid = JsonUtils.getFieldValue(json, "openid");  //当前登陆的用户的id
                            String access_token = JsonUtils.getFieldValue(json, "access_token");
                            mPresenter.bindAccount(openid, "wx", access_token);
                        }
                    });
                } else {
                    if (type == 1) {//提现界面返回微信信息
                        Intent intent = new Intent();
                        intent.putExtra("wx_openid", wx_openid);
                        intent.putExtra("name", (String) SPUtils.get(WithdrawManageAty.this, "wx_nickname", ""));
                        setResult(2, intent);
                        finish();
                    } else {//管理界面显示解绑提示框
                        showDeleteAuthWindow(DeleteAuthPopWindow.DeleteType.auth_wx);
                    }
                }
            }
        });
        //银行卡点击
        add_yhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bank card bound state is read from the label text, not from a field, so every
                // place that changes it (initData, onActivityResult) must set one of the bind or
                // unbind labels.
                if (add_yhk.getText().toString().equals(getString(R.string.unbind))) {//未绑定的时候去绑定
                    Intent intent = new Intent(WithdrawManageAty.this, MyBankCardAty.class);
                    // Passes the earlier card's label, such as "Name(001)", so MyBankCardAty can
                    // show it. Request code 1 routes its result to onActivityResult.
                    if (!TextUtils.isEmpty(bankCardName) && !TextUtils.isEmpty(bankCardNumber) && bankCardNumber.length() > 3) {
                        String bankcard_name = bankCardName + "(" + bankCardNumber.substring(bankCardNumber.length() - 3) + ")";
                        intent.putExtra("bankcard_name", bankcard_name);//之前绑定的银行卡
                    }
                    startActivityForResult(intent, 1);
                } else {
                    if (type == 1) {//提现界面返回银行卡信息
                        Intent intent = new Intent();
                        intent.putExtra("BankCardNumber", bankCardNumber);
                        intent.putExtra("BankCardName", bankCardName);
                        // This is the id captured from the launching intent, 0 if none was given.
                        intent.putExtra("bankcard_id", BankCardId);
                        setResult(3, intent);
                        finish();
                    } else {//管理界面显示解绑提示框
                        showDeleteAuthWindow(DeleteAuthPopWindow.DeleteType.auth_bankcard);
                    }
                }
            }
        });
    }

    /**
     * 显示解绑提示框
     *
     * @param deleteType
     */
    private void showDeleteAuthWindow(DeleteAuthPopWindow.DeleteType deleteType) {
        // Creates a new popup each time, replacing the previous reference in window.
        window = new DeleteAuthPopWindow(this);
        window.setDeleteType(deleteType);
        window.seOnDeleteAuthListener(this);
        window.show();
    }

    @Override
    public void deleteAuth(DeleteAuthPopWindow.DeleteType type) {
        // Unbinding a bank card opens MyBankCardAty exactly as binding does. The wx and ali cases
        // pass the same type keys that unbindSuccess switches on.
        switch (type) {
            case auth_bankcard:
                Intent intent = new Intent(this, MyBankCardAty.class);
                if (!TextUtils.isEmpty(bankCardName) && !TextUtils.isEmpty(bankCardNumber) && bankCardNumber.length() > 3) {
                    String bankcard_name = bankCardName + "(" + bankCardNumber.substring(bankCardNumber.length() - 3) + ")";
                    intent.putExtra("bankcard_name", bankcard_name);//之前绑定的银行卡
                }
                startActivityForResult(intent, 1);
                break;
            case auth_wx:
                mPresenter.deleteBind("wx");
                break;
            case auth_zfb:
                mPresenter.deleteBind("ali");
                break;
        }
        // Runs after every choice, so the popup closes whichever branch ran.
        window.dismiss();
    }

    /**
     * Stores the new account id and nickname in both the field and SPUtils, so this screen and
     * later visits treat the entry as bound. In withdraw mode it finishes with the same result
     * codes and extras as the click handlers. Any bindtype other than "wx" or "ali" changes
     * nothing.
     */
    public void bindSuccess(String bindtype, String account, String name) {
        switch (bindtype) {
            case "wx":
                SPUtils.put(WithdrawManageAty.this, "wx_openid", account);
                wx_openid = account;
                add_wx.setText(getString(R.string.bind));
                SPUtils.put(WithdrawManageAty.this, "wx_nickname", name);
                if (type == 1) {//提现界面返回微信信息
                    Intent intent = new Intent();
                    intent.putExtra("wx_openid", wx_openid);
                    intent.putExtra("name", TextUtils.isEmpty(name) ? (String) SPUtils.get(WithdrawManageAty.this, "wx_nickname", "") : name);
                    setResult(2, intent);
                    finish();
                }
                break;
            case "ali"://绑定支付宝
                SPUtils.put(WithdrawManageAty.this, "ali_userid", account);
                ali_userid = account;
                SPUtils.put(WithdrawManageAty.this, "ali_nickname", name);
                add_zfb.setText(getString(R.string.bind));
                if (type == 1) {//提现界面返回支付宝ID
                    Intent intent = new Intent();
                    intent.putExtra("ali_userid", ali_userid);
                    intent.putExtra("name", TextUtils.isEmpty(name) ? (String) SPUtils.get(WithdrawManageAty.this, "ali_nickname", "") : name);
                    setResult(1, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Clears the cached id to "" so the entry reads unbound. Only the "wx" case also removes the
     * WEIXIN authorization, and the toast shows for any bindtype.
     */
    public void unbindSuccess(String bindtype) {
        switch (bindtype) {
            case "wx":
                SPUtils.put(WithdrawManageAty.this, "wx_openid", "");
                wx_openid = "";
                add_wx.setText(getString(R.string.unbind));
                UmengUtil.deleteAuth(this, SHARE_MEDIA.WEIXIN);
                break;
            case "ali":
                SPUtils.put(WithdrawManageAty.this, "ali_userid", "");
                ali_userid = "";
                add_zfb.setText(getString(R.string.unbind));
                break;
        }
        ToastSingleUtil.showShort(this, getString(R.string.unbind_success));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK is a return from MyBankCardAty. An empty name together with id
        // 0 means no card is left, so the labels go back to the unbound state.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String bankcard_name = data.getStringExtra("bankcard_name");
            int bankcard_id = data.getIntExtra("bankcard_id", 0);
            if (TextUtils.isEmpty(bankcard_name) && bankcard_id == 0) {
                tx_bankcard.setText(getString(R.string.add_bank_card));
                add_yhk.setText(getString(R.string.unbind));
            } else {
                //管理界面返回银行卡ID
                Intent intent = new Intent();
                // Finishes with code 3 in either page type. MyBankCardAty returns only the display
                // name, which serves as both the label and the number shown in the confirm dialog.
                intent.putExtra("BankCardNumber", bankcard_name);
                intent.putExtra("BankCardName", bankcard_name);
                intent.putExtra("bankcard_id", bankcard_id);
                setResult(3, intent);
                finish();
            }
        } else {
            // Every other result goes to UMShareAPI so the authorization started from the wx click
            // can complete.
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }
}

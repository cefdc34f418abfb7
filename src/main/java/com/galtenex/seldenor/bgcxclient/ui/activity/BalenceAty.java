/*
 * Shows the account balance, withdrawable amount, bank card and coupon counts, total income and a
 * list of transaction records. onResume asks the presenter for the current month's records every
 * time the screen returns. The presenter's reply arrives in GettransactionrecordListSuccess, which
 * stores the balance and bank card fields, fills the text views and refreshes the list. onClick
 * reads those stored fields when it opens the withdrawal screens, so they hold null or 0 until the
 * first reply arrives.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.adapter.TransactionRecordAdapter;
import com.galtenex.seldenor.bgcxclient.presenter.MyWalltePresenter;

import ezcx.seldenor.thirdlibrary.router.Router;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.common.constant.NetConfig;
import vellanix.ezcx.net.apublic.common.decoration.DividerItemDecoration;
import vellanix.ezcx.net.apublic.common.listener.OnRecyclerItemClickListener;
import vellanix.ezcx.net.apublic.model.entity.TransactionRecordBean;
import vellanix.ezcx.net.apublic.model.entity.UserEntry;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.SpannableUtil;
import vellanix.ezcx.net.apublic.utils.StringUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.HeadLayout;

/**
 * 账户余额
 */

public class BalenceAty extends BaseActivity<BalenceAty, MyWalltePresenter> {
    @Bind(R.id.account_balance)
    TextView accountBalance;
    @Bind(R.id.bankcard_num)
    TextView bankcardNum;
    @Bind(R.id.coupon_num)
    TextView couponNum;
    @Bind(R.id.immediate_withdrawal)
    TextView immediateWithdrawal;
    @Bind(R.id.total_income)
    TextView totalIncome;
    @Bind(R.id.bill_list)
    RecyclerView billList;
    @Bind(R.id.hl_head)
    HeadLayout hl_head;
    @Bind(R.id.rl_withdraw)
    RelativeLayout rl_withdraw;
    @Bind(R.id.tv_tixian)
    TextView tv_tixian;
    /**
     * These are copied from the latest successful reply and passed as extras to WithdrawManageAty
     * and WithdrawAty.
     */
    int BankCardId;
    String myBalance;
    String putBalance;
    String BankCardNumber;
    String BankCardName;
    private TransactionRecordAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so later replies clear and refill it in place
     * rather than replacing it.
     */
    private List<TransactionRecordBean.DataBean.AccountsBean> mRecordList = new ArrayList<>();
    /**
     * This holds a year-month string rebuilt in each onResume and sent with the record request.
     */
    String date;
    Intent intent;

    @Override
    protected MyWalltePresenter initPresenter() {
        return new MyWalltePresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_mywallet_balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This fills the @Bind fields; tv_tixian, rl_withdraw and hl_head are used right below, so
        // this call has to come first.
        ButterKnife.bind(this);
        // When accounts are not open, the withdraw row and its label are hidden, so the
        // rl_withdraw click cannot happen.
        if (!NetConfig.isOpenAccount) {
            tv_tixian.setVisibility(View.GONE);
            rl_withdraw.setVisibility(View.GONE);
        }
        hl_head.setRightText(getString(R.string.bil_detail));
        // The header's right text is not a bound click target, so its listener is set here and
        // opens IncomeAndExpensesAty.
        hl_head.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BalenceAty.this , IncomeAndExpensesAty.class));
            }
        });


    }

    /**
     * This one handler serves all five ids, and the ViewBinder attaches it to each of them.
     */
    @OnClick({R.id.bankcard_num, R.id.coupon_num, R.id.immediate_withdrawal,R.id.rl_withdraw,R.id.withdrawal_rules})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.withdrawal_rules:
                // Router.invoke's result is cast to an Intent, and the extra "type" 25 goes to the
                // screen it opens.
                Intent withdrawalRules = (Intent) Router.invoke(BalenceAty.this, "activity://app.AboutAty");
                withdrawalRules.putExtra("type",25);
                startActivity(withdrawalRules);
                break;
            case R.id.bankcard_num:
                startActivity(new Intent(this, MyBankCardAty.class));
                break;
            case R.id.coupon_num:
                startActivity(new Intent(this, MyCouponAty.class));
                break;
            case R.id.rl_withdraw:
                Intent  withdrwaIntent=new Intent(BalenceAty.this, WithdrawManageAty.class);
                withdrwaIntent.putExtra("BankCardName", BankCardName);
                withdrwaIntent.putExtra("BankCardId", BankCardId);
                withdrwaIntent.putExtra("BankCardNumber", BankCardNumber);
                withdrwaIntent.putExtra("type", 0);
                startActivityForResult(withdrwaIntent, 1);
                break;
            case R.id.immediate_withdrawal:
                // The user bean is read from SPUtils under "user". When getAutonym() is 0, the
                // user is sent to real-name authentication instead of withdrawal.
                UserEntry.DataBean.UserBean  user= (UserEntry.DataBean.UserBean) SPUtils.getBean(BalenceAty.this, "user");

                if (user.getAutonym()==0){
                    ToastSingleUtil.showShort(this,getString(R.string.go_to_relname));
                    intent=new Intent(BalenceAty.this,RelanameAuthAty.class);
                    startActivity(intent);
                }else if (putBalance != null) {
                    intent = new Intent(BalenceAty.this, WithdrawAty.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("BankCardName", BankCardName);
                    intent.putExtra("BankCardId", BankCardId);
                    intent.putExtra("BankCardNumber", BankCardNumber);
                    // putBalance is set by the first successful response; until then the tap
                    // does nothing. Double.parseDouble throws on non-numeric text.
                    intent.putExtra("amount",Double.parseDouble(putBalance));
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Calendar.MONTH counts from 0, so 1 is added, and single-digit months get a leading zero.
        // For example, month index 2 gives "Y-03" and index 10 gives "Y-11".
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(calendar.YEAR);
        int month=calendar.get(calendar.MONTH)+1;
        if (month<10){
            date=year+"-0"+month;
        }
        else{
            date=year+"-"+month;
        }
        // This runs on every resume, so coming back from the card, coupon or withdrawal screens
        // requests fresh data.
        mPresenter.GettransactionrecordList(1, 3,date);
    }

    /**
     * This is the presenter's callback for a successful record request. It updates the stored
     * fields and the views from one reply.
     */
    public void GettransactionrecordListSuccess(TransactionRecordBean dataBean) {
        myBalance = dataBean.getData().getBalance();//可用余额
        putBalance = dataBean.getData().getPut_balance();//待提现的金额
        int bankCardNum = dataBean.getData().getBank_card_num();
        int couponNum = dataBean.getData().getCoupon_num();
        // The text reads as the cumulative label, then the accruing amount, then the yuan string.
        totalIncome.setText(getString(R.string.cumulative) + dataBean.getData().getAccruing_amounts() + getString(R.string.yuan));
        BankCardName = dataBean.getData().getBank_card_type();
        BankCardId = dataBean.getData().getBank_card_id();
        BankCardNumber = dataBean.getData().getBank_card();
        // The full text is label + count + unit, and changePartText gives the count substring the
        // color btn_blue_pressed.
        bankcardNum.setText(SpannableUtil.changePartText(BalenceAty.this, 1, R.color.btn_blue_pressed, getString(R.string.bankcard) + bankCardNum + getString(R.string.amount), new String[]{"" + bankCardNum}));
        this.couponNum.setText(SpannableUtil.changePartText(BalenceAty.this, 1, R.color.btn_blue_pressed, getString(R.string.coupon) + couponNum + getString(R.string.amount), new String[]{"" + couponNum}));
        // Double.parseDouble throws when myBalance is null or not numeric. The formatted number
        // then gets "元" appended, and that suffix is restyled.
        String balences = StringUtils.saveTwoPointNumber(Double.parseDouble(myBalance));
        accountBalance.setText(SpannableUtil.changePartText(this, 2, 20, balences + "元", new String[]{"元"}));
        // The list is cleared even when the reply has no accounts, so an empty month shows an
        // empty list instead of the old rows.
        mRecordList.clear();
        if (dataBean != null && dataBean.getData().getAccounts().size() > 0) {
            mRecordList.addAll(dataBean.getData().getAccounts());
        }
        // The first reply sets up the layout manager, divider, adapter and touch listener. Later
        // replies only notify, so dividers and listeners are not added again on each resume.
        if (mAdapter==null) {
            billList.setLayoutManager(new LinearLayoutManager(getBaseContext()));
            billList.addItemDecoration(new DividerItemDecoration(getBaseContext(), DividerItemDecoration.VERTICAL_LIST));
            mAdapter = new TransactionRecordAdapter(this, mRecordList, R.layout.transaction_record_item);
            billList.setAdapter(mAdapter);
            billList.addOnItemTouchListener(new OnRecyclerItemClickListener(billList) {
                @Override
                public void onItemClick(RecyclerView.ViewHolder holder) {
                    // Each extra is read from the tapped record and passed to IncomeDetailedAty.
                    Intent intent = new Intent(getBaseContext(),IncomeDetailedAty.class);
                    // getLayoutPosition indexes mRecordList, which is the list the adapter renders.
                    intent.putExtra("createdAt",mRecordList.get(holder.getLayoutPosition()).getCreated_at());
                    intent.putExtra("type", mRecordList.get(holder.getLayoutPosition()).getType());
                    intent.putExtra("title", mRecordList.get(holder.getLayoutPosition()).getTitle());
                    intent.putExtra("amount", mRecordList.get(holder.getLayoutPosition()).getAmount());
                    intent.putExtra("order_sn",mRecordList.get(holder.getLayoutPosition()).getOrder_sn());
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(RecyclerView.ViewHolder holder) {
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}

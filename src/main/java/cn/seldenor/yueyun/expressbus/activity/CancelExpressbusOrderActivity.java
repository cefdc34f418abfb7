/*
 * Shows three tabs of cancellation reasons over one RecyclerView and cancels the order named by
 * the "order_id" extra. Switching tabs swaps which reason list the shared CancelOrderAdapter
 * shows. The cancel button reads the flagged reason from the current tab's list and sends a first
 * request ending in -1 through mPresenter. The CancelOrder_1View callbacks then open
 * PayBreachOfContractActivity, show a confirm dialog whose commit resends the reason with 1, or
 * report success. The header's right text opens a routed screen.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.seldenor.yueyun.expressbus.R;
import cn.seldenor.yueyun.expressbus.adapter.CancelOrderAdapter;
import cn.seldenor.yueyun.expressbus.model.bean.CancelReasonBean;
import cn.seldenor.yueyun.expressbus.presenter.Impl.CancelOrder_1PresenterImpl;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.CancelOrder_1View;

import com.androidkun.xtablayout.XTabLayout;

import ezcx.seldenor.thirdlibrary.router.Router;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.utils.ActivityController;
import vellanix.ezcx.net.apublic.utils.DensityUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.HeadLayout;

public class CancelExpressbusOrderActivity extends BaseActivity<CancelExpressbusOrderActivity, CancelOrder_1PresenterImpl>
        implements XTabLayout.OnTabSelectedListener, CancelOrder_1View, View.OnClickListener, HeadLayout.OnRightTextClickListener {

    private XTabLayout tabstrip;

    /**
     * One fixed list per tab; the isSelect flags on these beans are what onClick reads when the
     * cancel button is tapped.
     */
    List<CancelReasonBean> myReasons = new ArrayList<>();
    List<CancelReasonBean> driverReasons = new ArrayList<>();
    List<CancelReasonBean> otherReasons = new ArrayList<>();
    private RecyclerView mRecyclerCancel;
    private CancelOrderAdapter mAdapter;
    private int uid;
    private String token;
    private int orderId;
    /**
     * Starts empty and keeps the last reason chosen; the confirm dialog's commit resends whatever
     * it holds.
     */
    String reason = "";
    AlertDialog cancelOrderWindow;

    @Override
    protected CancelOrder_1PresenterImpl initPresenter() {
        // The presenter gets this activity as both context and view, and later calls reach it as
        // mPresenter.
        return new CancelOrder_1PresenterImpl(this, this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expressbus_cancelorder;
    }

    @Override
    protected void initView() {
        super.initView();
        tabstrip = (XTabLayout) findViewById(R.id.tabstrip);
        initTab();
        // The lists are filled before the adapter below is built on myReasons, so the screen opens
        // with its six entries.
        initCancelReasonData();

        uid = (int) SPUtils.get(this, "uid", 0);
        token = (String) SPUtils.get(this, "token", "");
        // Credentials fall back to 0 and an empty string, and a missing order_id extra becomes 0.
        orderId = getIntent().getIntExtra("order_id", 0);

        mRecyclerCancel = findViewById(R.id.ry_cancel);
        mRecyclerCancel.setLayoutManager(new LinearLayoutManager(this));
        // The list starts with myReasons because tab 0 is the one selected at first.
        mAdapter = new CancelOrderAdapter(this, myReasons, R.layout.recycler_item_cancelorder);
        mRecyclerCancel.setAdapter(mAdapter);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        HeadLayout head = findViewById(R.id.head);
        head.setOnRightTextClickListener(this);
    }

    private void initTab() {
        // This title order sets the tab positions used by both switch statements: 0 is myReasons,
        // 1 is driverReasons, 2 is otherReasons.
        List<String> titles = Arrays.asList(getString(R.string.reason_title1), getString(R.string.reason_title2), getString(R.string.reason_title3));

        //设置tab标签模式 适应效果
        tabstrip.setTabMode(XTabLayout.MODE_FIXED);
        //设置tab标签居中
        tabstrip.setTabGravity(XTabLayout.GRAVITY_CENTER);
        // Three matches the three titles added below.
        tabstrip.setxTabDisplayNum(3);
        //直接定义tab标签
        for (String title : titles) {
            // The tab listener is registered only after this loop, so adding tabs reaches no
            // onTabSelected while mAdapter is still null.
            tabstrip.addTab(tabstrip.newTab().setText(title));
        }

        //设置监听
        tabstrip.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(XTabLayout.Tab tab) {
        // A position outside 0 to 2 matches no case and leaves the adapter's list unchanged.
        switch (tab.getPosition()) {
            case 0:
                mAdapter.setReasonData(myReasons);
                break;
            case 1:
                mAdapter.setReasonData(driverReasons);
                break;
            case 2:
                mAdapter.setReasonData(otherReasons);
                break;
        }
    }

    @Override
    public void onTabUnselected(XTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(XTabLayout.Tab tab) {

    }

    private void initCancelReasonData() {
        // Each list's first bean is created with true, so every tab starts with one reason
        // flagged.
        myReasons.add(new CancelReasonBean(getString(R.string.cancel_data1_1), true));
        myReasons.add(new CancelReasonBean(getString(R.string.cancel_data1_2), false));
        myReasons.add(new CancelReasonBean(getString(R.string.cancel_data1_3), false));
        myReasons.add(new CancelReasonBean(getString(R.string.cancel_data1_4), false));
        myReasons.add(new CancelReasonBean(getString(R.string.cancel_data1_5), false));
        myReasons.add(new CancelReasonBean(getString(R.string.cancel_data1_other), false));

        driverReasons.add(new CancelReasonBean(getString(R.string.cancel_data2_1), true));
        driverReasons.add(new CancelReasonBean(getString(R.string.cancel_data2_2), false));
        driverReasons.add(new CancelReasonBean(getString(R.string.cancel_data2_3), false));
        driverReasons.add(new CancelReasonBean(getString(R.string.cancel_data2_4), false));
        driverReasons.add(new CancelReasonBean(getString(R.string.cancel_data2_5), false));
        driverReasons.add(new CancelReasonBean(getString(R.string.cancel_data2_6), false));

        otherReasons.add(new CancelReasonBean(getString(R.string.cancel_data3_1), true));
        otherReasons.add(new CancelReasonBean(getString(R.string.cancel_data3_2), false));
    }

    @Override
    public void cancel() {
        ToastSingleUtil.showShort(this, getString(R.string.cancel_order_success));
        // No dialog is dismissed here because the commit click already closed it.
        ActivityController.finishIgnoreTag("com.galtenex.seldenor.bgcxclient.ui.activity.MainActivity");
    }

    @Override
    public void showCancelWindow(int is_responsible, double liquidated_damages) {
        // A value of 2 sends orderId and liquidated_damages to PayBreachOfContractActivity instead
        // of asking for confirmation.
        if (is_responsible == 2) {
            Intent intent = new Intent(this, PayBreachOfContractActivity.class);
            intent.putExtra("order_id", orderId);
            intent.putExtra("price", liquidated_damages);
            startActivity(intent);
        } else {
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.tv_commit) {
                        mPresenter.cancelOrder(uid, token, orderId, reason, 0, 1);
                    }
                    // Commit also closes the dialog right after resending with 1, and the field is
                    // cleared so a later reply builds a fresh dialog.
                    if (v.getId() == R.id.tv_cancel || v.getId() == R.id.tv_commit) {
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
            cancelOrderWindow = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
            cancelOrderWindow.show();
            view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
            view.findViewById(R.id.tv_commit).setOnClickListener(listener);
            TextView tv_paympney = view.findViewById(R.id.tv_paymoney);
            // With 1 and liquidated_damages 12.5 the line reads will_be_deducted, "12.5", then the
            // yuan and reservation_deposit strings; other values keep the layout's text.
            if (is_responsible == 1) {
                tv_paympney.setText(getString(R.string.will_be_deducted) + liquidated_damages
                        + getString(R.string.yuan) + getString(R.string.reservation_deposit));
            }
            Window window = cancelOrderWindow.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DensityUtils.dpTopx(this, 300);
            window.setAttributes(attributes);
            cancelOrderWindow.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Since the dialog is not cancelable, back is handled here by dismissing it
                    // and clearing the field; returning false leaves the event unconsumed.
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

    @Override
    public void onClick(View v) {
        // Uses the list of the tab selected at tap time; for tab 1 with its third row flagged,
        // reason becomes driverReasons.get(2).reason.
        List<CancelReasonBean> data = null;
        switch (tabstrip.getSelectedTabPosition()) {
            case 0:
                data = myReasons;
                break;
            case 1:
                data = driverReasons;
                break;
            case 2:
                data = otherReasons;
                break;
        }
        // The scan does not stop at a match, so the last flagged bean wins, and with none flagged
        // reason keeps its earlier value.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelect) {
                reason = data.get(i).reason;
            }
        }
        // The -1 marks the first request; the dialog's commit sends 1.
        mPresenter.cancelOrder(uid, token, orderId, reason, 0, -1);

    }

    @Override
    public void onRightTextClick() {
        // The object Router.invoke returns for this route is cast to an Intent and given the extra
        // type 9 before it is started.
        Intent intent = (Intent) Router.invoke(this, "activity://app.AboutAty");
        intent.putExtra("type", 9);
        startActivity(intent);
    }
}

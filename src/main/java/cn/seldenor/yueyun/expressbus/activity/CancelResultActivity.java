/*
 * Follows a cancellation: the cancel button opens CancelExpressbusOrderActivity again for the same
 * order, the back text closes this screen, and the header's right text opens the routed screen
 * with type 9. No presenter is used.
 */
package cn.seldenor.yueyun.expressbus.activity;

import android.content.Intent;
import android.view.View;

import cn.seldenor.yueyun.expressbus.R;

import ezcx.seldenor.thirdlibrary.router.Router;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.widget.HeadLayout;

public class CancelResultActivity extends BaseActivity implements View.OnClickListener, HeadLayout.OnRightTextClickListener {

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_expressbus_cancelresult;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        HeadLayout head = findViewById(R.id.head);
        head.setOnRightTextClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel) {//再次取消订单
            Intent intent = new Intent(this, CancelExpressbusOrderActivity.class);
            // The order id comes from this screen's own intent, 0 if absent, and this activity is
            // not finished, so it stays underneath the new one.
            intent.putExtra("order_id", getIntent().getIntExtra("order_id", 0));
            startActivity(intent);

        }
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void onRightTextClick() {
        Intent intent = (Intent) Router.invoke(this, "activity://app.AboutAty");
        intent.putExtra("type", 9);
        startActivity(intent);
    }
}

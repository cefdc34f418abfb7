/*
 * Screen that sends a complaint. The presenter from initPresenter receives the trimmed text, three
 * int extras and the label through mPresenter.complain once the text is non-blank.
 * onComplainSuccess shows a toast and finishes the screen.
 */
package vellanix.ezcx.net.apublic.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.presenter.ComplainPresenter;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Complaint about an order: the typed text is sent with the extras user_id, order_id, is_driver
 * and label.
 */
public class ComplainAty extends BaseActivity<ComplainAty, ComplainPresenter> {

    private EditText mEtContent;

    @Override
    protected ComplainPresenter initPresenter() {
        return new ComplainPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_complain;
    }

    @Override
    protected void initView() {
        super.initView();
        mEtContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtContent.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastSingleUtil.showShort(ComplainAty.this, "请输入内容");
                    return;
                }
                // The label extra is optional: a missing one is sent as "" rather than null.
                String label = getIntent().getStringExtra("label");
                // The argument order differs from the appeal screen: here the text comes before
                // is_driver, so swapping the two would still compile but send wrong values.
                // Missing int extras become 0.
                mPresenter.complain(getIntent().getIntExtra("user_id", 0), getIntent().getIntExtra("order_id", 0), text,
                        getIntent().getIntExtra("is_driver", 0), label == null ? "" : label);
            }
        });
    }

    public void onComplainSuccess() {
        ToastSingleUtil.showShort(this, "提交成功");
        finish();
    }
}

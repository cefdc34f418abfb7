/*
 * Screen that sends an appeal. initPresenter supplies the AppealPresenter that BaseActivity keeps
 * in mPresenter, and the submit click checks the trimmed text before handing it to
 * mPresenter.appeal with three int extras. onAppealSuccess is public so that it can be called from
 * outside; it shows a toast and closes the screen.
 */
package vellanix.ezcx.net.apublic.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.presenter.AppealPresenter;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Appeal about an order: the typed reason is sent with the extras user_id, order_id, is_driver.
 */
public class AppealAty extends BaseActivity<AppealAty, AppealPresenter> {

    private EditText mEtContent;

    @Override
    protected AppealPresenter initPresenter() {
        return new AppealPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_appeal;
    }

    @Override
    protected void initView() {
        super.initView();
        mEtContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtContent.getText().toString().trim();
                // Blank or whitespace-only input only shows a toast, and no request is made.
                if (TextUtils.isEmpty(text)) {
                    ToastSingleUtil.showShort(AppealAty.this, "请输入内容");
                    return;
                }
                // A missing extra reads as 0, so an intent without user_id or order_id still
                // sends, with id 0.
                mPresenter.appeal(getIntent().getIntExtra("user_id", 0), getIntent().getIntExtra("order_id", 0),
                        getIntent().getIntExtra("is_driver", 0), text);
            }
        });
    }

    public void onAppealSuccess() {
        ToastSingleUtil.showShort(this, "提交成功");
        finish();
    }
}

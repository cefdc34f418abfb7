/*
 * Screen that writes to customer service. On submit, mPresenter.contact gets the trimmed message,
 * the label extra and the trimmed e-mail, and onContactSuccess shows a toast and finishes the
 * screen.
 */
package vellanix.ezcx.net.apublic.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import vellanix.ezcx.net.apublic.R;
import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.presenter.ContactCustomerPresenter;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Message to customer service: the typed text and e-mail are sent with the extra label.
 */
public class ContactCustomerAty extends BaseActivity<ContactCustomerAty, ContactCustomerPresenter> {

    private EditText mEtContent;
    private EditText mEtEmail;

    @Override
    protected ContactCustomerPresenter initPresenter() {
        return new ContactCustomerPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_contact_customer;
    }

    @Override
    protected void initView() {
        super.initView();
        mEtContent = (EditText) findViewById(R.id.et_content);
        mEtEmail = (EditText) findViewById(R.id.et_email);
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEtContent.getText().toString().trim();
                // Only the message is required; the e-mail goes out as typed, possibly empty, with
                // no format check.
                if (TextUtils.isEmpty(text)) {
                    ToastSingleUtil.showShort(ContactCustomerAty.this, "请输入内容");
                    return;
                }
                // A missing label becomes "" so the presenter never receives null.
                String label = getIntent().getStringExtra("label");
                mPresenter.contact(text, label == null ? "" : label, mEtEmail.getText().toString().trim());
            }
        });
    }

    public void onContactSuccess() {
        ToastSingleUtil.showShort(this, "提交成功");
        finish();
    }
}

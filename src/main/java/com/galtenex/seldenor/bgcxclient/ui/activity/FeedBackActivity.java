/*
 * Collects feedback text, rejects an empty entry with a toast and sends the rest through
 * FeedBackPresenter. When the presenter calls onFeedbackSuccess, the screen shows a success toast
 * and closes.
 */
package com.galtenex.seldenor.bgcxclient.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.FeedBackPresenter;

import vellanix.ezcx.net.apublic.base.BaseActivity;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

/**
 * Sends the user's feedback text.
 */
public class FeedBackActivity extends BaseActivity<FeedBackActivity, FeedBackPresenter> {
    private EditText etContent;

    @Override
    protected FeedBackPresenter initPresenter() {
        return new FeedBackPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        super.initView();
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so blank input is refused and leading or trailing spaces are never
                // sent.
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastSingleUtil.showShort(FeedBackActivity.this, getString(R.string.feedback_not_empty));
                    return;
                }
                mPresenter.feedback(content);
            }
        });
    }

    /**
     * Only this callback closes the screen, so after a failed send the text stays for another try.
     */
    public void onFeedbackSuccess() {
        ToastSingleUtil.showShort(this, getString(R.string.feedback_success));
        finish();
    }
}

/*
 * Full-height popup sliding up from the bottom that asks the user to unbind a linked WeChat,
 * Alipay or bank card account. The constructor sets up and builds the window and wires its two
 * buttons. setDeleteType then records which account kind is pending and relabels the delete
 * button. Tapping delete hands that stored kind to the registered listener, while cancel only
 * closes the popup.
 */
package vellanix.ezcx.net.apublic.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vellanix.ezcx.net.apublic.R;

/**
 * 类描述: 删除授权账户
 */

public class DeleteAuthPopWindow extends CustomPopupWindow {

    public DeleteType type;//删除类型
    private TextView tv_delete;
    OnDeleteAuthListener mOnDeleteAuthListener;

    /**
     * The layout, animation, height and alpha setters run before create(), and initView runs after
     * it because it looks up the buttons in the content view.
     */
    public DeleteAuthPopWindow(Activity context) {
        super(context);
        setPopLayoutId(R.layout.pop_addauth);
        setPopAnimStyleId(R.style.showBottomPopAnim);
        setPopHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setPopBackgroundAlpha(1f);
        create();
        initView();
    }

    private void initView() {
        View view = getContentView();
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Delete does not dismiss the popup, so closing it is up to the listener. The kind
                // passed is whatever setDeleteType last stored, so that method and
                // seOnDeleteAuthListener are expected to have been called before the user can tap.
                mOnDeleteAuthListener.deleteAuth(type);
            }
        });

    }


    public void seOnDeleteAuthListener(OnDeleteAuthListener listener) {
        this.mOnDeleteAuthListener = listener;

    }

    /**
     * Stores the kind that a later delete tap reports and sets the matching button text. For
     * example, auth_zfb shows the Alipay unbind label.
     */
    public void setDeleteType(DeleteType deleteType) {
        this.type = deleteType;
        switch (deleteType) {
            case auth_wx:
                tv_delete.setText("解绑微信账号");

                break;
            case auth_zfb:
                tv_delete.setText("解绑支付宝账号");

                break;
            case auth_bankcard:
                tv_delete.setText("解绑银行卡账号");

                break;

        }
    }

    public interface OnDeleteAuthListener {
        public void deleteAuth(DeleteType deleteType);
    }

    public enum DeleteType {
        auth_zfb,
        auth_wx,
        auth_bankcard
    }
}

/*
 * Full-height popup sliding up from the bottom that lets the user pick a withdrawal method:
 * WeChat, Alipay or bank card. The constructor configures and builds the window, then wires each
 * option row to one listener callback followed by dismiss(). Choosing a method therefore both
 * reports the choice and closes the popup, while the close icon only dismisses.
 */
package vellanix.ezcx.net.apublic.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import vellanix.ezcx.net.apublic.R;

/**
 * 类描述: 提现方式
 */

public class WithdrawPopWindow extends CustomPopupWindow {

    WithDrawTypeListener mWithDrawTypeListener;

    public WithdrawPopWindow(Activity context) {
        super(context);
        setPopLayoutId(R.layout.pop_withdraw);
        setPopAnimStyleId(R.style.showBottomPopAnim);
        setPopHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setPopBackgroundAlpha(1f);
        create();
        initView();
    }

    private void initView() {
        View view = getContentView();
        // Each row calls the listener before dismissing, so the callback runs while the popup is
        // still showing. A listener has to be registered through setWithDrawTypeListener before
        // any row is tapped, since it is called without a check.
        view.findViewById(R.id.ll_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWithDrawTypeListener.wxClickListener();
               dismiss();
            }
        });
        view.findViewById(R.id.ll_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWithDrawTypeListener.zhbClickListener();
                dismiss();
            }
        });
        view.findViewById(R.id.ll_yhk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mWithDrawTypeListener.yhkClickListener();
                dismiss();
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
    }



    public void setWithDrawTypeListener(WithDrawTypeListener listener) {
        this.mWithDrawTypeListener = listener;

    }


    /**
     * One callback per row: wxClickListener for ll_wx, zhbClickListener for ll_zfb and
     * yhkClickListener for ll_yhk.
     */
    public interface WithDrawTypeListener {
        public void wxClickListener();
        public void zhbClickListener();
        public void yhkClickListener();
    }
}

/*
 * Sends a complaint with free text about an order for the stored user and reports the result to
 * ComplainAty. Loading is shown first. onSucceed comes from stream completion and onError from
 * failure, and RxJava delivers only one of the two.
 */
package vellanix.ezcx.net.apublic.presenter;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.ui.ComplainAty;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class ComplainPresenter extends BasePresenter<ComplainAty> {
    public void complain(int user_id, int order_id, String text, int is_driver, String label) {
        mView.showLoading();
        // The uid and token come from SPUtils with defaults 0 and "". user_id is a separate
        // argument sent alongside uid, not in place of it.
        compositeSubscription.add(ApiModel.getInstance().complain((Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0), (String) SPUtils.get(mView.getApplicationContext(), "token", ""), user_id, order_id, text, is_driver, label)
        .compose(new SchedulerMapTransformer<BaseBean>(mView.getApplicationContext()))
        .subscribe(new Observer<BaseBean>() {
            @Override
            public void onCompleted() {
                mView.onSucceed();
            }

            @Override
            public void onError(Throwable e) {
                mView.onError();
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseBean baseBean) {
                // Only a success status raises onComplainSuccess.
                if(baseBean.getStatus()==Constant.STATUS_SUCCESS){
                    mView.onComplainSuccess();
                }
            }
        }));
    }
}

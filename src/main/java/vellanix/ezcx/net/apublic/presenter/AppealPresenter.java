/*
 * Submits an appeal about an order for the stored user and reports the outcome to AppealAty. The
 * call sends the uid and token read from SPUtils ahead of the caller's arguments, runs through
 * SchedulerMapTransformer, and is kept in compositeSubscription from BasePresenter.
 */
package vellanix.ezcx.net.apublic.presenter;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.ui.AppealAty;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class AppealPresenter extends BasePresenter<AppealAty> {
    public void appeal(int user_id, int order_id, int is_driver, String label) {
        mView.showLoading();
        // The cast assumes uid was stored as an Integer; when nothing is stored, the default 0 and
        // an empty token are sent.
        compositeSubscription.add(ApiModel.getInstance().appeal((Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0), (String) SPUtils.get(mView.getApplicationContext(), "token", ""), user_id, order_id, is_driver, label)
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
                        // A reply with another status triggers no appeal callback, though
                        // onCompleted still calls onSucceed when the stream ends normally.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onAppealSuccess();
                        }
                    }
                }));
    }
}

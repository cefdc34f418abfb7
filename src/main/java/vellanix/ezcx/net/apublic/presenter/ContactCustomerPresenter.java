/*
 * Sends a customer-service message to the server and relays the result to ContactCustomerAty.
 * Loading is shown before the request starts. The request runs through SchedulerMapTransformer and
 * is registered in compositeSubscription. Completion, failure and a successful status each map to
 * one view callback.
 */
package vellanix.ezcx.net.apublic.presenter;

import android.util.Log;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.ui.ContactCustomerAty;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class ContactCustomerPresenter extends BasePresenter<ContactCustomerAty> {
    /**
     * Sends text, label and email to contact, together with the stored uid and token.
     */
    public void contact(String text, String label, String email) {
        // Writes the three inputs to logcat under the tag qjb before anything else.
        Log.i("qjb", "onClick: " + text + "****" + label + "&&&&" + email);
        mView.showLoading();
        // The cast assumes uid was stored as an Integer; missing values fall back to 0 and an
        // empty token.
        compositeSubscription.add(ApiModel.getInstance().contact((Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0), (String) SPUtils.get(mView.getApplicationContext(), "token", ""), text, label, email)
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
                        // Other statuses raise no contact callback, and onSucceed still follows on
                        // normal completion.
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onContactSuccess();
                        }
                    }
                }));
    }
}

/*
 * Fetches the signed-in user's invoice history and hands it to the attached InvoiceHistoryView.
 * Each call reads the user id and token from shared preferences and runs the request through
 * SchedulerMapTransformer. The subscription is added to the base presenter's
 * compositeSubscription. A progress dialog owned by this presenter is shown before the request and
 * closed when the stream ends.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.content.Context;

import com.galtenex.seldenor.bgcxclient.presenter.view.InvoiceHistoryView;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.InvoiceHistoryBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

/**
 * Loads the invoices the user has asked for.
 */
public class InvoiceHistoryPresenter extends BasePresenter<InvoiceHistoryView> {
    private final Context context;
    /**
     * Built from the constructor's context, so the dialog belongs to that context and not to
     * mView.
     */
    private final ProgressDialogs progressDialogs;

    public InvoiceHistoryPresenter(Context context) {
        this.context = context;
        progressDialogs = new ProgressDialogs(context);
    }

    public void getInvoiceHistory() {
        progressDialogs.showDialog();
        // When nothing is stored, uid falls back to 0 and token to an empty string, and the
        // request is still sent with those values.
        compositeSubscription.add(ApiModel.getInstance().getInvoiceHistory(
                (int) SPUtils.get(context, "uid", 0), (String) SPUtils.get(context, "token", ""))
                .compose(new SchedulerMapTransformer<InvoiceHistoryBean>(context))
                .subscribe(new Observer<InvoiceHistoryBean>() {
                    @Override
                    public void onCompleted() {
                        progressDialogs.closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // In RxJava an error ends the stream without onCompleted, so the dialog
                        // has to be closed here as well as in onCompleted.
                        progressDialogs.closeDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(InvoiceHistoryBean invoiceHistoryBean) {
                        // A reply with any other status is dropped: the view gets no call and only
                        // the dialog closes.
                        if (invoiceHistoryBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.getInvoiceHistory(invoiceHistoryBean);
                        }
                    }
                }));
    }
}

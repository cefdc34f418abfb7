/*
 * Fetches the orders the user can still invoice and routes the reply to InvoiceListView by its
 * status. It reads uid and token from shared preferences and shows a progress dialog owned by this
 * presenter. The subscription is added to the base presenter's compositeSubscription. Success goes
 * to getInvoiceList and an auth failure goes to errorToken. The dialog is closed by whichever
 * terminal callback RxJava delivers.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import android.content.Context;

import com.galtenex.seldenor.bgcxclient.presenter.view.InvoiceListView;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.InvoiceListBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

/**
 * Loads the orders that can still be invoiced. Status 16 (login expired) goes to errorToken.
 */
public class InvoiceListPresenter extends BasePresenter<InvoiceListView> {
    private final Context context;
    private final ProgressDialogs progressDialogs;

    public InvoiceListPresenter(Context context) {
        this.context = context;
        progressDialogs = new ProgressDialogs(context);
    }

    public void getInvoiceList() {
        progressDialogs.showDialog();
        // uid defaults to 0 and token to an empty string when nothing is stored. The (int) cast
        // unboxes the returned Object, so a stored uid that is not an Integer throws
        // ClassCastException here.
        compositeSubscription.add(ApiModel.getInstance().getInvoiceList(
                (int) SPUtils.get(context, "uid", 0), (String) SPUtils.get(context, "token", ""))
                .compose(new SchedulerMapTransformer<InvoiceListBean>(context))
                .subscribe(new Observer<InvoiceListBean>() {
                    @Override
                    public void onCompleted() {
                        progressDialogs.closeDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        progressDialogs.closeDialog();
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(InvoiceListBean invoiceListBean) {
                        // Statuses other than success and STATUS_AUTH_FAILED reach neither view
                        // method, and the dialog still closes on completion.
                        if (invoiceListBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.getInvoiceList(invoiceListBean);
                        } else if (invoiceListBean.getStatus() == Constant.STATUS_AUTH_FAILED) {
                            mView.errorToken();
                        }
                    }
                }));
    }
}

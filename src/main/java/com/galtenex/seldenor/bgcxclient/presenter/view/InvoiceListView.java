/*
 * Invoice list callback: delivers an InvoiceListBean, or reports a token error separately.
 */
package com.galtenex.seldenor.bgcxclient.presenter.view;

import vellanix.ezcx.net.apublic.model.entity.InvoiceListBean;

public interface InvoiceListView {

    /**
     * 登录失效
     */
    void errorToken();

    void getInvoiceList(InvoiceListBean invoiceListBean);
}

/*
 * Callback interface that receives a loaded invoice history as one InvoiceHistoryBean.
 */
package com.galtenex.seldenor.bgcxclient.presenter.view;

import vellanix.ezcx.net.apublic.model.entity.InvoiceHistoryBean;

public interface InvoiceHistoryView {

    void getInvoiceHistory(InvoiceHistoryBean invoiceHistoryBean);
}

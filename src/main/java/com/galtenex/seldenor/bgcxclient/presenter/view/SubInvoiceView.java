/*
 * Single no-argument callback signalling that an invoice submission has completed.
 */
package com.galtenex.seldenor.bgcxclient.presenter.view;

public interface SubInvoiceView {

    void subInvoice();
}

/*
 * Callback signalling that fetching configuration succeeded; carries no data.
 */
package com.galtenex.seldenor.bgcxclient.presenter.view;

public interface ConfigView {
    void getConfigSuccess();
}

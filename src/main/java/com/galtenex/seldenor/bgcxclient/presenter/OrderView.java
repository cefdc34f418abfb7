package com.galtenex.seldenor.bgcxclient.presenter;

import vellanix.ezcx.net.apublic.model.entity.MyOrderBean;

/**
 * Receives the user's current (unfinished) order from CheckMyOrderPresenter.
 */
public interface OrderView {
    void getOrderInfo(MyOrderBean myOrderBean);
}

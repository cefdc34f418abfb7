/*
 * Callback receiving the full payable-amount response bean for an order.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

import vellanix.ezcx.net.apublic.model.entity.PayMentAmountBean;

public interface PayMentAmountView {
    void getPayMentAmount(PayMentAmountBean payMentAmountBean);
}

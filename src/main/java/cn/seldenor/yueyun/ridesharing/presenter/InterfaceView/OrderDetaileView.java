/*
 * Callback through which the order-detail presenter hands a successfully fetched OrderDetaileBean
 * to its screen.
 */
package cn.seldenor.yueyun.ridesharing.presenter.InterfaceView;

import vellanix.ezcx.net.apublic.model.entity.OrderDetaileBean;

public interface OrderDetaileView {

    void getOrderDetail(OrderDetaileBean orderDetaileBean);
}

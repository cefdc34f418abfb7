/*
 * Callback receiving the full driver-info response for an order.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

import vellanix.ezcx.net.apublic.model.entity.DriverInfoBeans;

public interface DriverInfoView {
    void getDriverInfo(DriverInfoBeans driverInfoBean);
}

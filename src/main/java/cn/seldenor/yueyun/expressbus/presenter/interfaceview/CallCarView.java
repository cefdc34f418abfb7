/*
 * Callback that receives a CallCarBean from a call-car request.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

import vellanix.ezcx.net.apublic.model.entity.CallCarBean;

public interface CallCarView {
    void callCar(CallCarBean callCarBean);
}

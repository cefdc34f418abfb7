/*
 * Callbacks for a returned payment charge string and payment success.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface PayOrderView {
    void getPayOrder(String charge);

    void paySuccess();
}

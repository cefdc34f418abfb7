/*
 * Callback signalling that an order was cancelled successfully.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface CanceOrderView {
    void cancelSuccess();
}

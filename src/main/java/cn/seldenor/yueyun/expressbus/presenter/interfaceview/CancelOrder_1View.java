/*
 * Callbacks to cancel, or show a window with responsibility and damages.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface CancelOrder_1View {
    void cancel();

    void showCancelWindow(int is_responsible, double liquidated_damages);
}

/*
 * Callbacks PayPopwin runs, after it has dismissed itself, for the chosen payment option.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

/**
 * 支付方式选择 (PayPopwin)
 */
public interface ToPayView {
    void aliPay();

    void Wxpay();

    void yuePay();
}

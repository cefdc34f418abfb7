/*
 * Callbacks CancelOrderPopup runs when its cancel-trip or cancel-rule view is tapped.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

/**
 * 等待应答时的取消行程弹窗 (CancelOrderPopup)
 */
public interface PopWindowView {
    void setOnCancelOnclickLinsener();

    void toCancelResult();
}

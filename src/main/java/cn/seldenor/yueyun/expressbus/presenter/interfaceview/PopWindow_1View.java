/*
 * Callbacks CancelOrder_1Popup runs for cancel-trip, cancel-rule, and not-cancel or background
 * taps.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

/**
 * 司机接单后的取消行程弹窗 (CancelOrder_1Popup)
 */
public interface PopWindow_1View {
    void setOnCancelOnclickLinsener_1();

    void setOnCloseListener();

    void cancelResult_1();
}

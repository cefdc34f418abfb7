/*
 * Holds one cancellation reason and whether CancelOrderAdapter shows it as the selected choice.
 */
package cn.seldenor.yueyun.expressbus.model.bean;

/**
 * 取消原因
 */

public class CancelReasonBean {
    public String reason;
    public boolean isSelect;

    public CancelReasonBean(String reason, boolean isSelect) {
        this.reason = reason;
        this.isSelect = isSelect;
    }
}

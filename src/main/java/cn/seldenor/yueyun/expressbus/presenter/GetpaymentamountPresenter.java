/*
 * Contract for requesting an order's payable amount with a chosen coupon.
 */
package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 获取订单应付金额与可用优惠券
 */
public interface GetpaymentamountPresenter {
    void paymentamount(int uid, String token, int order_id, int coupon_id);
}

/*
 * Contract for paying an order with a pay code and coupon.
 */
package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 支付订单
 */
public interface PayOrderPresenter {
    void pay(int uid, String token, int order_id, int pay_code, int coupon_id);
}

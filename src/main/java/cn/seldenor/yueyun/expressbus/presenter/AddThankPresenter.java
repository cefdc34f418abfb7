/*
 * Contract for adding a thank-you fee of money to an order.
 */
package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 订单追加感谢费
 */
public interface AddThankPresenter {
    void addThank(double money, int order_id, String token, int uid);
}

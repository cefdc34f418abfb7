/*
 * Contract for cancelling an order for a user with a token.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface CancelOrderPresenter {
    void cancelOrder(int uid, String token, int order_id);
}

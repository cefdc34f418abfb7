/*
 * Presenter contract that asks for an order's share info, using uid and token.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface StrokesharePresenter {
    void getShareInfo(int uid, String token, int order_id);
}

/*
 * Contract for requesting one order's detail by user, token, order and service type.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

/**
 * 获取订单详情
 */
public interface OrderDetailePresenter {

    void getOrderDetaile(int uid, String token, int order_id, int service_type);
}

package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 取消订单
 */

public interface CancelOrder_1Presenter {
    /**
     * uid comes first and order_id third, and both are int, so swapping them still compiles.
     */
    void cancelOrder(int uid,String token,int order_id,String note,int is_driver,int is_responsible);
}

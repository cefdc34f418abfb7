package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 取消订单
 */

public interface CancelOrder_1Presenter {
    /**
     * order_id comes first and uid last, and both are int, so swapping them still compiles.
     */
    void cancelOrder(int order_id,String token,int cancel_id,String cancel_message,int approve,int uid);
}

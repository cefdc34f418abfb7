/*
 * Contract for requesting the driver of an order for a user.
 */
package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 获取接单司机信息
 */
public interface GetDriverInfoPresenter {
    void getDriverInfo(int uid, String token, int order_id);
}

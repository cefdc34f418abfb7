/*
 * Contract for submitting a rating, label and text for an order.
 */
package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 评价司机
 */
public interface CommentPresenter {
    void subComment(int uid, String token, int order_id, int is_driver, int rank, String label, String content);
}

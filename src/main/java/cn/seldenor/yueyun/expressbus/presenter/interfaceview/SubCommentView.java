/*
 * View callback that runs after a comment is submitted successfully.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface SubCommentView {
    void subCommentSucces();
}

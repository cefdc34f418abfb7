/*
 * Callback carrying a rating number and comment text.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface CommentView {
    void subcomment(int rating, String content);
}

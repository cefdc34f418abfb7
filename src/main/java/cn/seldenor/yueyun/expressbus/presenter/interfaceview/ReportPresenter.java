/*
 * Presenter contract that submits a labelled report about one user's order.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface ReportPresenter {
    void report(int user_id, int order_id, String label);
}

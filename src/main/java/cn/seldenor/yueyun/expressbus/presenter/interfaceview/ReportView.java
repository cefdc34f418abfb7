/*
 * View callback that runs after a report is submitted successfully.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface ReportView {
    void subSuccess();
}

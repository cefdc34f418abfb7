/*
 * View callback that receives the share URL as a plain string.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface StrokeshareView {
    void getShrareUrl(String url);
}

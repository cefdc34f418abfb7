/*
 * A single view callback that takes no arguments and returns no data.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface XiaofeiView {
    void giveXiaofei();
}

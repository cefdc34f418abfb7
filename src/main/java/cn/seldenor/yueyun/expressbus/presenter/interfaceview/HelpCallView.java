/*
 * Callback receiving a phone number to call for help.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

public interface HelpCallView {
    void getHelpCall(String callPhone);
}

/*
 * Contract for requesting the emergency call number, taking no arguments.
 */
package cn.seldenor.yueyun.expressbus.presenter;

/**
 * 获取紧急呼叫电话
 */
public interface EmergencycallePresenter {
    void getEmergencycalle();
}

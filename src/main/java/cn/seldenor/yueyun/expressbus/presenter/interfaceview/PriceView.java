/*
 * View callback that is handed price data as one PirceBean.
 */
package cn.seldenor.yueyun.expressbus.presenter.interfaceview;

import vellanix.ezcx.net.apublic.model.entity.PirceBean;

public interface PriceView {
    void getPriceData(PirceBean pirceBean);
}

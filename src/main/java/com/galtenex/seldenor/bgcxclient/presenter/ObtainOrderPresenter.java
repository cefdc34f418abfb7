package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.base.App;
import com.galtenex.seldenor.bgcxclient.receiver.MyMessageReceiver;

import java.util.List;

import cn.seldenor.yueyun.ridesharing.bean.FellowtravelerBean;
import cn.seldenor.yueyun.ridesharing.presenter.RidesharingOrderDataPresenter;

/**
 * Fetches a driver's stroke for a "nearby order" push (event 20). The request is the one of
 * RidesharingOrderDataPresenter.getOrderDetail; the strokes go to the push receiver.
 */
public class ObtainOrderPresenter extends RidesharingOrderDataPresenter {

    public ObtainOrderPresenter() {
        super(App.getContext());
    }

    @Override
    public void onGetOrderDetailSuccess(List<FellowtravelerBean.DataBean.StrokeBean> strokeBean) {
        if (mView != null) {
            ((MyMessageReceiver) mView).onGetOrderDetailSuccess(strokeBean);
        }
    }
}

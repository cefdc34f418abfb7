/*
 * Fetches driver strokes for a common route and hands the data to SearchCommonDriverRouteAty when
 * the response status equals Constant.STATUS_SUCCESS; errors are only printed and other statuses
 * are dropped.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

import cn.seldenor.yueyun.ridesharing.bean.CommonroutedriverBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;
import cn.seldenor.yueyun.ridesharing.ui.activity.SearchCommonDriverRouteAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class SearchCommonRouteDriverPresenter extends BasePresenter<SearchCommonDriverRouteAty> {

    //获取拼车搜索列表
    public void getCommonrouteStrokeList(final int route_id, String date, int sort, int by_no) {
        // route_id, date, sort and by_no go to RideModel unchanged after the uid and token read
        // from SPUtils. Each call adds a new subscription, so overlapping calls can each deliver a
        // result to the activity.
        compositeSubscription.add(RideModel.getInstance().getcommonroutedrivertrokelist((int) SPUtils.get(mView.getApplicationContext()
                , "uid", 0), (String) SPUtils.get(mView.getApplicationContext(),
                "token", ""), route_id, date, sort, by_no)
                .compose(new SchedulerMapTransformer<CommonroutedriverBean>(mView.getApplicationContext()))
                .subscribe(new Observer<CommonroutedriverBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CommonroutedriverBean commonroutedriverBean) {
                        if (commonroutedriverBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // The whole data object is passed on, so any filtering of the list is
                            // left to the activity.
                            mView.onGetPassingDriverListSuccess(commonroutedriverBean.getData());
                        }


                    }
                }));
    }

}

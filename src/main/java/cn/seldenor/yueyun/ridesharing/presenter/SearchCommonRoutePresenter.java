/*
 * Backs SearchCommonRouteAty with two independent requests, each reading uid and token from
 * SPUtils at call time and keeping its subscription in compositeSubscription. The first fetches
 * passenger strokes for a common route and hands them to the activity on success. The second sends
 * an invite for a pair of stroke ids with a seat count and answers success only with a short
 * toast. Both only print errors.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

import cn.seldenor.yueyun.ridesharing.bean.CommonroutepstrokeBean;
import cn.seldenor.yueyun.ridesharing.bean.InviteBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;
import cn.seldenor.yueyun.ridesharing.ui.activity.SearchCommonRouteAty;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class SearchCommonRoutePresenter extends BasePresenter<SearchCommonRouteAty> {

    //获取拼车搜索列表
    public void getCommonrouteStrokeList(final int route_id, String date, int sort, int by_no) {
        // The search arguments are passed through unchanged; the activity receives the whole data
        // object, not a list pulled out of it.
        compositeSubscription.add(RideModel.getInstance().getcommonroutepassengerstrokelist((int) SPUtils.get(mView.getApplicationContext()
                , "uid", 0), (String) SPUtils.get(mView.getApplicationContext(),
                "token", ""), route_id, date, sort, by_no)
                .compose(new SchedulerMapTransformer<CommonroutepstrokeBean>(mView.getApplicationContext()))
                .subscribe(new Observer<CommonroutepstrokeBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CommonroutepstrokeBean commonroutepstrokeBean) {
                        if (commonroutepstrokeBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onGetPassingPassengerListSuccess(commonroutepstrokeBean.getData());
                        }


                    }
                }));
    }

    //邀请乘客上车
    public void invite(int ck_stroke_id, int sj_stroke_id, int seat_num) {
        // ck_stroke_id, sj_stroke_id and seat_num go to getInvite exactly as given.
        compositeSubscription.add(RideModel.getInstance()
                .getInvite((int) SPUtils.get(mView.getApplicationContext(), "uid", 0),
                        (String) SPUtils.get(mView.getApplicationContext(), "token", "")
                        , ck_stroke_id, sj_stroke_id, seat_num)
                .compose(new SchedulerMapTransformer<InviteBean>(mView.getApplicationContext()))
                .subscribe(new Observer<InviteBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(InviteBean inviteBean) {
                        // Success shows only the 邀请成功 toast on the application context and calls
                        // nothing on the activity; a failed status or an error shows the user
                        // nothing.
                        if (inviteBean.getStatus() == Constant.STATUS_SUCCESS) {
                            ToastSingleUtil.showShort(mView.getApplicationContext(), "邀请成功");
                        }


                    }
                }));
    }
}

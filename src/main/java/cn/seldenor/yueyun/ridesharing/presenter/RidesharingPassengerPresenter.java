/*
 * Requests the data that RidesharingpassengerFragment displays: the user's published strokes,
 * common routes, recommended addresses and slideshow images. Each method builds one request from
 * RideModel or ApiModel, passes it through SchedulerMapTransformer and keeps the subscription in
 * the inherited compositeSubscription. The matching fragment callback runs only when the status
 * equals Constant.STATUS_SUCCESS; errors are only printed and other statuses are dropped. The four
 * methods share no fields and may be called in any order. They match
 * RidesharingDriverFragmentpresenter's requests except for a 0 passed where that presenter passes
 * 1.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.PublishStrokeListBean;
import cn.seldenor.yueyun.ridesharing.bean.SlideshowBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;
import cn.seldenor.yueyun.ridesharing.ui.fragment.RidesharingpassengerFragment;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.RecommendBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;

import rx.Observer;

public class RidesharingPassengerPresenter extends BasePresenter<RidesharingpassengerFragment> {

    public void getPublishStrokeList() {
        // uid and token are read from SPUtils at call time and cast to int and String, so a stored
        // value of another type throws before the request exists. The arguments after them are 2,
        // 0, 20 and 1.
        compositeSubscription.add(RideModel.getInstance().getPublishStrokeList((int) SPUtils.get(mView.getActivity().getApplicationContext(),
                "uid", 0), (String) SPUtils.get(mView.getActivity().getApplicationContext(),
                "token", ""), 2, 0, 20, 1)
                .compose(new SchedulerMapTransformer<PublishStrokeListBean>(mView.getActivity().getApplicationContext()))
                .subscribe(new Observer<PublishStrokeListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(PublishStrokeListBean strokeListBean) {
                        if (strokeListBean.getStatus() == Constant.STATUS_SUCCESS) {
                            // Only data's stroke list reaches the fragment. With any other status
                            // the fragment gets no call, so it keeps whatever it showed before.
                            mView.onGetPublishStrokeListSuccess(strokeListBean.getData().getStroke());
                        }


                    }
                }));
    }

    public void getCommonrouteList() {
        // The arguments after the token are 0 and 1, where the driver presenter passes 1 and 1.
        compositeSubscription.add(RideModel.getInstance().getCommonroute((int)
                SPUtils.get(mView.getActivity().getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getActivity().getApplicationContext(), "token", ""), 0, 1)
                .compose(new SchedulerMapTransformer<CommonrouteBean>(mView.getActivity().getApplicationContext()))
                .subscribe(new Observer<CommonrouteBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CommonrouteBean commonrouteBean) {
                        if (commonrouteBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onGetCommonrouteListSuccess(commonrouteBean.getData().getRoute());
                        }


                    }
                }));
    }

    public void getCommonAddress() {
        // This request sends no uid or token.
        compositeSubscription.add(ApiModel.getInstance().recommend2()
                .compose(new SchedulerMapTransformer<RecommendBean>(mView.getActivity().getApplicationContext()))
                .subscribe(new Observer<RecommendBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(RecommendBean commonAddressEntity) {
                        if (commonAddressEntity.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.GetRecommentSuccess(commonAddressEntity.getData());
                        }
                    }
                }));
    }

    public void getSlideshow(int type) {
        // type goes to RideModel unchanged, so the fragment decides which slideshow is fetched.
        compositeSubscription.add(RideModel.getInstance().getSlideshow(type)
                .compose(new SchedulerMapTransformer<SlideshowBean>(mView.getActivity().getApplicationContext()))
                .subscribe(new Observer<SlideshowBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SlideshowBean slideshowBean) {
                        if (slideshowBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.getSlideshowSuccess(slideshowBean.getData());
                        }
                    }
                }));
    }


}

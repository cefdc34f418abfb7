/*
 * Requests the data that DriverFragment displays: real-name authentication status, the user's
 * published strokes, common routes, recommended addresses, slideshow images and system
 * configuration. Each public method builds one request from RideModel or ApiModel and passes it
 * through SchedulerMapTransformer. It keeps the subscription in the inherited
 * compositeSubscription and calls the matching fragment callback only when the response status
 * equals Constant.STATUS_SUCCESS. In these observers, errors are only printed and other statuses
 * are dropped. Apart from the progress dialog used by getAuthStatus, the methods share no state
 * and may be called in any order.
 */
package cn.seldenor.yueyun.ridesharing.presenter;

import cn.seldenor.yueyun.ridesharing.bean.CertificationstatusBean;
import cn.seldenor.yueyun.ridesharing.bean.CommonrouteBean;
import cn.seldenor.yueyun.ridesharing.bean.PublishStrokeListBean;
import cn.seldenor.yueyun.ridesharing.bean.SlideshowBean;
import cn.seldenor.yueyun.ridesharing.model.RideModel;
import cn.seldenor.yueyun.ridesharing.ui.fragment.DriverFragment;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.RecommendBean;
import vellanix.ezcx.net.apublic.model.entity.SystemconfigurationBean;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

import rx.Observer;

public class RidesharingDriverFragmentpresenter extends BasePresenter<DriverFragment> {

    /**
     * Set while the authentication request is running and cleared when it ends, so the dialog is
     * closed at most once per request.
     */
    private ProgressDialogs progressDialogs;

    //获取实名认证信息
    public void getAuthStatus() {
        // A new dialog is made from the fragment's context for each call and shown before the
        // request starts, so it covers the whole wait.
        progressDialogs = new ProgressDialogs(mView.getContext());
        progressDialogs.showDialog();
        // uid and token are read from SPUtils at call time, falling back to 0 and an empty string,
        // and cast to int and String. A stored value of another type throws ClassCastException
        // before any request exists.
        compositeSubscription.add(RideModel.getInstance().Authstatus((int) SPUtils.get(mView.getActivity().getApplicationContext(),
                "uid", 0), (String) SPUtils.get(mView.getActivity().getApplicationContext(), "token", ""))
                .compose(new SchedulerMapTransformer<CertificationstatusBean>(mView.getActivity().getApplicationContext()))
                .subscribe(new Observer<CertificationstatusBean>() {
                    @Override
                    public void onCompleted() {
                        // The null check and reset stop a second end signal from closing a dialog
                        // that is already closed.
                        if (progressDialogs != null) {
                            progressDialogs.closeDialog();
                            progressDialogs = null;
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Routing the error through onCompleted closes the dialog on failure as
                        // well; without it the dialog would stay up after a failed request.
                        onCompleted();
                    }

                    @Override
                    public void onNext(CertificationstatusBean certificationstatusBean) {
                        // A response with any other status is dropped, so the view is left
                        // unchanged and only onCompleted closes the dialog.
                        if (certificationstatusBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onGetAuthStatusSuccess(certificationstatusBean.getData());
                        }


                    }
                }));
    }

    //获取发布行程信息
    public void getPublishStrokeList() {
        // The fixed arguments after the token are 2, 1, 20 and 1. RidesharingPassengerPresenter
        // makes the same call with 0 in place of the 1 that follows 2.
        compositeSubscription.add(RideModel.getInstance().getPublishStrokeList((int) SPUtils.get(mView.getActivity().getApplicationContext(),
                "uid", 0), (String) SPUtils.get(mView.getActivity().getApplicationContext(),
                "token", ""), 2, 1, 20, 1)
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
                            // Only the stroke list inside data is forwarded; the rest of the
                            // payload is not used here.
                            mView.onGetPublishStrokeListSuccess(strokeListBean.getData().getStroke());
                        }


                    }
                }));
    }

    /**
     * 获取常用路线
     */
    public void getCommonrouteList() {
        // The trailing arguments here are 1 and 1, against 0 and 1 in the passenger presenter's
        // call.
        compositeSubscription.add(RideModel.getInstance().getCommonroute((int)
                SPUtils.get(mView.getActivity().getApplicationContext(), "uid", 0),
                (String) SPUtils.get(mView.getActivity().getApplicationContext(), "token", ""), 1, 1)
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
        // recommend2 takes no uid or token, unlike the RideModel requests in this class.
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

    /**
     * 获取轮播图
     *
     * @param type
     */
    public void getSlideshow(int type) {
        // type is passed to RideModel unchanged, so the fragment decides which slideshow is
        // fetched.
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

    public void systemconfiguration() {
        // Unlike the other methods, this one takes its context from mView.getContext() rather than
        // the activity's application context, for both the SPUtils reads and the transformer.
        compositeSubscription.add(RideModel.getInstance().systemconfiguration((int) SPUtils.get(mView.getContext(), "uid", 0),
                (String) SPUtils.get(mView.getContext(), "token", ""))
                .compose(new SchedulerMapTransformer<SystemconfigurationBean>(mView.getContext()))
                .subscribe(new Observer<SystemconfigurationBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(SystemconfigurationBean baseBean) {
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onsystemconfigurationSuccess(baseBean.getData());
                        }


                    }
                }));
    }
}

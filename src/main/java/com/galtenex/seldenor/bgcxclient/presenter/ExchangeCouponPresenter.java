/*
 * Redeems a coupon code, and also holds a helper that fetches a BaseBean by blocking on a
 * background HTTP call. exchangeCoupon packs uid, token and the code into a map, shows loading and
 * sends the map through ApiModel. On a success status it shows a toast and closes the activity.
 * getBaseBeanSync is private; it runs a plain OkHttp GET on a new thread and parses the body with
 * JsonUtils.
 */
package com.galtenex.seldenor.bgcxclient.presenter;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.ui.activity.ExchangeCouponAty;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.utils.JsonUtils;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class ExchangeCouponPresenter extends BasePresenter<ExchangeCouponAty> {
    /**
     * The code string is sent as exchange_code with no check for empty input.
     */
    public void exchangeCoupon(String couponNum) {
        Map<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("uid",SPUtils.get(mView, "uid",0));
        paramsMap.put("token",SPUtils.get(mView, "token",""));
        paramsMap.put("exchange_code",couponNum);
        mView.showLoading();
        compositeSubscription.add(ApiModel.getInstance().exchangeCoupon(
                paramsMap)
                .compose(new SchedulerMapTransformer<BaseBean>(mView)).subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // Called before the status check, so loading ends for any delivered
                        // response. Because onCompleted is empty, this is the only place onSucceed
                        // runs.
                        mView.onSucceed();
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            ToastSingleUtil.showShort(mView, mView.getString(R.string.get_coupon_success));
                            // The screen closes only after a success status; any other status
                            // keeps the user on the page.
                            mView.finish();
                        }
                    }
                }));
    }

    /**
     * Starts the FutureTask on a new thread and blocks the calling thread in get() until the task
     * ends. Returns null when the request throws IOException. Also returns null when get() throws,
     * for example an ExecutionException wrapping a failure during parsing.
     */
    private BaseBean getBaseBeanSync() {
        BaseBean baseBean = null;
        FutureTask<BaseBean> futureTask = new FutureTask<>(new Callable<BaseBean>() {
            @Override
            public BaseBean call() throws Exception {
                BaseBean baseBean = null;
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().get().url("").build();
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // The whole response body is read into a string before it is parsed.
                    String result = response.body().string();
                    baseBean = JsonUtils.parseJsonToBean(result, BaseBean.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return baseBean;
            }
        });
        new Thread(futureTask).start();
        try {
            baseBean = futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseBean;
    }
}

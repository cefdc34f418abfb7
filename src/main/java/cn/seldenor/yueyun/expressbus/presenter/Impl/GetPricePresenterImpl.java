/*
 * Requests a fare estimate for a trip and passes the reply to the PriceView. getPrice sends the
 * trip's city code, origin and destination coordinates and adcode to ApiModel's getCarPrice,
 * without showing a progress dialog. The subscription is kept in the inherited
 * compositeSubscription.
 */
package cn.seldenor.yueyun.expressbus.presenter.Impl;

import android.content.Context;
import android.text.TextUtils;

import cn.seldenor.yueyun.expressbus.presenter.GetPricePresenter;
import cn.seldenor.yueyun.expressbus.presenter.interfaceview.PriceView;

import java.util.Map;
import java.util.TreeMap;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.PirceBean;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class GetPricePresenterImpl extends BasePresenter implements GetPricePresenter{
    PriceView priceView;
    Context context;

    public GetPricePresenterImpl(PriceView priceView, Context context) {
        this.priceView = priceView;
        this.context = context;
    }

    @Override
    public void getPrice(int uid, String token, String origin_citycode, String origin_lon, String origin_lat, String destination_lon, String destination_lat, int is_appointment,String start_time,String adCode) {
        Map<String,Object> map=new TreeMap<>();

        map.put("uid",uid);
        map.put("token",token);
        map.put("origin_citycode",origin_citycode);
        map.put("origin_lon",origin_lon);
        map.put("origin_lat",origin_lat);
        map.put("destination_lon",destination_lon);
        map.put("destination_lat",destination_lat);
        map.put("is_appointment",is_appointment);
        map.put("adcode",adCode);
        // start_time is sent only for appointments (is_appointment == 1); for 0 or any other value
        // it is dropped.
        if (is_appointment==1){
            map.put("start_time",start_time);
        }
        // The transformer's type argument is inferred from the Observer<PirceBean> it is composed
        // with.
        compositeSubscription.add(ApiModel.getInstance().getCarPrice(map).compose(new SchedulerMapTransformer<>(context)).subscribe(new Observer<PirceBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure toast appears only when the error carries a non-empty message; an
                // error whose message is null or "" is silent.
                if (!TextUtils.isEmpty(e.getMessage()))
                ToastSingleUtil.showShort(context,"获取价格失败");
            }

            @Override
            public void onNext(PirceBean pirceBean) {
                // Any non-null reply is passed on without a status check, so the view also
                // receives unsuccessful responses.
                if (pirceBean!=null){
                    priceView.getPriceData(pirceBean);
                }
            }
        }));
    }
}

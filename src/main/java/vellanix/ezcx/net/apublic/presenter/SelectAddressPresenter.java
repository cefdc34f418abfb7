/*
 * Supplies candidate addresses to SelectAddressActivity from two sources: an AMap keyword search
 * limited to one city, and the user's destination history from the server. With an empty query the
 * history is loaded. An empty list, an unsuccessful status or a failure then falls back to a POI
 * search on the stored district. The class also saves a chosen PoiItem as a common address and
 * reports back with the same item and mode.
 */
package vellanix.ezcx.net.apublic.presenter;

import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vellanix.ezcx.net.apublic.base.BasePresenter;
import vellanix.ezcx.net.apublic.common.constant.Constant;
import vellanix.ezcx.net.apublic.common.transformer.SchedulerMapTransformer;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.HistroyRecordBean;
import vellanix.ezcx.net.apublic.ui.SelectAddressActivity;
import vellanix.ezcx.net.apublic.utils.SPUtils;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;

import rx.Observer;

public class SelectAddressPresenter extends BasePresenter<SelectAddressActivity> implements PoiSearch.OnPoiSearchListener {

    /**
     * Replaced on each keyword search; onPoiSearched compares each reply against it, so replies to
     * earlier queries are discarded and only the newest reaches the view.
     */
    private PoiSearch.Query mQuery;

    public void search(String lastCity, String address) {
        if (TextUtils.isEmpty(address)) {
            // The stored district (default "") is used only as the keyword for a fallback POI
            // search if the history yields nothing.
            String district = (String) SPUtils.get(mView, "district", "");
            getdestinationRecord(lastCity,district);
        } else {
            searchPoi(lastCity, address);
        }
    }

    private void searchPoi(String lastCity,String address ) {
        // The empty type string leaves the category open, lastCity sets the city, and
        // setCityLimit(true) keeps the results inside that city.
        mQuery = new PoiSearch.Query(address, "", lastCity);
        mQuery.setCityLimit(true);
        // Requests page 0 with up to 30 items per page; later pages are never fetched.
        mQuery.setPageSize(30);
        mQuery.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(mView, mQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Loading is hidden before any check, so it ends even on failure codes, which are
        // otherwise ignored without a message.
        mView.hideLoading();
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(mQuery)) {// 是否是同一条
                    mView.setData(result.getPois());
                }
            } else {
                // Shown only when the result or its query is null; an empty POI list still goes to
                // setData.
                ToastSingleUtil.showShort(mView, "未搜索到结果");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {

    }

    public void setCommonAddress(PoiItem poiItem, int mode) {
        mView.showLoading();
        // The fields come straight from the PoiItem, and getLatLonPoint supplies the longitude
        // before the latitude in this call.
        compositeSubscription.add(ApiModel.getInstance().setCommonAddress((Integer) SPUtils.get(mView.getApplicationContext(), "uid", 0), (String) SPUtils.get(mView.getApplicationContext(), "token", ""), poiItem.getTitle(), poiItem.getLatLonPoint().getLongitude(), poiItem.getLatLonPoint().getLatitude(), poiItem.getCityName(), poiItem.getCityCode(), poiItem.getAdName(), mode, poiItem.getAdCode())
                .compose(new SchedulerMapTransformer<BaseBean>(mView.getApplicationContext()))
                .subscribe(new Observer<BaseBean>() {
                    @Override
                    public void onCompleted() {
                        mView.onSucceed();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mView.onError();
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.getStatus() == Constant.STATUS_SUCCESS) {
                            mView.onSetCommonAddressSuccess(poiItem, mode);
                        }
                    }
                }));
    }


    // Shows the destination history; falls back to a POI search on failure or when empty
    public void getdestinationRecord(final String lastCity, final String address) {
        Map<String,Object> map=new HashMap<>();
        map.put("uid",SPUtils.get(mView,"uid",0));
        map.put("token",SPUtils.get(mView,"token",""));
        compositeSubscription.add(ApiModel.getInstance().getdestinationRecord(map).compose(new SchedulerMapTransformer<HistroyRecordBean>(mView)).subscribe(new Observer<HistroyRecordBean>() {
            @Override
            public void onCompleted() {
                mView.onSucceed();
            }

            @Override
            public void onError(Throwable e) {
                searchPoi(lastCity,address);
            }

            @Override
            public void onNext(HistroyRecordBean bean) {
                if(bean.getStatus()==Constant.STATUS_SUCCESS){
                    List<HistroyRecordBean.DataBean.ListBean> list = bean.data.list;
                    if(list!=null&&list.size()>0){
                        List<PoiItem> poiItems=new ArrayList<PoiItem>();
                        for (int i = 0; i < list.size(); i++) {
                            // LatLonPoint takes latitude first, so a record with lat "39.9" and
                            // lon "116.4" becomes LatLonPoint(39.9, 116.4). The POI id and snippet
                            // are left empty, and destination becomes the title.
                            PoiItem poiItem=new PoiItem("",new LatLonPoint(Double.parseDouble(list.get(i).lat),Double.parseDouble(list.get(i).lon)),list.get(i).destination,"");
                            poiItem.setCityCode(list.get(i).destination_city_code);
                            poiItem.setCityName(list.get(i).destination_city);
                            poiItem.setAdName(list.get(i).destination_adname);
                            poiItem.setAdCode(list.get(i).destination_adcode);
                            poiItems.add(poiItem);
                        }
                        // History goes to the same setData used for search results, so both
                        // sources look alike to the view.
                        mView.setData(poiItems);
                    }else{
                        // An empty or missing list, like the non-success status below, starts the
                        // keyword search, and onCompleted still calls onSucceed afterwards.
                        searchPoi(lastCity,address);
                    }

                }else{
                    searchPoi(lastCity,address);
                }
            }
        }));


    }
}

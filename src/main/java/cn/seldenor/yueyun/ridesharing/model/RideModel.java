/*
 * Each ride-sharing call here builds a flat name/value map with ApiModel.params and hands it to
 * the private post helper, together with the call's path and result bean class. That helper
 * forwards to the shared ApiModel instance and returns its Observable. Callers compose and
 * subscribe to that Observable themselves. Most calls carry the user's uid and token; getSlideshow
 * and requestdesignatingdetail do not. The class keeps no state besides its lazily created single
 * instance.
 */
package cn.seldenor.yueyun.ridesharing.model;

import java.util.Map;

import rx.Observable;
import static vellanix.ezcx.net.apublic.model.api.ApiModel.params;
import vellanix.ezcx.net.apublic.model.api.ApiModel;
import vellanix.ezcx.net.apublic.model.entity.BaseBean;
import vellanix.ezcx.net.apublic.model.entity.SystemconfigurationBean;
import cn.seldenor.yueyun.ridesharing.bean.*;

/**
 * The ride-sharing calls of the server's API, sent the same way as ApiModel's (POST of a JSON body
 * to the call's name, the answer parsed into the call's bean).
 */
public class RideModel {

    /**
     * Set once by getInstance; RideModel has no other fields, so this one object serves every
     * caller.
     */
    private static RideModel instance;

    /**
     * synchronized so that two threads calling for the first time at once cannot each create an
     * instance.
     */
    public static synchronized RideModel getInstance() {
        if (instance == null) {
            instance = new RideModel();
        }
        return instance;
    }

    /**
     * Every call passes through here; the generic beanClass ties the Observable's item type to the
     * bean the answer is parsed into.
     */
    private <T> Observable<T> post(String path, Map<String, ?> map, Class<T> beanClass) {
        return ApiModel.getInstance().post(path, map, beanClass);
    }

    public Observable<CertificationstatusBean> Authstatus(int uid, String token) {
        return post("Authstatus", params("uid", uid, "token", token), CertificationstatusBean.class);
    }

    /**
     * params takes alternating keys and values, so each key string must stay directly before its
     * value; the keys are the server's field names and must be kept as they are.
     */
    public Observable<PublishStrokeListBean> getPublishStrokeList(int uid, String token, int type, int is_driver, int limit, int page) {
        return post("getPublishStrokeList", params("uid", uid, "token", token, "type", type, "is_driver", is_driver,
                "limit", limit, "page", page), PublishStrokeListBean.class);
    }

    public Observable<CommonrouteBean> getCommonroute(int uid, String token, int is_driver, int page) {
        return post("getCommonroute", params("uid", uid, "token", token, "is_driver", is_driver, "page", page),
                CommonrouteBean.class);
    }

    /**
     * Sends neither uid nor token; DriverFragment asks for type 2.
     */
    public Observable<SlideshowBean> getSlideshow(int type) {
        return post("getSlideshow", params("type", type), SlideshowBean.class);
    }

    public Observable<SystemconfigurationBean> systemconfiguration(int uid, String token) {
        return post("systemconfiguration", params("uid", uid, "token", token), SystemconfigurationBean.class);
    }

    /**
     * The driver and passenger variants take the same arguments and differ only in call name and
     * result bean.
     */
    public Observable<CommonroutedriverBean> getcommonroutedrivertrokelist(int uid, String token, int route_id, String date,
                                                                           int sort, int by_no) {
        return post("getcommonroutedrivertrokelist", params("uid", uid, "token", token, "route_id", route_id,
                "date", date, "sort", sort, "by_no", by_no), CommonroutedriverBean.class);
    }

    public Observable<CommonroutepstrokeBean> getcommonroutepassengerstrokelist(int uid, String token, int route_id, String date,
                                                                                int sort, int by_no) {
        return post("getcommonroutepassengerstrokelist", params("uid", uid, "token", token, "route_id", route_id,
                "date", date, "sort", sort, "by_no", by_no), CommonroutepstrokeBean.class);
    }

    public Observable<InviteBean> getInvite(int uid, String token, int ck_stroke_id, int sj_stroke_id, int seat_num) {
        return post("getInvite", params("uid", uid, "token", token, "ck_stroke_id", ck_stroke_id,
                "sj_stroke_id", sj_stroke_id, "seat_num", seat_num), InviteBean.class);
    }

    /**
     * Sends the coordinates as doubles next to the stroke id, with no uid or token.
     */
    public Observable<FellowtravelerBean> requestdesignatingdetail(double lat, double lon, int stroke_id) {
        return post("requestdesignatingdetail", params("lat", lat, "lon", lon, "stroke_id", stroke_id),
                FellowtravelerBean.class);
    }

    public Observable<BaseBean> deleteMessage(int uid, String token, int message_id) {
        return post("deleteMessage", params("uid", uid, "token", token, "message_id", message_id), BaseBean.class);
    }

    /**
     * is_driver is fixed at 1, so this call only publishes as a driver. Every other field comes
     * from info's getters, so info must not be null. start_time and seat_num are sent exactly as
     * those getters return them.
     */
    public Observable<PublishStrokeBean> publishStroke(int uid, String token, PublishStrokeInfoBean info) {
        return post("publishStroke", params("uid", uid, "token", token, "is_driver", 1,
                "origin", info.getOrigin(), "origin_lat", info.getOriginLat(), "origin_lon", info.getOriginLon(),
                "origin_city", info.getOriginCity(), "origin_citycode", info.getOriginCityCode(),
                "origin_district", info.getOriginDistrict(), "origin_adcode", info.getOrigin_adcode(),
                "destination", info.getDestination(), "destination_lat", info.getDestinationLat(),
                "destination_lon", info.getDestinationLon(), "destination_city", info.getDestinationCity(),
                "destination_citycode", info.getDestinationCityCode(), "destination_district", info.getDestinationDistrict(),
                "destination_adcode", info.getDestination_adcode(), "start_time", info.getStartTime(),
                "seat_num", info.getSeatNum()), PublishStrokeBean.class);
    }
}

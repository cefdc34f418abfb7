package cn.seldenor.yueyun.expressbus.presenter;

public interface CallCarPresenter {
    /**
     * Parameters are positional and many share the type String, so swapping two address or
     * coordinate arguments still compiles.
     */
    void callCar(int uid, String token, int cityId, int uiStatus, String hailing_addr_name, String hailing_addr, String hailing_addr_lat,
                 String hailing_addr_lng, String target_addr_name, String target_addr, String target_addr_lat, String target_addr_lng,
                 int passenger_num,String is_has_child,int pay_type ,String coupon_id,int driver_type,String departure_time,String service_phone,
                 int pick_num, int dispatch_list,String flight_name,boolean is_sei,String driverRemark,String seiDetail);


}

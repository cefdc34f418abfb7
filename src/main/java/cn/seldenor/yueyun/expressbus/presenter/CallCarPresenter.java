/*
 * Declares the single call that submits a ride request with origin, destination, timing, seats,
 * price and passenger details.
 */
package cn.seldenor.yueyun.expressbus.presenter;

public interface CallCarPresenter {
    /**
     * All 25 parameters are positional and many share a type, so callers must follow the declared
     * order exactly.
     */
    void callCar(int uid, String token, int is_appointment, int is_pooling, String origin_lon, String origin_lat, String origin_address,
                 String city_code, String destination_lon, String destination_lat, String destination_address, String start_time,
                 int seat_num,String price,int coupon_id ,String platform,int car_type,String change_name,String change_mobile,
                 int is_change, int is_inform,String driver_id,boolean is_scan,String driver_user_id,String adCode);


}

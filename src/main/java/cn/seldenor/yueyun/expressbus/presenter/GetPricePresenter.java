package cn.seldenor.yueyun.expressbus.presenter;

public interface GetPricePresenter {
    /**
     * Coordinates and the start time are all passed as String, so no numeric check happens at
     * this boundary.
     */
    void getPrice( int uid, String token, String origin_citycode, String origin_lon,
                   String origin_lat, String destination_lon, String destination_lat, int is_appointment, String start_time,
                   String adCode);
}

package cn.seldenor.yueyun.expressbus.presenter;

public interface GetPricePresenter {
    /**
     * Coordinates, distance and duration are all passed as String, so no numeric check happens at
     * this boundary.
     */
    void getPrice( int cityId, String startLat, String startNum, String endLat,
                   String endNum, String distance, String duration, int uiStatus, String pickup_time,
                   String flightNo);
}

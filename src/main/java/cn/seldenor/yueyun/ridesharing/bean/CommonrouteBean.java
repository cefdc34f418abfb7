/*
 * A Gson-shaped response holding the user's common routes in data.route. Each RouteBean is a start
 * and an end place, with coordinates, city, city code, district and area code all as text, plus a
 * start time. No class here has setters, so values come only from the deserialised JSON.
 */
package cn.seldenor.yueyun.ridesharing.bean;

import java.io.Serializable;
import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of getCommonroute: the user's common routes (start, end, usual start time).
 */
public class CommonrouteBean extends BaseBean {

    /**
     * Stays null if the JSON has no data field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null, not an empty list, if the JSON has no route field.
         */
        private List<RouteBean> route;

        public List<RouteBean> getRoute() {
            return route;
        }

        /** Passed to the publish screen as an Intent extra, hence Serializable. */
        public static class RouteBean implements Serializable {

            private int id;
            private String origin;
            /**
             * Coordinates are text here, while PublishStrokeInfoBean keeps doubles, so copying a
             * route into it needs a parse.
             */
            private String origin_lat;
            private String origin_lon;
            /**
             * City name, which RideLineAdapter shows before the place name with a middle dot.
             */
            private String origin_city;
            private String origin_citycode;
            private String origin_district;
            private String origin_adcode;
            private String destination;
            private String destination_lat;
            private String destination_lon;
            private String destination_city;
            private String destination_citycode;
            private String destination_district;
            private String destination_adcode;
            /** Epoch seconds. */
            private long start_time;

            public int getId() {
                return id;
            }

            public String getOrigin() {
                return origin;
            }

            public String getOrigin_lat() {
                return origin_lat;
            }

            public String getOrigin_lon() {
                return origin_lon;
            }

            public String getOrigin_city() {
                return origin_city;
            }

            public String getOrigin_citycode() {
                return origin_citycode;
            }

            public String getOrigin_district() {
                return origin_district;
            }

            public String getOrigin_adcode() {
                return origin_adcode;
            }

            public String getDestination() {
                return destination;
            }

            public String getDestination_lat() {
                return destination_lat;
            }

            public String getDestination_lon() {
                return destination_lon;
            }

            public String getDestination_city() {
                return destination_city;
            }

            public String getDestination_citycode() {
                return destination_citycode;
            }

            public String getDestination_district() {
                return destination_district;
            }

            public String getDestination_adcode() {
                return destination_adcode;
            }

            /**
             * The value is in seconds, so it needs multiplying by 1000 for java.util.Date: 60
             * becomes 60000.
             */
            public long getStart_time() {
                return start_time;
            }
        }
    }
}

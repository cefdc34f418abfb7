/*
 * Holds a list reply in which each entry gives an address, a location and a range;
 * GeoFencePresenter passes the whole bean to its service once the status is successful.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

public class GeoFenceBean extends BaseBean{


    /**
     * data : [{"formatted_address":"...","location":"116.385745,39.897445","range":1000}]
     */

    public List<DataBean> data;

    public static class DataBean {
        /**
         * formatted_address : ...
         * location : 116.385745,39.897445
         * range : 1000
         */

        public String formatted_address;
        /**
         * Both coordinates come packed into one comma-separated string, so users must split it.
         */
        public String location;
        public double range;

        @Override
        public String toString() {
            return "DataBean{" +
                    "formatted_address='" + formatted_address + '\'' +
                    ", location='" + location + '\'' +
                    ", range=" + range +
                    '}';
        }
    }
}

/*
 * Holds a user's past destinations, which SelectAddressPresenter turns into PoiItem objects for
 * the address list.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

public class HistroyRecordBean extends BaseBean{


    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {

            public String destination;
            public String destination_city;
            public String destination_city_code;
            public String destination_adname;
            public String destination_adcode;
            /**
             * Coordinates arrive as strings and are read with Double.parseDouble, so null or
             * non-numeric text throws.
             */
            public String lon;
            public String lat;
        }
    }
}

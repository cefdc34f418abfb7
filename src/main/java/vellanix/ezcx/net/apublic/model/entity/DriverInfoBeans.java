package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * The driver and car of an order, and the other passengers (ck_info) when the ride is pooled.
 */
public class DriverInfoBeans extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public DriverInfoBean driver_info;
        public List<CkInfoBean> ck_info;

        public static class DriverInfoBean {
            public String driver_avatar;
            public String driver_nickname;
            public int driver_uid;
            public int order_num;
            public String license_plate;
            public String car_color;
            public String car_version;
            public String driver_mobile;
            /** Privacy number; when set it is dialled instead of driver_mobile. */
            public String axb_mobile;
            public int driver_gender;
        }

        /** A fellow passenger, shown by its avatar. */
        public static class CkInfoBean {
            public String avatar;
        }
    }
}

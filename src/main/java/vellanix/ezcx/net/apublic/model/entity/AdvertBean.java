package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the advert call: coupons to hand out (red envelope) or advert images.
 */
public class AdvertBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public List<CouponDataBean> coupon_data;
        public List<AdDataBean> ad_data;

        /** type 2 = money off, 5 = discount; state true once taken. */
        public static class CouponDataBean {
            public int id;
            public String name;
            public String value;
            public String limit;
            public int type;
            public boolean state;
        }

        public static class AdDataBean {
            public String img;
            public String url;
            public String name;
        }
    }
}

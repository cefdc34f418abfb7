package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the order-detail call: the order with its start and end points.
 */
public class OrderDetaileBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public List<OrdersBean> orders;

        public static class OrdersBean {
            public int order_id;
            public int order_status;
            public int stroke_status;
            public int is_pooling;
            /** Epoch seconds. */
            public int created_at;
            public PointBean location;
            public PointBean destination;
        }

        public static class PointBean {
            public String lat;
            public String lon;
        }
    }
}

package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of the unfinished-order check: whether an order is under way, and which one.
 */
public class MyOrderBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public int is_underway;
        public int order_id;
        public int order_status;
        public int service_type;
    }
}

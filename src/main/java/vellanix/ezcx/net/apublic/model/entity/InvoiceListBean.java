package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the invoiceable-orders call: finished orders that have no invoice yet.
 */
public class InvoiceListBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public List<OrdersBean> orders;

        public static class OrdersBean {
            public int order_id;
            /** Epoch seconds. */
            public long created_at;
            public AddressBean location;
            public AddressBean destination;
            public String transaction_price;
            /** Selected in the list (kept by the screen, not sent by the server). */
            public boolean state;
        }

        public static class AddressBean {
            public String address;
        }
    }
}

/*
 * Reads the order-list answer through data, the order list, and each order. Fields are private
 * with getters only, so an order is read-only once parsed. The start and end points use two
 * separate nested classes of the same shape, each holding just an address text.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the order-list call: the user's orders of every service type.
 */
public class OrderEntity extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<OrdersBean> orders;

        public List<OrdersBean> getOrders() {
            return orders;
        }

        public static class OrdersBean {

            /**
             * Has no getter, unlike the other fields, so nothing outside this class can read it.
             */
            private int order_id;
            private int service_type;
            private int is_pooling;
            /** Epoch seconds, as text. */
            private String start_time;
            private int seat_num;
            /**
             * The two address holders are distinct types, so code written for one will not accept
             * the other even though both hold only the address text.
             */
            private LocationBean location;
            private DestinationBean destination;
            /**
             * Price stays text; callers parse it if they need to compute.
             */
            private String price;
            private int order_status;

            public int getService_type() {
                return service_type;
            }

            public int getIs_pooling() {
                return is_pooling;
            }

            /**
             * Returns the raw text; turning it into Java milliseconds needs parsing to a long and
             * multiplying by 1000, so "60" becomes 60000.
             */
            public String getStart_time() {
                return start_time;
            }

            public int getSeat_num() {
                return seat_num;
            }

            public LocationBean getLocation() {
                return location;
            }

            public DestinationBean getDestination() {
                return destination;
            }

            public String getPrice() {
                return price;
            }

            public int getOrder_status() {
                return order_status;
            }

            public static class LocationBean {

                private String address;

                public String getAddress() {
                    return address;
                }
            }

            public static class DestinationBean {

                private String address;

                public String getAddress() {
                    return address;
                }
            }
        }
    }
}

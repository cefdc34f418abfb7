/*
 * Reads the coupon-list answer through the chain data, my_coupon, then each coupon. Every field is
 * private and has only a getter, so values come from whatever parses the answer and cannot be
 * changed afterwards.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the coupon-list call: the user's coupons (type 5 = discount, otherwise money off).
 */
public class CouponBean extends BaseBean {

    /**
     * Null when the answer carries no data object; getData returns it as is, so callers check
     * before going further.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null or empty; callers that iterate it should check both.
         */
        private List<MyCouponBean> my_coupon;

        public List<MyCouponBean> getMy_coupon() {
            return my_coupon;
        }

        public static class MyCouponBean {

            private int id;
            private String name;
            /**
             * Kept as text and never parsed here; type tells how to read it.
             */
            private String value;
            private int type;
            private int service_type;
            /** Epoch seconds. */
            private long start_at;
            /**
             * A long like start_at; a missing value reads as 0.
             */
            private long end_at;
            /**
             * Both limits are free text shown as sent; nothing here checks them against the order.
             */
            private String use_limit;
            private String use_date;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }

            public int getType() {
                return type;
            }

            public int getService_type() {
                return service_type;
            }

            public long getStart_at() {
                return start_at;
            }

            public long getEnd_at() {
                return end_at;
            }

            public String getUse_limit() {
                return use_limit;
            }

            public String getUse_date() {
                return use_date;
            }
        }
    }
}

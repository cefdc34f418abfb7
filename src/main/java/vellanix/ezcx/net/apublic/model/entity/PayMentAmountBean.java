package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of the payment-amount call: the price, the best coupon and the price after it.
 */
public class PayMentAmountBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String price;
        public String discount_price;
        public String coupon_num;
        public String coupon_value;
        public int coupon_id;
    }
}

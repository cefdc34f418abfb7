package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of a payment call paid through Alipay: type "1" means charge holds the Alipay order
 * string to pay, type "0" means the order is already paid (from the balance).
 */
public class AliPayBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String type;
        public String charge;

        public String getCharge() {
            return charge;
        }
    }
}

package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of cancelOrder_1: whether the passenger is responsible (0 no, 1/2 yes) and the penalty to pay.
 */
public class CancelOrderBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public int is_responsible;
        public double liquidated_damages;
    }
}

package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getCarPrice: the estimated price alone and the price when pooling.
 */
public class PirceBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String price;
        public String pinche_price;
    }
}

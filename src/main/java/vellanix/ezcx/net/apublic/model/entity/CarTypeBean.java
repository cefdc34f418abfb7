package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getCarType: the service types open to the user, as a comma-separated list of service
 * type numbers (e.g. "2,11").
 */
public class CarTypeBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String car_type;
    }
}

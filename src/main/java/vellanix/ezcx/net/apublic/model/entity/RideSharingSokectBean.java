package vellanix.ezcx.net.apublic.model.entity;

/**
 * A ride-sharing push received on the websocket: what happened (event_type) to which order;
 * stroke_info is a JSON text with the stroke ids.
 */
public class RideSharingSokectBean {

    public DataBean data;

    public static class DataBean {
        public int event_type;
        public int order_id;
        public String stroke_info;
    }
}

package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getConfig: where the Redis server and the websocket (workerman) server are.
 */
public class ConfigBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public String redis_host;
        public String redis_port;
        public String redis_perfix;
        public String wokerman_host;
        public String wokerman_port;
    }
}

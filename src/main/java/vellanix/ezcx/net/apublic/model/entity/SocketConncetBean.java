package vellanix.ezcx.net.apublic.model.entity;

/**
 * Content of the websocket heartbeat: the logged-in user's token and uid.
 */
public class SocketConncetBean {

    public String token;
    public int uid;
}

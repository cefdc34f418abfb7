package vellanix.ezcx.net.apublic.model.entity;

/**
 * EventBus event: the network changed and the websocket was connected again.
 */
public class NetWorkChangeBean {
}

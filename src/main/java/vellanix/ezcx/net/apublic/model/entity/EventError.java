package vellanix.ezcx.net.apublic.model.entity;

/**
 * EventBus event: the websocket connection failed.
 */
public class EventError {
}

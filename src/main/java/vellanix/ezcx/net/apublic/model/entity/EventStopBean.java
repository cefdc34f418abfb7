package vellanix.ezcx.net.apublic.model.entity;

/**
 * EventBus event: asks the location service to stop itself.
 */
public class EventStopBean {
}

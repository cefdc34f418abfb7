package vellanix.ezcx.net.apublic.model.entity;

/**
 * EventBus event: one text message received on the websocket.
 */
public class EventData {

    public String data;

    public EventData(String data) {
        this.data = data;
    }
}

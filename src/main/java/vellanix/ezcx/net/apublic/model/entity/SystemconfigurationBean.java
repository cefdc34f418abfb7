package vellanix.ezcx.net.apublic.model.entity;

import java.util.Map;

/**
 * Answer of systemconfiguration: the ride-sharing settings as name/value pairs.
 */
public class SystemconfigurationBean extends BaseBean {

    public Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}

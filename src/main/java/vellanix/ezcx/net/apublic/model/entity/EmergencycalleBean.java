package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getEmergencycalle: the number to call in an emergency.
 */
public class EmergencycalleBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String emergency_calling;

        public String getEmergency_calling() {
            return emergency_calling;
        }
    }
}

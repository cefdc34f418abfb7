/*
 * Reads the emergency-contact answer through data and the contact list. Each contact keeps public
 * fields, and only the name also has a getter.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of getEmergencyContactList: the user's emergency contacts; checked 1 = told of trips.
 */
public class EmergencyContactListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<EmergencyContactBean> emergency_contact;

        public List<EmergencyContactBean> getEmergency_contact() {
            return emergency_contact;
        }

        public static class EmergencyContactBean {

            public int id;
            public String contact_name;
            public String contact_phone;
            /**
             * An int flag rather than a boolean; a contact whose answer leaves it out reads as 0.
             */
            public int checked;

            public String getContact_name() {
                return contact_name;
            }
        }
    }
}

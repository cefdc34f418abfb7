/*
 * Holds the server reply to a car-call request: BaseBean's status plus a data object with the new
 * order's numeric id and state.
 */
package vellanix.ezcx.net.apublic.model.entity;

public class CallCarBean extends BaseBean{


    /**
     * data : {"order_id":4,"state":0}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * order_id : 4
         * state : 0
         */

        public int order_id;
        public int state;

        @Override
        public String toString() {
            return "DataBean{" +
                    "order_id=" + order_id +
                    '}';
        }
    }
}

package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the recharge-offers call: each amount to top up with its bonus and the money it costs.
 */
public class RechargeCountBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        /** How a top-up is rewarded: "close" (no reward), "recharge_give" (bonus) or "discount". */
        public String config;
        public List<DatasBean> datas;

        public static class DatasBean {
            public String max_recharge;
            public String give_balance;
            public String real_money;
            /** Chosen in the list (kept by the screen, not sent by the server). */
            public boolean isSelect;
        }
    }
}

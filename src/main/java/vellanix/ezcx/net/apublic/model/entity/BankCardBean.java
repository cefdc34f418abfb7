package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of bindBankCard: the bank card now bound to the user.
 */
public class BankCardBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public int id;
        public String bank_name;
        public String card_number;
    }
}

package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of the invoice history call: the invoices the user asked for.
 */
public class InvoiceHistoryBean extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public List<InvoicesBean> invoices;

        /** One invoice; state 0 waiting, otherwise sent. */
        public static class InvoicesBean {
            /** Epoch seconds. */
            public long created_at;
            public int state;
            public int service_type;
            public int order_num;
            public String location;
            public String detailed_address;
            public String recipient_name;
            public String phone;
            public String company_name;
            public String invoice_content;
            public String invoice_amount;
        }
    }
}

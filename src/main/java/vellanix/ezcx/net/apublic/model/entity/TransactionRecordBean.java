/*
 * Reads the account answer through data, which holds the balance figures, the bound bank card,
 * counters and a list of records. Every field is private with a getter only, so values are fixed
 * once parsed. Money is kept as text throughout, and nothing here parses, sums or checks it.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of gettransactionrecordlist: balance, bank card, counts and one month's account records.
 */
public class TransactionRecordBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The balance, put_balance and accruing_amounts figures arrive as text; compare or add
         * them only after parsing.
         */
        private String balance;
        private String put_balance;
        private String accruing_amounts;
        /**
         * Counters are ints and read 0 when the answer leaves them out.
         */
        private int bank_card_num;
        private int coupon_num;
        /**
         * The bank card fields describe at most one card; bank_card_id reads 0 and the texts read
         * null when the answer names none.
         */
        private String bank_card_type;
        private int bank_card_id;
        private String bank_card;
        /**
         * Kept in the order the server sent; may be null or empty.
         */
        private List<AccountsBean> accounts;

        public String getBalance() {
            return balance;
        }

        public String getPut_balance() {
            return put_balance;
        }

        public String getAccruing_amounts() {
            return accruing_amounts;
        }

        public int getBank_card_num() {
            return bank_card_num;
        }

        public int getCoupon_num() {
            return coupon_num;
        }

        public String getBank_card_type() {
            return bank_card_type;
        }

        public int getBank_card_id() {
            return bank_card_id;
        }

        public String getBank_card() {
            return bank_card;
        }

        public List<AccountsBean> getAccounts() {
            return accounts;
        }

        /** One record: type 1 recharge, 2 spending, 3 withdrawal, 4/5 others; state 0 pending, 1 done, 2 failed. */
        public static class AccountsBean {

            private String title;
            /** Epoch seconds. */
            private long created_at;
            private int type;
            private int state;
            /**
             * Kept as text and never parsed; type and state tell what kind of record it is and
             * whether it went through.
             */
            private String amount;
            private String details;
            /**
             * Kept as text and only handed out through its getter.
             */
            private String order_sn;

            public String getTitle() {
                return title;
            }

            public long getCreated_at() {
                return created_at;
            }

            public int getType() {
                return type;
            }

            public int getState() {
                return state;
            }

            public String getAmount() {
                return amount;
            }

            public String getDetails() {
                return details;
            }

            public String getOrder_sn() {
                return order_sn;
            }
        }
    }
}

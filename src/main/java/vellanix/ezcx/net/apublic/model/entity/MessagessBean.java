package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of Message: one page of the user's system messages.
 */
public class MessagessBean extends BaseBean {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public int id;
        public String title;
        public String content;
        /** Epoch seconds. */
        public long created_at;
        public int type;
        /** 0 unread, 1 read. */
        public int is_read;
    }
}

package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getUnreadMsgCount: the number of the user's unread messages.
 */
public class UnreadMsgCountBean extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public int count;
    }
}

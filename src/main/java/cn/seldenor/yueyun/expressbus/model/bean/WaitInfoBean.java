package cn.seldenor.yueyun.expressbus.model.bean;

/**
 * Websocket answer to "isReceiving": the order's state (0 waiting, 8 cancelled) and who cancelled it.
 */
public class WaitInfoBean {

    public DataBean data;

    public static class DataBean {
        public int order_status;
        public int who_cancel_order;
    }
}

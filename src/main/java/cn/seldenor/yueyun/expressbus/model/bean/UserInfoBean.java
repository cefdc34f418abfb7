package cn.seldenor.yueyun.expressbus.model.bean;

/**
 * Content of the websocket "isReceiving" request: the order and the user asking.
 */
public class UserInfoBean {

    public int order_id;
    public int uid;
    public String token;

    public UserInfoBean(int order_id, int uid, String token) {
        this.order_id = order_id;
        this.uid = uid;
        this.token = token;
    }
}

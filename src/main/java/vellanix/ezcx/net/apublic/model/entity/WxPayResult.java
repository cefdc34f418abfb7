package vellanix.ezcx.net.apublic.model.entity;

/**
 * EventBus event with the outcome of a WeChat payment: errCode 0 paid, -1 error, -2 cancelled.
 */
public class WxPayResult {

    public int errCode;
}

package vellanix.ezcx.net.apublic.model.entity;

/**
 * Common part of every server answer: status code, message, and the encrypted payload
 * (privDecrypts) that SchedulerMapTransformer decrypts and parses again into the same class.
 */
public class BaseBean {

    public int status;
    public String msg;
    public String privDecrypts;

    public int getStatus() {
        return status;
    }
}

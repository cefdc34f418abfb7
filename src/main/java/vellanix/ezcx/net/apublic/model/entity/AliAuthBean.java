package vellanix.ezcx.net.apublic.model.entity;

/**
 * Answer of getAliAuthInfo: the signed Alipay authorisation request that AuthUtil.zhifubao hands to
 * the Alipay SDK.
 */
public class AliAuthBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public String auth_info;

        public String getAuth_info() {
            return auth_info;
        }
    }
}

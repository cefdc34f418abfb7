/*
 * Gson target for the payment answer, whose JSON nests data, then charge, then datas; each level
 * is a public field with a getter, so a caller walks getData().getCharge().getDatas() to reach the
 * seven strings that fill the WeChat pay request. Any level is null when the JSON lacks it, so
 * each step of that chain needs a null check before the next one.
 */
package vellanix.ezcx.net.apublic.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a payment call paid through WeChat: charge.datas holds the fields of the WeChat PayReq.
 */
public class WXPayBean extends BaseBean {

    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public ChargeBean charge;

        public ChargeBean getCharge() {
            return charge;
        }

        public static class ChargeBean {

            public DatasBean datas;

            public DatasBean getDatas() {
                return datas;
            }

            public static class DatasBean {

                private String appid;
                private String partnerid;
                private String prepayid;
                private String noncestr;
                private String timestamp;
                /**
                 * The JSON key is "package", a Java keyword, so the field takes another name and
                 * this annotation maps the key onto it; without it packageX would stay null after
                 * parsing.
                 */
                @SerializedName("package")
                private String packageX;
                private String sign;

                public String getAppid() {
                    return appid;
                }

                public String getPartnerid() {
                    return partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public String getPackageX() {
                    return packageX;
                }

                public String getSign() {
                    return sign;
                }

                @Override
                public String toString() {
                    // Shows packageX under its JSON name "package", so the printed text matches
                    // the keys of the server's answer.
                    return "DatasBean{appid='" + appid + "', partnerid='" + partnerid + "', prepayid='" + prepayid
                            + "', noncestr='" + noncestr + "', timestamp='" + timestamp + "', package='" + packageX
                            + "', sign='" + sign + "'}";
                }
            }
        }
    }
}

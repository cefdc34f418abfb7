/*
 * Reads the answer of the user calls: data holds the user, the session token, the IM signature and
 * a count of emergency contacts. UserBean keeps the profile, the linked accounts, the saved
 * addresses and the verification flags. Most of its fields are read-only after parsing; a few
 * setters let code update the held user. Because UserBean is Serializable and holds a list of
 * CommonAddressBean, both classes must stay Serializable for the user object to serialise.
 */
package vellanix.ezcx.net.apublic.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the login, password and profile calls: the user, the session token and the IM signature.
 */
public class UserEntry extends BaseBean {

    /**
     * Public and also returned by getData; both reach the same object.
     */
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        public UserBean user;
        /**
         * The token is held as plain text, exactly as it arrived.
         */
        public String token;
        public String user_sig;
        /**
         * Has no getter, so code outside reads the public field; it reads 0 when absent.
         */
        public int emergency_contacts_num;

        public UserBean getUser() {
            return user;
        }

        public String getToken() {
            return token;
        }

        public String getUser_sig() {
            return user_sig;
        }

        /**
         * Kept in the preferences under "user" (SPUtils.putBean), hence Serializable.
         */
        public static class UserBean implements Serializable {

            private int id;
            private String nickname;
            private String mobile_phone;
            private String avatar;
            /**
             * grade and gender are int codes; a missing value reads 0.
             */
            private int grade;
            private int gender;
            private String signature;
            private String hometown;
            /**
             * age and decade are text, not numbers, so nothing checks their form.
             */
            private String age;
            private String hobby;
            private String profession;
            private String decade;
            /**
             * The WeChat and Alipay ids and nicknames read null when the answer leaves them out.
             */
            private String wx_openid;
            private String wx_nickname;
            private String ali_userid;
            private String ali_nickname;
            /**
             * Serialising UserBean walks this list, so a CommonAddressBean that stopped being
             * Serializable would make serialisation throw NotSerializableException. Without a
             * declared serialVersionUID, adding or removing fields changes the computed one, and
             * bytes written before the change no longer read back.
             */
            private List<CommonAddressBean> common_address;
            /**
             * Balance is text, while mycoupon_num beside it is an int count.
             */
            private String balance;
            private int mycoupon_num;
            /**
             * Verification flags are int codes; only certify_one, certify_two and certify_id have
             * setters, so the others change only when a new answer is parsed.
             */
            private int autonym;
            private int owner_certify;
            private int pay_certification;
            private int certify_one;
            private int certify_two;
            private int certify_id;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile_phone() {
                return mobile_phone;
            }

            public String getAvatar() {
                return avatar;
            }

            public int getGrade() {
                return grade;
            }

            public int getGender() {
                return gender;
            }

            public String getSignature() {
                return signature;
            }

            /**
             * setSignature, setHometown and setProfession are the only profile setters, so just
             * these three text fields can be edited on the held user without a new answer.
             */
            public void setSignature(String signature) {
                this.signature = signature;
            }

            public String getHometown() {
                return hometown;
            }

            public void setHometown(String hometown) {
                this.hometown = hometown;
            }

            public String getAge() {
                return age;
            }

            public String getHobby() {
                return hobby;
            }

            public String getProfession() {
                return profession;
            }

            public void setProfession(String profession) {
                this.profession = profession;
            }

            public String getDecade() {
                return decade;
            }

            public String getWx_openid() {
                return wx_openid;
            }

            public String getWx_nickname() {
                return wx_nickname;
            }

            public String getAli_userid() {
                return ali_userid;
            }

            public String getAli_nickname() {
                return ali_nickname;
            }

            public List<CommonAddressBean> getCommon_address() {
                return common_address;
            }

            /**
             * Replaces the list reference rather than copying, so the caller's list and this bean
             * share one list afterwards.
             */
            public void setCommon_address(List<CommonAddressBean> common_address) {
                this.common_address = common_address;
            }

            public String getBalance() {
                return balance;
            }

            public int getMycoupon_num() {
                return mycoupon_num;
            }

            public int getAutonym() {
                return autonym;
            }

            public int getOwner_certify() {
                return owner_certify;
            }

            public int getPay_certification() {
                return pay_certification;
            }

            public int getCertify_one() {
                return certify_one;
            }

            public void setCertify_one(int certify_one) {
                this.certify_one = certify_one;
            }

            public int getCertify_two() {
                return certify_two;
            }

            public void setCertify_two(int certify_two) {
                this.certify_two = certify_two;
            }

            public int getCertify_id() {
                return certify_id;
            }

            /**
             * Setting these values changes only this object; storing the user again is left to the
             * caller.
             */
            public void setCertify_id(int certify_id) {
                this.certify_id = certify_id;
            }
        }
    }
}

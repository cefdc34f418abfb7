package cn.seldenor.yueyun.ridesharing.bean;

import java.io.Serializable;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of Authstatus: the state of the driver's two certification steps
 * (3 not sent, 0 under review, 1 passed, 2 refused, as PersonalCenterAty and DriverFragment read them).
 */
public class CertificationstatusBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private CertifyOneBean certify_one;
        private CertifyTwoBean certify_two;

        public CertifyOneBean getCertify_one() {
            return certify_one;
        }

        public CertifyTwoBean getCertify_two() {
            return certify_two;
        }

        /** Kept in the preferences (SPUtils.putBean "beanOne"), hence Serializable. */
        public static class CertifyOneBean implements Serializable {

            private int state;
            private int certify_id;

            public int getState() {
                return state;
            }

            public int getCertify_id() {
                return certify_id;
            }
        }

        /** Kept in the preferences (SPUtils.putBean "beanTwo"), hence Serializable. */
        public static class CertifyTwoBean implements Serializable {

            private int state;

            public int getState() {
                return state;
            }
        }
    }
}

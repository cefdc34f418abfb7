/*
 * Maps a configuration reply into nested public fields, with BaseBean supplying the status and
 * data carrying the settings and two groups of voice flags. Almost every value arrives as a JSON
 * string, even numeric-looking ones such as amounts and times, so readers must compare or parse
 * text rather than read numbers. Only system_time is typed as an int. The nested classes are plain
 * holders with no logic, so any key missing from a reply leaves its field null, or 0 for the int.
 */
package vellanix.ezcx.net.apublic.model.entity;

public class EncryptBean extends BaseBean {


    /**
     * data : {"set_tim":"0","automatic_account":"1","liquidate_damages_amount":"50","liquidated_damages_time":"180","face_recognition":"open","dialing_hidden":"open","encrypt_state":"open","system_time":1512044487,"customer_service_site":"9:00-18:00","people_voice":{"passenger_money_arrive":"0","sfc_appointment":"0","sfc_start":"0","sfc_wait":"0","sfc_ride":"0","sfc_trip":"0","sfc_destination":"0","sfc_pay":"0","arrive":"0","confirm":"0","remind_passenger_pay":"0","receive":"0"},"driver_voice":{"driver_get_on":"0","driver_out":"0","driver_collect":"0","driver_destination":"0","driver_remind":"0"}}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * set_tim : 0
         * automatic_account : 1
         * liquidate_damages_amount : 50
         * liquidated_damages_time : 180
         * face_recognition : open
         * dialing_hidden : open
         * encrypt_state : open
         * system_time : 1512044487
         * customer_service_site : 9:00-18:00
         * people_voice : {"passenger_money_arrive":"0","sfc_appointment":"0","sfc_start":"0","sfc_wait":"0","sfc_ride":"0","sfc_trip":"0","sfc_destination":"0","sfc_pay":"0","arrive":"0","confirm":"0","remind_passenger_pay":"0","receive":"0"}
         * driver_voice : {"driver_get_on":"0","driver_out":"0","driver_collect":"0","driver_destination":"0","driver_remind":"0"}
         */

        public String phone;
        public String set_tim;
        public String automatic_account;
        /**
         * Amount and time arrive as text ("50" and "180" in the sample), so they must be parsed
         * before any arithmetic.
         */
        public String liquidate_damages_amount;
        public String liquidated_damages_time;
        public String face_recognition;
        public String dialing_hidden;
        public String encrypt_state;
        /**
         * The only numeric field in DataBean, so the reply must send a whole number that fits in
         * an int here.
         */
        public int system_time;
        public String customer_service_site;
        /**
         * Nested group of string flags, one per key in people_voice; every one is "0" in the
         * sample.
         */
        public PeopleVoiceBean people_voice;
        /**
         * Same shape for driver_voice: five string flags, all "0" in the sample.
         */
        public DriverVoiceBean driver_voice;

        public static class PeopleVoiceBean {
            /**
             * passenger_money_arrive : 0
             * sfc_appointment : 0
             * sfc_start : 0
             * sfc_wait : 0
             * sfc_ride : 0
             * sfc_trip : 0
             * sfc_destination : 0
             * sfc_pay : 0
             * arrive : 0
             * confirm : 0
             * remind_passenger_pay : 0
             * receive : 0
             */

            public String passenger_money_arrive;
            public String sfc_appointment;
            public String sfc_start;
            public String sfc_wait;
            public String sfc_ride;
            public String sfc_trip;
            public String sfc_destination;
            public String sfc_pay;
            public String arrive;
            public String confirm;
            public String remind_passenger_pay;
            public String receive;
        }

        public static class DriverVoiceBean {
            /**
             * driver_get_on : 0
             * driver_out : 0
             * driver_collect : 0
             * driver_destination : 0
             * driver_remind : 0
             */

            public String driver_get_on;
            public String driver_out;
            public String driver_collect;
            public String driver_destination;
            public String driver_remind;
        }
    }
}

/*
 * A mutable report that a caller fills through setters: uid, deviceno, method and type, plus a
 * ContentBean holding the position. Only content has a getter, so the other four fields can be set
 * but not read back through this class.
 */
package vellanix.ezcx.net.apublic.model.entity;

/**
 * The user's live position report ("realtime"/"supervisory"); its content is pushed to Redis as JSON.
 */
public class WsLocationBean {

    private ContentBean content;
    private String deviceno;
    private String method;
    private String type;
    private String uid;

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setDeviceno(String deviceno) {
        this.deviceno = deviceno;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static class ContentBean {

        private String cityCode;
        /**
         * lat and lon are primitives, so a ContentBean whose setters were never called holds 0.0
         * rather than a missing value.
         */
        private double lat;
        private double lon;
        private String address;
        private String timestamp;

        public void setCityCode(String cityCode) {
            this.cityCode = cityCode;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}

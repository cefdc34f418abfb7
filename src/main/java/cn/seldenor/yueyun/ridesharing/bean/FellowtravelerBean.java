package cn.seldenor.yueyun.ridesharing.bean;

import java.io.Serializable;
import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of requestdesignatingdetail: passengers' strokes that fit a driver's stroke.
 */
public class FellowtravelerBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<StrokeBean> stroke;

        public List<StrokeBean> getStroke() {
            return stroke;
        }

        /** A passenger's stroke; passed to the detail screen as an Intent extra, hence Serializable. */
        public static class StrokeBean implements Serializable {

            private int stroke_id;
            /** Epoch seconds. */
            private long start_time;
            private String origin;
            private String destination;
            private int seat_num;

            public int getStroke_id() {
                return stroke_id;
            }

            public long getStart_time() {
                return start_time;
            }

            public String getOrigin() {
                return origin;
            }

            public String getDestination() {
                return destination;
            }

            public int getSeat_num() {
                return seat_num;
            }
        }
    }
}

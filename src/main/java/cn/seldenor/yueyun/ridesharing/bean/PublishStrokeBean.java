package cn.seldenor.yueyun.ridesharing.bean;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of publishStroke: the id of the stroke the driver has just published.
 */
public class PublishStrokeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int stroke_id;

        public int getStroke_id() {
            return stroke_id;
        }
    }
}

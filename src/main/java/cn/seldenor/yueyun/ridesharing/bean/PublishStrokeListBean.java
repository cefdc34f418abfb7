/*
 * A response wrapper whose data.stroke lists StrokeBean entries, the type RideLineAdapter formats
 * with time, cities and seat count.
 */
package cn.seldenor.yueyun.ridesharing.bean;

import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of getPublishStrokeList: the strokes the user has published.
 */
public class PublishStrokeListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null, not an empty list, if the JSON has no stroke field.
         */
        private List<StrokeBean> stroke;

        public List<StrokeBean> getStroke() {
            return stroke;
        }
    }
}

package cn.seldenor.yueyun.ridesharing.bean;

import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of getcommonroutepassengerstrokelist: passengers' strokes along one of the driver's common routes.
 */
public class CommonroutepstrokeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<FellowtravelerBean.DataBean.StrokeBean> stroke;

        public List<FellowtravelerBean.DataBean.StrokeBean> getStroke() {
            return stroke;
        }
    }
}

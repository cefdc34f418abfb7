package cn.seldenor.yueyun.ridesharing.bean;

import java.util.List;

import vellanix.ezcx.net.apublic.model.entity.BaseBean;

/**
 * Answer of getSlideshow: the banner images and the page each one opens.
 */
public class SlideshowBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String img;
        public String url;
    }
}

/*
 * Carries a trip's share link as data.url, next to BaseBean's status and message.
 */
package vellanix.ezcx.net.apublic.model.entity;

/**
 * 行程分享链接 (ApiModel.getStrokeshare)
 */
public class StrokeshareBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String url;
    }
}

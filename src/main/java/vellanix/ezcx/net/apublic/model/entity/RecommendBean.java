package vellanix.ezcx.net.apublic.model.entity;

import java.util.List;

/**
 * Answer of recommend2: the places recommended to the user (its saved common addresses).
 */
public class RecommendBean extends BaseBean {

    public List<CommonAddressBean> data;

    public List<CommonAddressBean> getData() {
        return data;
    }
}

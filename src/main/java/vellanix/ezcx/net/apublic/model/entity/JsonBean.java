/*
 * Describes one top-level entry of a three-level name hierarchy (name, its cities, and the areas
 * of each city) for a picker. Implementing IPickerViewData lets the picker show name as the row
 * text.
 */
package vellanix.ezcx.net.apublic.model.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class JsonBean implements IPickerViewData {


    /**
     * name : 省份
     * city : [{"name":"北京市","area":["东城区","西城区","崇文区","宣武区","朝阳区"]},{"name":"city2","area":["a2","b2","c2"]},{"name":"city3","area":["a3","b3","c3"]}]
     */

    public String name;
    public List<CityBean> city;

    public static class CityBean {
        /**
         * name : 北京市
         * area : ["东城区","西城区","崇文区","宣武区","朝阳区"]
         */

        public String name;
        public List<String> area;
    }

    @Override
    public String getPickerViewText() {
        return this.name;
    }
}
